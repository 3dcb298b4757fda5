/*
 * Holds one snapshot of camera state (matrices, single-precision origin, clip circles, frustum and
 * camera parameters) and copies it between instances for GL drawing and texture loading.
 * setGraphics and setCameraParameter fill it, and the two clone methods push it to a back instance
 * while holding only this instance's lock. The draw clone consumes the one-shot redraw flag and
 * capture listener, and the load clone consumes the layer-list change flag. init records that
 * graphics state has been received.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;

/**
 * 
 *  GL描画及び、テクスチャロードに使用する、カメラ位置の復元
 */
public class DrawPosition {
	/**
	 * モデル・ビュー行列
	 */
	GMatrix modelViewMatrix = new GMatrix();

	/**
	 * 射影行列
	 */
	GMatrix projMatrix = new GMatrix();

	/**
	 * ビュー・射影行列
	 */
	GMatrix mViewProjMatrix = new GMatrix();

	/**
	 * 単精度座標の原点となる座標
	 */
	DoublePoint mSinglePresitionOrg = new DoublePoint();

	/**
	 * クリップ用の円
	 */
	Circle mClipCircle = new Circle();

	/**
	 * 低解像度用のクリップ円
	 */
	Circle mLowResoClip = new Circle();

	/**
	 * 視錐台
	 */
	GFrustum mFrustum = new GFrustum();

	/**
	 * カメラの仰角
	 */
	float mElavationAngle = 0;

	/**
	 * Camera parameters set by setCameraParameter; mScale also drives the layer-list change
	 * detection in both clone methods.
	 */
	float mAngle = 0;
	int mScale = 0;
	int mZ = 0;
	CaptureListener mCaptureListener = null;
	boolean mFrameBufferRedrawFlg = false;
	float mZoomLevel;
	GMatrix mViewMatrix = new GMatrix();
	boolean mSkyAppearFlag;
	boolean mFarAppearFlag;
	float mFar;
	float mBaseCameraZ;
	boolean mChangeLayerList = false;
	public int mMapType = 12;
	public int mMapMode = 1;

	public void cloneToBackDrawPosition(DrawPosition pos) {
		synchronized (this) {
			modelViewMatrix.cloneTo(pos.modelViewMatrix);
			projMatrix.cloneTo(pos.projMatrix);
			mViewProjMatrix.cloneTo(pos.mViewProjMatrix);
			pos.mSinglePresitionOrg.x = mSinglePresitionOrg.x;
			pos.mSinglePresitionOrg.y = mSinglePresitionOrg.y;
			pos.mZoomLevel = mZoomLevel;
			pos.mClipCircle.cloneFrom(mClipCircle);
			pos.mZ = mZ;
			pos.mFrustum.cloneFrom(mFrustum);
			pos.mLowResoClip.cloneFrom(mLowResoClip);
			pos.init = true;
			pos.mElavationAngle = mElavationAngle;
			pos.mAngle = mAngle;
			pos.mFrameBufferRedrawFlg = mFrameBufferRedrawFlg;
			// The redraw request and the capture listener are handed over once: clearing them here
			// means the next draw clone does not repeat them unless they are set again.
			mFrameBufferRedrawFlg = false;
			pos.mCaptureListener = mCaptureListener;
			mCaptureListener = null;
			pos.mSkyAppearFlag = mSkyAppearFlag;
			pos.mFarAppearFlag = mFarAppearFlag;
			pos.mFar = mFar;
			pos.mBaseCameraZ = mBaseCameraZ;
			pos.mChangeLayerList = mChangeLayerList;
			pos.mMapType = mMapType;
			pos.mMapMode = mMapMode;

			mViewMatrix.cloneTo(pos.mViewMatrix);
			// The target's flag becomes the source flag ORed with a scale change, so this
			// comparison must come before pos.mScale is overwritten; for example, a target scale
			// of 3 and a source scale of 4 sets the flag even when the source flag is false.
			if (pos.mScale != mScale) {
				pos.mChangeLayerList = true;
			}
			pos.mScale = mScale;
		}
	}

