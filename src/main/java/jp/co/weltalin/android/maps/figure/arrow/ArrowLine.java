/*
 * Draws a polyline through an inner LinePolygon and then stamps arrow-head sprites along it at a
 * fixed pitch. On each draw the polygon draws itself first. The float segment list is rebuilt from
 * the polygon's output points only when the scale or the single-precision origin changes. The
 * polygon's bounding box is then tested against the back frustum, and if it is not outside,
 * blending and the marker shader are set up and one textured quad is drawn per arrow. A running
 * length carries the arrow spacing across segment joints, and the arrow texture is uploaded on the
 * first arrow draw.
 */
package jp.co.weltalin.android.maps.figure.arrow;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.figure.FigureStyle;
import jp.co.weltalin.android.maps.figure.LinePolygon;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GSegment;
import jp.co.weltalin.android.maps.shader.MakerShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * Represents a line on the map with arrow heads drawn along it at regular intervals.
 */
public class ArrowLine extends FigureObject {
	/**
	 * Draws the line body and supplies the bounding box and output points that arrow placement is
	 * built from.
	 */
	LinePolygon mLinePolygon;

	/**
	 * Reused for every arrow and reset to identity before each one, so no matrix is allocated per
	 * arrow.
	 */
	GMatrix mModelMatrix = new GMatrix();
	/**
	 * 矢印バッファ
	 */
	private int mVertexBufferIDArrow = -1;
	/**
	 * Pool of segments: it holds mPooledSegmentNum objects, of which the first mVBOSegmentNum were
	 * filled by the latest makeVertexBuffer.
	 */
	ArrayList<GSegment> mVBOSegmentList = new ArrayList<GSegment>();// VBO描画用の線
	int mVBOSegmentNum;// VBO描画用の線の本数(pooledは含まず)
	int mPooledSegmentNum;// VBO描画用の線のプール本数

	FloatPoint mNowPoint = new FloatPoint();
	private FloatPoint mPreviousPoint = new FloatPoint();

	/**
	 * Filled from the back frustum on each draw and split into the four sides in mWorldSegmant.
	 */
	GRectD mWorldRect;

	boolean mIntersectAFound = false;

	/**
	 * テクスチャID(矢印用テクスチャ)
	 */
	private int mTexIdArrow = -1;

	private Bitmap mArrowHeadImg = null;

	Circle mArrowAreaA = new Circle();
	Circle mArrowAreaB = new Circle();
	GSegment mSegmentA = new GSegment();
	GSegment mSegmentB = new GSegment();
	GSegment[] mWorldSegmant = new GSegment[4];// 矩形の各辺

	/**
	 * Origin used for the float conversion; a change of it, or of the scale, triggers a rebuild of
	 * the segments in draw.
	 */
	DoublePoint mSinglePresicionOrg = new DoublePoint();// 単精度時の原点
	ArrayList<GSegment> mHitSegmentList = new ArrayList<GSegment>();// 当たり判定テスト
	ArrayList<GSegment> mNoArrowAppearedSegmentList = new ArrayList<GSegment>();
	/**
	 * Reset to 0,0 at the start of each arrow pass; in the fully-inside case it ends holding the
	 * position of the last arrow drawn.
	 */
	FloatPoint mEndPoint = new FloatPoint();// 矢印が出ていない線分の始点を格納させる必要があり　矢印の間隔は　線分同士が繋がっていた場合は　共有される
	private float mArrowHeadSize;
	/**
	 * Always mArrowHeadSize × mArrowIntervalParameter, for example 16 × 6.0 = 96 with the
	 * defaults, and recomputed by each setter that changes either factor.
	 */
	private double ARROW_INTERVAL;
	double mArrowIntervalParameter = 6.00;//矢印の間隔を決めるためパラメータ(矢印のサイズ × mArrowIntervalParameter)
	boolean mSpecialArrowFlag = false;

	DoublePoint mNowSinglePrecisionOrg = new DoublePoint();// 現在の単精度原点
	/**
	 * -1 means no segments have been built yet, which forces makeVertexBuffer on the first draw.
	 */
	private int m_now_scale = -1;

	/**
	 * Applies geo points to this arrow line.
	 *
	 * @param: geo points, z-index, line texture, arrow head image.
	 */
	public ArrowLine(ArrayList<LatLng> points, int zIndex, Bitmap fillTexBitmap, Bitmap arrowHeadImg) {
		// Uses a default head size of 16 and the default interval parameter 6.0.
		super(new FigureStyle(), zIndex);
		mLinePolygon = new LinePolygon(points, zIndex, fillTexBitmap);
		mArrowHeadSize = 16f;
		init(arrowHeadImg);
	}

	/**
	 * Applies geo points and arrow interval to this arrow line.
	 *
	 * @param: geo points, z-index, line texture, arrow head image, arrow interval.
	 */
	public ArrowLine(ArrayList<LatLng> points, int zIndex, Bitmap fillTexBitmap, Bitmap arrowHeadImg, int interval) {
		super(new FigureStyle(), zIndex);
		mLinePolygon = new LinePolygon(points, zIndex, fillTexBitmap);
		mArrowHeadSize = 16f;
		// Must be set before init, because init derives ARROW_INTERVAL from it.
		mArrowIntervalParameter = interval;
		init(arrowHeadImg);
	}

	/**
	 * Applies user's style and geo points to this arrow line.
	 *
	 * @param: style of the line, geo points, z-index, line texture, arrow head image.
	 */
	public ArrowLine(FigureStyle style, ArrayList<LatLng> points, int zIndex, Bitmap fillTexBitmap, Bitmap arrowHeadImg) {
		super(style, zIndex);
		mLinePolygon = new LinePolygon(style, points, zIndex, fillTexBitmap);
		// The head size comes from the style's point size rather than the default 16.
		mArrowHeadSize = mStyle.getPsize();
		init(arrowHeadImg);
	}

	/**
	 * Only the pitch depends on the size, so the segments are not rebuilt; the new spacing takes
	 * effect on the next draw.
	 */
	public void setArrowSize(int size) {
		mArrowHeadSize = size;
	    ARROW_INTERVAL = mArrowHeadSize *mArrowIntervalParameter;
	}

	public void setArrowInterval(int interval) {
		mArrowIntervalParameter = interval;
	    ARROW_INTERVAL = mArrowHeadSize *mArrowIntervalParameter;
	}
	/**
	 * Must run after the size and interval parameter are set; it also puts four GSegment objects
	 * in mWorldSegmant before draw passes the array to convertToSegments.
	 */
	private void init(Bitmap arrowHeadImg) {
		ARROW_INTERVAL = mArrowHeadSize*mArrowIntervalParameter;
		mArrowHeadImg = arrowHeadImg;
		for (int i = 0; i < mWorldSegmant.length; ++i) {
			mWorldSegmant[i] = new GSegment();
		}
	}

	/**
	 * Clears temporary data of this arrow line.
	 *
	 * @see FigureObject#clear()
	 */
	@Override
	public void clear() {
		mLinePolygon.clear();
		// Only resets the arrow buffer id to -1, with no GL delete call.
		mVertexBufferIDArrow = -1;
	}

	/**
	 * Clears VRAM data of this arrow line.
	 *
	 * @see FigureObject#clearVRAM()
	 */
	@Override
	public void clearVRAM() {
		mLinePolygon.clearVRAM();
		// -1 marks that no arrow buffer id is held.
		if (mVertexBufferIDArrow != -1) {
			int idx[] = new int[1];
			idx[0] = mVertexBufferIDArrow;
			GLES20.glDeleteBuffers(1, idx, 0);
			mVertexBufferIDArrow = -1;
		}
	}