	/**
	 * Unlike the draw clone, this leaves the redraw flag and the capture listener set on this
	 * instance, so a later draw clone still delivers them.
	 */
	public void cloneToBackLoadPosition(DrawPosition pos) {
		synchronized (this) {
			modelViewMatrix.cloneTo(pos.modelViewMatrix);
			projMatrix.cloneTo(pos.projMatrix);
			mViewProjMatrix.cloneTo(pos.mViewProjMatrix);
			pos.mSinglePresitionOrg.x = mSinglePresitionOrg.x;
			pos.mSinglePresitionOrg.y = mSinglePresitionOrg.y;
			pos.mZoomLevel = mZoomLevel;
			pos.mClipCircle.cloneFrom(mClipCircle);
			pos.mZ = mZ;
			pos.mFrustum.cloneFrom(mFrustum);
			pos.mLowResoClip.cloneFrom(mLowResoClip);
			pos.init = true;
			pos.mElavationAngle = mElavationAngle;
			pos.mAngle = mAngle;
			pos.mFrameBufferRedrawFlg = mFrameBufferRedrawFlg;
			pos.mCaptureListener = mCaptureListener;

			pos.mSkyAppearFlag = mSkyAppearFlag;
			pos.mFarAppearFlag = mFarAppearFlag;
			pos.mFar = mFar;
			pos.mBaseCameraZ = mBaseCameraZ;
			pos.mChangeLayerList = mChangeLayerList;
			pos.mMapType = mMapType;
			pos.mMapMode = mMapMode;
			// The layer-list change is consumed on the load side: it is cleared on this instance
			// after being copied, while the draw clone leaves it set.
			mChangeLayerList = false;

			mViewMatrix.cloneTo(pos.mViewMatrix);
			if (pos.mScale != mScale) {
				pos.mChangeLayerList = true;
			}
			pos.mScale = mScale;
		}
	}

	/**
	 * Locks this destination rather than pos. The view matrix, map type and mode, redraw flag,
	 * capture listener and layer-list flag are not copied.
	 */
	public void copyFrom(DrawPosition pos) {
		synchronized (this) {
			mZoomLevel = pos.mZoomLevel;

			mAngle = pos.mAngle;
			mElavationAngle = pos.mElavationAngle;
			mBaseCameraZ = pos.mBaseCameraZ;
			mZ = pos.mZ;
			mScale = pos.mScale;
			mSkyAppearFlag = pos.mSkyAppearFlag;
			mFarAppearFlag = pos.mFarAppearFlag;
			mFar = pos.mFar;

			pos.modelViewMatrix.cloneTo(modelViewMatrix);
			pos.projMatrix.cloneTo(projMatrix);
			pos.mViewProjMatrix.cloneTo(mViewProjMatrix);

			mSinglePresitionOrg.x = pos.mSinglePresitionOrg.x;
			mSinglePresitionOrg.y = pos.mSinglePresitionOrg.y;
			mClipCircle.cloneFrom(pos.mClipCircle);

			// The low-resolution clip is rebuilt from the copied clip circle with argument 1
			// instead of being taken from pos.mLowResoClip.
			mLowResoClip.setLowResoCircle(pos.mClipCircle, 1);

			mFrustum.cloneFrom(pos.mFrustum);
			init = true;
		}
	}

	public void setGraphics(GMatrix view, GMatrix modelview, GMatrix proj,
			GMatrix viewProj, DoublePoint orgSinglePoint, Circle clip,
			GFrustum frustum) {
		// Sets the graphics half of the snapshot under the lock and marks it initialised; the
		// low-resolution clip is derived from clip rather than passed in.
		synchronized (this) {
			view.cloneTo(mViewMatrix);
			modelview.cloneTo(modelViewMatrix);
			proj.cloneTo(projMatrix);
			viewProj.cloneTo(mViewProjMatrix);

			mSinglePresitionOrg.x = orgSinglePoint.x;
			mSinglePresitionOrg.y = orgSinglePoint.y;
			mClipCircle.cloneFrom(clip);
			mFrustum.cloneFrom(frustum);
			mLowResoClip.setLowResoCircle(clip, 1);
			init = true;
		}
	}

	public void setCameraParameter(float angle, float incAngle,
			float baseCameraZ, int z, int scale, float zoom, float far) {
		// Sets the camera half and leaves init unchanged, so isInit reflects only whether graphics
		// state has arrived.
		synchronized (this) {
			mAngle = angle;
			mElavationAngle = incAngle;
			mBaseCameraZ = baseCameraZ;
			mZ = z;
			mScale = scale;
			mZoomLevel = zoom;
			mFar = far;
		}
	}

	/**
	 * Set to true by setGraphics, by copyFrom and, on the target, by either clone method; nothing
	 * here sets it back to false.
	 */
	boolean init = false;

	public boolean isInit() {
		return init;
	}

	/**
	 * The sky and far setters do not take the lock used by the clone and set methods.
	 */
	public void setFrameBufferReadraw(boolean value) {
		synchronized (this) {
			mFrameBufferRedrawFlg = value;
		}
	}

	public void setCaptureListener(CaptureListener l) {
		synchronized (this) {
			mCaptureListener = l;
		}
	}

	public void setSkyAppearFlag(boolean appearFlag) {
		this.mSkyAppearFlag = appearFlag;
	}

	public void setFarAppearFlag(boolean appearFlag) {
		this.mFarAppearFlag = appearFlag;
	}
}