	/**
	 * Clears texture memory of this arrow line.
	 *
	 * @see FigureObject#clearTextureMemory()
	 */
	@Override
	public void clearTextureMemory() {
		mLinePolygon.clearTextureMemory();
		// The check is on the image, not on the id; resetting the id to -1 makes drawArrows upload
		// the texture again on the next draw.
		if (mArrowHeadImg != null) {
			int texIds[] = new int[1];
			texIds[0] = mTexIdArrow;
			GLES20.glDeleteTextures(1, texIds, 0);
			mTexIdArrow = -1;
		}
	}

	/**
	 * Clears file cache of this arrow line.
	 *
	 * @see FigureObject#clearFileCache()
	 */
	@Override
	public void clearFileCache() {
	}

	/**
	 * Draws the line and its arrow heads.
	 */
	@Override
	public boolean draw(GL20VectorRenderer glv, Circle drawArea, float unitPerPixel, GMatrix projMatrix, GMatrix viewMatrix, int now_scale) {
		mLinePolygon.draw(glv, drawArea, unitPerPixel, projMatrix, viewMatrix, now_scale);
		// Example: panning moves the origin, so the float coordinates are rebuilt; with the same
		// scale and origin the pooled segments are reused.
		if (m_now_scale == -1 || m_now_scale != now_scale || mSinglePresicionOrg.x != drawArea.getOrgX() || mSinglePresicionOrg.y != drawArea.getOrgY()) {
			m_now_scale = now_scale;
			mSinglePresicionOrg.x = drawArea.getOrgX();
			mSinglePresicionOrg.y = drawArea.getOrgY();
			makeVertexBuffer();
		}
		GFrustum backFrustum = glv.getBackDrawFrustum();

		// Result 0 means outside, 1 fully inside and 2 partly overlapping, which selects the
		// branch in the inner drawArrows.
		int hitPattern = backFrustum.hitPattern(mLinePolygon.getBoundingBox());

		mWorldRect = backFrustum.getCircumscribedRectNear();
		mWorldRect.convertToSegments(mWorldSegmant);

		// 0: outside of the frustum
		if (hitPattern != 0) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			drawArrows(glv.getShaderManager(), hitPattern, backFrustum, viewMatrix, projMatrix, unitPerPixel);
			// Unbinding the buffer, blending and texture afterwards leaves that GL state as it was
			// before the arrows were drawn.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		}

		// Always returns false, whatever was drawn.
		return false;
	}

	/**
	 * Sets up the marker shader and the arrow head texture, then draws the arrows.
	 */
	private void drawArrows(ShaderManager shaderManager, int hitPattern, GFrustum backFrustum, GMatrix viewMatrix, GMatrix projMatrix, float unitPerPixel) {
		// Uploaded lazily with repeat wrapping and nearest filtering, because a GL context is
		// current here during drawing.
		if (mTexIdArrow == -1) {
			int[] textures = GL20VectorRenderer.makeTexture(mArrowHeadImg, GLES20.GL_REPEAT, GLES20.GL_REPEAT, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
			mTexIdArrow = textures[0];
		}

		// Without the shared quad buffer from setBaseVertexId nothing can be drawn, so this
		// returns before the shader is touched; the texture may still have been created.
		if (mBaseVertexId == -1) {
			return;
		}
		// 18: marker shader
		shaderManager.setShaderMode(18);
		MakerShader shdMarker = (MakerShader) shaderManager.getShader(18);
		GLES20.glUniformMatrix4fv(shdMarker.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, projMatrix.matrix, 0);
		// SHADER texture id
		GLES20.glUniform1i(shdMarker.getShaderParameterId(ShaderBase.ID_FuTexture), 0);
		// 頂点シェーダ更新
		GLES20.glEnableVertexAttribArray(shdMarker.getShaderParameterId(ShaderBase.ID_VaPosition));
		GLES20.glEnableVertexAttribArray(shdMarker.getShaderParameterId(ShaderBase.ID_VaUv));
		// 頂点バッファ設定
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);
		// 頂点の形式と、バイトオフセットを設定 (xyz + uv, 20 bytes per vertex)
		GLES20.glVertexAttribPointer(shdMarker.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 20, 0);
		GLES20.glVertexAttribPointer(shdMarker.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false, 20, 12);
		//設定
		GLES20.glUniform2f(shdMarker.getShaderParameterId(ShaderBase.ID_VuPointSize), mArrowHeadSize * 1.5f / 2, mArrowHeadSize * 1.5f / 2);
		GLES20.glUniform1f(shdMarker.getShaderParameterId(ShaderBase.ID_FuAlpha), 1.0f);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexIdArrow);
		// draw
		drawArrows(hitPattern, backFrustum, viewMatrix, shdMarker, unitPerPixel);
		// 後処理
		GLES20.glDisableVertexAttribArray(shdMarker.getShaderParameterId(ShaderBase.ID_VaPosition));
		GLES20.glDisableVertexAttribArray(shdMarker.getShaderParameterId(ShaderBase.ID_VaUv));
	}

	/**
	 * Always 0, so this figure reports no hit measure.
	 */
	@Override
	public double makeHitMesure(GRectD rctClick, GRectD rctDraw) {
		return 0;
	}

	/**
	 * 矢印描画
	 */
	private void drawArrows(int hitPattern, GFrustum backFrustum, GMatrix viewMatrix, ShaderBase shader, float unitPerPixel) {
		FloatPoint pos = new FloatPoint();
		// Example: an ARROW_INTERVAL of 96 with unitPerPixel 2 gives a pitch of 48.
		double arrow_pitch = ARROW_INTERVAL / unitPerPixel;
		double drawPitchLen = 0.0f;
		mEndPoint.x = 0;
		mEndPoint.y = 0;
		// 1: completely inside the frustum
		if (hitPattern == 1) {
			float devideCoef = 0.0f;
			double tortalLen = 0.0f;
			for (int idx = 0; idx < mVBOSegmentList.size(); ++idx) {
				GSegment wSeg = mVBOSegmentList.get(idx);
				if (backFrustum.hitCheck(wSeg)) {
					// 線分を矢印間の距離で除算しつつ、矢印を描画してく
					float devideCoef2 = (float) (arrow_pitch / wSeg.mLength);// 線分を矢印間の距離で除算係数
					// This is the fraction into the segment where the next arrow falls. Example:
					// pitch 48 on a first segment of length 100 draws arrows at 0, 0.48 and 0.96,
					// leaving drawPitchLen 144 and tortalLen 100; a next segment of length 80 then
					// starts at (144−100)/80 = 0.55. A segment that fails hitCheck is skipped and
					// its length is not added to tortalLen.
					devideCoef = (float) ((drawPitchLen - tortalLen) / wSeg.mLength);// 初期状態に乗せる必要
					while (devideCoef < 1.0f) {
						// 描画位置算出
						wSeg.calcPointOnLine(devideCoef, pos);
						// The model matrix is built as view × translate to the point × rotate by
						// the segment azimuth about z × scale by 1/unitPerPixel.
						mModelMatrix.identity();
						mModelMatrix.multiply(viewMatrix);
						Matrix.translateM(mModelMatrix.matrix, 0, pos.x, pos.y, 0.0f);
						Matrix.rotateM(mModelMatrix.matrix, 0, (float) wSeg.mAzimuth, 0.0f, 0.0f, 1);
						float inv_unit = 1.0f / unitPerPixel;
						Matrix.scaleM(mModelMatrix.matrix, 0, inv_unit, inv_unit, 1.0f);
						GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, mModelMatrix.matrix, 0);
						// Draws the four-vertex strip from the shared quad buffer bound by the
						// caller.
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
						drawPitchLen += arrow_pitch;
						devideCoef += devideCoef2;
						mEndPoint.x = pos.x;
						mEndPoint.y = pos.y;
					}
					tortalLen += wSeg.mLength;

				}
			}
		// 2: partially overlapping the frustum
		} else if (hitPattern == 2) {
			float devideCoef = 0.0f;
			double tortalLen = 0.0f;
			// Every segment is walked here without a per-segment hit test, so the pitch stays
			// continuous along the whole line and arrows outside the view are left to GL clipping.
			for (int idx = 0; idx < mVBOSegmentList.size(); ++idx) {
				GSegment wSeg = mVBOSegmentList.get(idx);
				float devideCoef2 = (float) (arrow_pitch / wSeg.mLength);// 線分を矢印間の距離で除算係数
				devideCoef = (float) ((drawPitchLen - tortalLen) / wSeg.mLength);// 初期状態に乗せる必要
				while (devideCoef < 1.0f) {
					// 描画位置算出
					wSeg.calcPointOnLine(devideCoef, pos);
		            mModelMatrix.identity();
		            mModelMatrix.multiply(viewMatrix);
		            Matrix.translateM(mModelMatrix.matrix, 0, pos.x, pos.y, 0.0f);
		            Matrix.rotateM(mModelMatrix.matrix, 0, (float) wSeg.mAzimuth, 0.0f, 0.0f, 1);
		            
					float inv_unit = 1.0f / unitPerPixel;
		            Matrix.scaleM(mModelMatrix.matrix, 0, inv_unit, inv_unit, 1.0f);
		            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, mModelMatrix.matrix, 0);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
					drawPitchLen += arrow_pitch;
					devideCoef += devideCoef2;
				}
				tortalLen += wSeg.mLength;
			}
		}
	}

	/**
	 * Converts consecutive output points to float coordinates relative to mSinglePresicionOrg at
	 * m_now_scale and chains them into segments, for example 5 points into 4 segments. It reads
	 * point 0 unconditionally, so the list must not be empty.
	 */
	private void makeVertexBuffer() {
		mVBOSegmentNum = 0;
		ArrayList<DoublePoint> listPoint = mLinePolygon.getOutList();
		CoordinateManager.mapPoint2FloatPoint(listPoint.get(0).x, listPoint.get(0).y, mSinglePresicionOrg.x, mSinglePresicionOrg.y, m_now_scale,
				mPreviousPoint);// 終点保存
		int nbr = listPoint.size();
		for (int i = 1; i < nbr; ++i) {
			CoordinateManager.mapPoint2FloatPoint(listPoint.get(i).x, listPoint.get(i).y, mSinglePresicionOrg.x, mSinglePresicionOrg.y, m_now_scale, mNowPoint);
			GSegment seg = null;
			// Pooled objects are overwritten in place; only past the pool size is a new GSegment
			// allocated and the pool grown.
			if (mVBOSegmentNum < mPooledSegmentNum) {
				seg = mVBOSegmentList.get(mVBOSegmentNum);
				seg.set(mPreviousPoint.x, mPreviousPoint.y, mNowPoint.x, mNowPoint.y);
			} else {
				seg = new GSegment(mPreviousPoint.x, mPreviousPoint.y, mNowPoint.x, mNowPoint.y);
				mVBOSegmentList.add(seg);
				++mPooledSegmentNum;
			}
			// Precomputes the mLength and mAzimuth that the arrow loops read.
			seg.calcLineVector();
			seg.calclength();
			seg.calcAngle();
			// This end becomes the next segment's start, so the segments share their joints.
			mPreviousPoint.x = mNowPoint.x;// 終点保存
			mPreviousPoint.y = mNowPoint.y;
			++mVBOSegmentNum;
		}
	}

	/**
	 * Sets vertex buffer object id which is common to all tiles.
	 * This avoid making vertex buffer object each tiles.
	 *
	 * @param baseVertexId: Vertex buffer object id which is common to all tiles
	 */
	@Override
	public void setBaseVertexId(final int baseVertexId) {
		// -1 is ignored, so an earlier valid id is kept.
		if (baseVertexId != -1) {
			mBaseVertexId = baseVertexId;
		}
	}
}
