/*
 * Manages one layer's vector meshes. A load pass decides which meshes to keep, release and request
 * through the MeshManager, then publishes the result for drawing. loadData and
 * loadDataForFarFBOLayer run only once styles are loaded. They take the release and reload flags
 * set under mLockObject, prune mLoadMeshList, create and request missing meshes for every type in
 * mMeshTypes, and copy the list into mMeshList under that list's lock. Each draw call snapshots
 * mMeshList and acts on each mesh by its status. drawMeshWithFBOTile is called first without
 * forceDraw to pick a mesh, then with forceDraw to draw that mesh into the tile.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;
import jp.co.weltalin.android.maps.status.RedrawStatus;

/**
 * ベクトルデータのレンダリングを行うレイヤー
 *
 */
public class VectorLayer {

	/**
	 * GL20VectorRendererクラス
	 */
	protected GL20VectorRenderer mRenderer;
	/**
	 * StyleManagerクラス
	 */
	protected StyleManager mStyleManager;
	/**
	 * Guards mReleaseAllMesh and mReloadMesh, which other threads set and load passes read and
	 * clear.
	 */
	protected Object mLockObject = new Object();
	/**
	 * 管理しているメッシュリスト
	 */
	protected ArrayList<Mesh> mMeshList = new ArrayList<Mesh>(30);
	/**
	 * Per-call snapshot of mMeshList, so drawing holds the mMeshList lock only while copying; it
	 * is cleared after each draw.
	 */
	protected ArrayList<Mesh> mDrawMeshList = new ArrayList<Mesh>();
	/**
	 * Working list that load passes edit without a lock; it reaches draw code only by being copied
	 * into mMeshList.
	 */
	protected ArrayList<Mesh> mLoadMeshList = new ArrayList<Mesh>();
	/**
	 * Set by releaseAllMesh; the next load pass clears every loaded mesh and resets the flag.
	 */
	protected boolean mReleaseAllMesh = false;
	/**
	 * レイヤーが須要とするメッシュの種類
	 */
	protected int[] mMeshTypes = null;
	protected int mMeshType = 2;
	/**
	 * Scratch list reused by both removal methods; matches are gathered first and removed
	 * afterwards, so removing does not shift indices during the scan.
	 */
	protected ArrayList<Mesh> tmpReleaseMesh = new ArrayList<Mesh>(20);
	/**
	 * 最小ズームレベル
	 */
	protected float mMinZoomLevel = 0f;
	/**
	 * 最大ズームレベル
	 */
	protected float mMaxZloomLevel = Float.MAX_VALUE;
	/**
	 * 生成範囲
	 */
	protected float mLoadRangeFactor = 1.0f;

	/**
	 * メッシュサイズ
	 */
	protected int mMeshSize = 1024;

	/**
	 * このレイヤーの表示視野角
	 */
	protected GFrustum mLoadFrustum;
	protected GFrustum mDrawFrustum;

	protected final GMatrix IDENTITY_MATRIX = new GMatrix();

	/**
	 * 描画用マトリックス
	 */
	protected GMatrix mViewProjMatrix = new GMatrix();

	/**
	 * ローカルマップデータのリスト
	 */
	protected HashMap<String,Integer> mLocalMapData = null;
	/**
	 * 地図のスケール
	 */
	protected int mScale = -99;
	/**
	 * 表示フラグ
	 */
	protected boolean mVisible = true;
	/**
	 * ターゲットスケール
	 */
	protected int mTargetScale = 0;
	/**
	 * マップのモード
	 */
	protected int mMode = 0;
	/**
	 * リロードメッシュ有無のフラグ
	 */
	protected boolean mReloadMesh = false;
	protected short mLayerType = 0;

	/**
	 * Edge circle, mode and angle seen by the last load pass; any difference on the next pass
	 * triggers a mesh update, and release zeroes them.
	 */
	protected double mLastR,mLastX,mLastY;
	protected int mLastMode;
	protected double mLastAngle;

	protected GRectD mHitCheckRectFloat = new GRectD();
	protected GRectD mWorldRect = new GRectD();

	protected Context mContext;
	protected MeshManager mMeshManager;
	protected NotationObjectManager _notationObjectManager;

	/**
	 * Chosen by the non-forced drawMeshWithFBOTile call and drawn by the forced one; it is set to
	 * null once drawToFBO returns false.
	 */
	private Mesh mMeshForDrawToFBOTile;

	/**
	 * Constructor
	 *
	 * @param context
	 * @param renderer
	 * @param styleManager
	 * @param meshManager
	 */
	public VectorLayer(Context context, GL20VectorRenderer renderer, StyleManager styleManager,
						MeshManager meshManager) {
		mContext = context;
		mRenderer = renderer;
		mStyleManager = styleManager;
		mMeshManager = meshManager;
	}

	/**
	 * Sets mesh size.
	 *
	 * @param meshSize mesh size
	 */
	public void setMeshSize(int meshSize) {
		mMeshSize = meshSize;
	}

	public int getMeshSize() {
		return mMeshSize;
	}

	public float getRangeFactor() {
		return mLoadRangeFactor;
	}

	public int[] getMeshTypes() {
		return mMeshTypes;
	}

	public void setMeshTypes(int[] meshTypes) {
		mMeshTypes = meshTypes;
	}

	/**
	 * Releases every loaded mesh that is in status 1 with a terminated thread, is stopped, has
	 * another mode or another scale, or has the current scale but a position absent from add;
	 * returns 0. Example: if add holds positions A and B, a current-scale mesh at C is released
	 * and one at A is kept.
	 */
	protected int removeOldMeshWithAddMeshPositions(ArrayList<MeshPosition> add) {

		tmpReleaseMesh.clear();

		boolean isIn = true;
		int size = mLoadMeshList.size();
		Mesh mesh;

		for(int i=0; i<size; i++) {

			mesh = mLoadMeshList.get(i);

			if(mesh.getStatus()==1 && mesh.getState()==Thread.State.TERMINATED) {
				tmpReleaseMesh.add(mesh);
				continue;
			}

			if(mesh.isStop()) {
				tmpReleaseMesh.add(mesh);
				continue;
			}

			if(mesh.getMode()!=mMode) {
				tmpReleaseMesh.add(mesh);
				continue;
			}
			if(mesh.getScale()==mScale) {
				int s = add.size();
				// isIn is cleared once the position is found, so true means the mesh lies outside
				// the wanted positions.
				isIn = true;
				for(int j=0;j<s;j++) {
					if(add.get(j).isSame(mesh.getMeshPos())) {
						isIn = false;
						break;
					}
				}
				if(isIn) {
					tmpReleaseMesh.add(mesh);
				}
			}else {
				tmpReleaseMesh.add(mesh);
			}
		}

		size = tmpReleaseMesh.size();

		for(int i=0;i<size;i++) {

			mesh = tmpReleaseMesh.get(i);

			int ind = mLoadMeshList.indexOf(mesh);

			mLoadMeshList.remove(ind);

			// The pending request is dropped before the mesh is released.
			mMeshManager.removeRequest(mesh);

			if(mesh!=null) {
				mMeshManager.releaseMesh(mesh);
			}
		}

		return 0;
	}

	/**
	 * Uses the same first three release rules as removeOldMeshWithAddMeshPositions, and also drops
	 * meshes of another scale when checkScale is set. It then releases any mesh whose position
	 * appears in remove, the reverse of keeping only listed positions.
	 */
	protected void checkRemoveMesh(ArrayList<MeshPosition> remove, boolean checkScale) {

		tmpReleaseMesh.clear();

		int size = mLoadMeshList.size();
		Mesh mesh;

		for(int i=0; i<size; i++) {

			mesh = mLoadMeshList.get(i);

			if(mesh.getStatus()==1 && mesh.getState()==Thread.State.TERMINATED) {
				tmpReleaseMesh.add(mesh);
				continue;
			}
			if(mesh.isStop()) {
				tmpReleaseMesh.add(mesh);
				continue;
			}

			if(mesh.getMode()!=mMode) {
				tmpReleaseMesh.add(mesh);
				continue;
			}

			if(checkScale) {
				if(mesh.getScale()!=mScale) {
					tmpReleaseMesh.add(mesh);
					continue;
				}
			}

			int s = remove.size();
			for(int j=0;j<s;j++) {
				if(remove.get(j).isSame(mesh.getMeshPos())) {
					tmpReleaseMesh.add(mesh);
				}
			}
		}

		size = tmpReleaseMesh.size();

		for(int i=0;i<size;i++) {
			mesh = tmpReleaseMesh.get(i);
			int ind = mLoadMeshList.indexOf(mesh);

			mLoadMeshList.remove(ind);

			mMeshManager.removeRequest(mesh);

			if(mesh!=null) {
				mMeshManager.releaseMesh(mesh);
			}
		}
	}

	/**
	 * For each position and each mesh type, looks for a loaded mesh with that type, position and
	 * the current mode. A missing mesh is created, appended to mLoadMeshList and requested. An
	 * existing mesh in status 1 is requested again only if changeStatus is true and its retry
	 * counter is at most 20, so a counter of 20 retries and 21 does not.
	 */
	protected void addNewMesh(ArrayList<MeshPosition> add, boolean changeStatus) {

		int size = add.size();

		for(int i=0;i<size;i++) {
			MeshPosition meshPos = add.get(i);
			int s = mMeshTypes.length;

			for(int j=0;j<s;j++) {

				int type = mMeshTypes[j];

				Mesh mesh = searchMesh(type, meshPos, mMode);

				if(mesh == null) {
					mesh = new Mesh(mMeshManager, this, mRenderer.getCacheManager(), mStyleManager, type, meshPos, mMode);

					// 注記のメッシュにだけ注記のオブジェクトマネージャーを持たせる
					if(mesh.getMeshType() == 3 ||  mesh.getMeshType() == 4) {
						mesh.setNotationObjectManager(_notationObjectManager);
					}

					mesh.setUseGZip(mRenderer.getUseZGip());

					mLoadMeshList.add(mesh);

					mMeshManager.requestMesh(mesh);
				}else {
					if(mesh.getStatus()==1 && changeStatus && mesh.getRetryCounter()<=20) {
						mMeshManager.requestMesh(mesh);
					}
				}
			}
		}
	}

	/**
	 * Runs the same pass as loadData.
	 */
	public boolean loadDataForFBOLayer(Circle edgeCircle, float groundResolution, int tScale) {
		return loadData(edgeCircle, groundResolution, tScale);
	}

	/**
	 * Works like loadData, but the scale is tScale + targetScaleOffset, so 12 with an offset of -2
	 * gives 10. It keeps only meshes at the upper mesh positions and requests meshes for them.
	 * When the layer is hidden, it consumes the flags without raising them again. It always
	 * returns false.
	 */
	public boolean loadDataForFarFBOLayer(Circle edgeCircle, float groundResolution, int tScale, int targetScaleOffset) {

		if(!mStyleManager.isStyleLoadThreadActive() && mStyleManager.isLoadComplete() && mRenderer!=null) {
			boolean isReleaseAllMesh = false;
			boolean isReloadMesh = false;

			// Reads and clears each flag in one locked step, so a flag set after this block
			// survives until the next pass.
			synchronized(mLockObject) {
				if(mReleaseAllMesh) {
					isReleaseAllMesh = mReleaseAllMesh;
					mReleaseAllMesh = false;
				}
				if(mReloadMesh) {
					isReloadMesh = mReloadMesh;
					mReloadMesh = false;
				}
			}

			if(isReleaseAllMesh) {

				// Each loaded mesh is marked released and cleared before both lists are emptied.
				for(Mesh mesh : mLoadMeshList) {
					mesh.setRelease();
					mesh.clear();
				}

				mLoadMeshList.clear();
				synchronized(mMeshList) {
					mMeshList.clear();
				}
			}

			if(mVisible) {

				if(mScale != tScale + targetScaleOffset) {
					mScale = tScale + targetScaleOffset;
				}
				mTargetScale = tScale + targetScaleOffset;

				double r = edgeCircle.getR();
				double x = edgeCircle.getCenterX();
				double y = edgeCircle.getCenterY();
				mMode = mRenderer.getMapMode();

				boolean needUpdate = false;

				// Exact comparisons: any change in radius, center, mode or angle counts.
				if(mLastR!=r || mLastX!=x || mLastY!=y || mLastMode!=mMode || edgeCircle.getAngle()!=mLastAngle) {
					needUpdate = true;
				}

				mLastR = r;
				mLastX = x;
				mLastY = y;
				mLastMode = mMode;
				mLastAngle = edgeCircle.getAngle();

				if(needUpdate || isReleaseAllMesh || isReloadMesh) {
					mLoadFrustum = mRenderer.getBackLoadFrustum();

					// Each call fetches its own copy of the upper positions for that step.
					removeOldMeshWithAddMeshPositions(mMeshManager.getUpperMeshPositionsByCopy());

					addNewMesh(mMeshManager.getUpperMeshPositionsByCopy(), true);

					// Published under the mMeshList lock, the same lock draw calls copy under.
					synchronized(mMeshList) {
						mMeshList.clear();
						mMeshList.addAll(mLoadMeshList);
					}
				}
			}
		}
		return false;
	}

	/**
	 * 汎用的なデータを準備
	 *
	 * @param edgeCircle
	 * @param groundResolution
	 * @param tScale
	 * @return
	 */
	protected boolean loadData(Circle edgeCircle, float groundResolution, int tScale) {

		// Nothing happens until style loading has finished and a renderer is set. A hidden layer
		// only applies a release request. Always returns false.
		if(!mStyleManager.isStyleLoadThreadActive() && mStyleManager.isLoadComplete() && mRenderer!=null) {

			boolean isReleaseAllMesh = false;
			boolean isReloadMesh = false;

			synchronized(mLockObject) {
				if(mReleaseAllMesh) {
					isReleaseAllMesh = mReleaseAllMesh;
					mReleaseAllMesh = false;
				}
				if(mReloadMesh) {
					isReloadMesh = mReloadMesh;
					mReloadMesh = false;
				}
			}

			if(isReleaseAllMesh) {

				for(Mesh mesh : mLoadMeshList) {
					mesh.setRelease();
					mesh.clear();
				}

				mLoadMeshList.clear();
				synchronized(mMeshList) {
					mMeshList.clear();
				}
			}

			// A hidden layer consumes the flags but raises mReloadMesh again, so a full update
			// runs on a later pass once the layer is visible.
			if(!mVisible) {
				if(isReleaseAllMesh || isReloadMesh) {
					doReloadMesh();
				}
				return false;
			}

			if(mScale != tScale) {
				mScale = tScale;
			}

			double r = edgeCircle.getR();
			double x = edgeCircle.getCenterX();
			double y = edgeCircle.getCenterY();
			mMode = mRenderer.getMapMode();

			boolean needUpdate = false;

			if(mLastR!=r || mLastX!=x || mLastY!=y || mLastMode!=mMode || edgeCircle.getAngle()!=mLastAngle) {
				needUpdate = true;
			}

			mLastR = r;
			mLastX = x;
			mLastY = y;
			mLastMode = mMode;
			mLastAngle = edgeCircle.getAngle();

			if(needUpdate || isReleaseAllMesh || isReloadMesh) {
				mTargetScale = mScale;

				mLoadFrustum = mRenderer.getBackLoadFrustum();

				// With checkScale true, meshes left over from a previous scale are released as
				// well as those at the deleted positions.
				checkRemoveMesh(mMeshManager.getDeleteMeshPositionsByCopy(), true);

				addNewMesh(mMeshManager.getMeshPositionsByCopy(), true);

				synchronized(mMeshList) {
					mMeshList.clear();
					mMeshList.addAll(mLoadMeshList);
				}
			}
		}
		return false;
	}


	/**
	 * Searches a copy of mLoadMeshList, so meshes released or created earlier in the same load
	 * pass are seen before the list is republished.
	 */
	protected Mesh searchMesh(int type, MeshPosition pos, int mode) {

		ArrayList<Mesh> meshList = new ArrayList<Mesh>(mLoadMeshList);
		Mesh mesh;
		int size = meshList.size();
		for(int s=0; s<size; s++) {
			mesh = meshList.get(s);

			// Locks each mesh while reading its fields, as the draw methods do.
			synchronized(mesh) {
				// X is matched against mRawIdX and Y against mIdY.
				if(mesh.getMeshType()==type && mesh.getScale() == pos.mScale && mesh.getIdX()==pos.mRawIdX && mesh.getIdY()==pos.mIdY && mesh.getMode()==mode) {
					return mesh;
				}
			}
		}
		return null;
	}

	/**
	 * 汎用的なフレームバッファに書き込みを行う
	 *
	 * @param canvas
	 * @param requestCircle
	 * @param targetZoom
	 * @param cameraZoom
	 * @param groundResolution
	 * @param projMatrix
	 * @param viewMatrix
	 * @param tScale
	 * @return
	 */
	public boolean draw(FboTile canvas, Circle requestCircle, float targetZoom, float cameraZoom, float groundResolution, GMatrix projMatrix, GMatrix viewMatrix, int tScale, boolean offTileExist, double resTargetZoom, boolean isQuadBugFix) {

		// canvas, the zooms, tScale and offTileExist are not used; drawing always uses style 2L.
		return drawMesh(requestCircle, groundResolution, projMatrix, viewMatrix, 2L, resTargetZoom, isQuadBugFix);
	}

	/**
	 * The non-forced call checks meshes that clip the tile's center, updates the tile status and
	 * returns redraw flags. The forced call draws the mesh chosen earlier into the tile.
	 */
	protected byte drawMeshWithFBOTile(FboTile canvas, float groundResolution, GMatrix projMatrix, GMatrix viewMatrix, int tScale, double resTargetZoom, boolean forceDraw) {

		byte redrawStatus = RedrawStatus.COMPLETED;

		if(!mVisible) {
			// 何もしない
			redrawStatus = RedrawStatus.COMPLETED;
		}else if(!forceDraw){

			mMeshForDrawToFBOTile = null;

			mDrawMeshList.clear();

			synchronized(mMeshList) {
				mDrawMeshList.addAll(mMeshList);
			}

			Mesh mesh;

			int size = mDrawMeshList.size();
			int count = 0;

			GRectD floatRect = canvas.getWorldTileBounds();

			for(int s=0;s<size;s++) {

				mesh = mDrawMeshList.get(s);

				synchronized (mesh) {

					// Only meshes that clip the tile's center count toward the result.
					if(mesh.isClip(floatRect.getCenterX(), floatRect.getCenterY())) {
						count++;

						// Status -1 or 1 marks an untouched (TYPE_NONE) tile as TYPE_DATA_ERROR;
						// status 1 also adds INCOMPLETE_NO_REDRAW.
						if(mesh.getStatus() == -1) {
							// TODO リクエストリトライ
							if(mesh.getRetryCounter()<=20) {
							}

							if (canvas.getStatus() == FboTile.TileStatus.TYPE_NONE) {
								canvas.setStatus(FboTile.TileStatus.TYPE_DATA_ERROR);
							}
						}else if(mesh.getStatus() == 1) {
							redrawStatus |= RedrawStatus.INCOMPLETE_NO_REDRAW;

							if (canvas.getStatus() == FboTile.TileStatus.TYPE_NONE) {
								canvas.setStatus(FboTile.TileStatus.TYPE_DATA_ERROR);
							}
						}else if(mesh.getStatus() == 5){

							canvas.setStatus(FboTile.TileStatus.TYPE_OK);

							// A mesh is chosen only while no flag has been added; among matches
							// that pass this check, the last one checked stays selected.
							if(redrawStatus == RedrawStatus.COMPLETED) {
								mMeshForDrawToFBOTile = mesh;
								if (mMeshForDrawToFBOTile.checkReadyForDraw(mRenderer, canvas)) {
									redrawStatus |= RedrawStatus.NEED_REDRAW;
								}
							}
						}else{
							// Any status other than -1, 1 or 5 asks for a redraw.
							redrawStatus |= RedrawStatus.NEED_REDRAW;
						}
					}
				}
			}

			// If no mesh covers the tile's center, a redraw is requested.
			if(count==0) {
				redrawStatus |= RedrawStatus.NEED_REDRAW;
			}

			mDrawMeshList.clear();

		}else{

			mViewProjMatrix.identity();
			mViewProjMatrix.multiply(projMatrix, viewMatrix);

			if(mMeshForDrawToFBOTile!=null){

				// true means drawing is not finished, so NEED_REDRAW is added; false drops the
				// mesh, so later forced calls draw nothing.
				if (mMeshForDrawToFBOTile.drawToFBO(mRenderer, canvas, canvas.getSinglePrecisionOrg(), groundResolution, mViewProjMatrix, resTargetZoom)) {
					redrawStatus |= RedrawStatus.NEED_REDRAW;
				} else {
					mMeshForDrawToFBOTile = null;
				}
			}
		}

		return redrawStatus;
	}

	/**
	 * Returns true if any mesh not in status -1 or 1 either has a status other than 5 or reports
	 * drawing from its own draw call; a hidden layer returns false.
	 */
	protected boolean drawMesh(Circle requestCircle, float groundResolution, GMatrix projMatrix, GMatrix viewMatrix, long style, double resTargetZoom, boolean isQuadBugFix) {

		if(mVisible) {

			mDrawMeshList.clear();

			synchronized(mMeshList) {
				mDrawMeshList.addAll(mMeshList);
			}

			mViewProjMatrix.identity();
			mViewProjMatrix.multiply(projMatrix, viewMatrix);

			Mesh mesh;
			boolean isDraw = false;

			int size = mDrawMeshList.size();

			for(int s=0;s<size;s++) {

				mesh = mDrawMeshList.get(s);

				synchronized (mesh) {

					// エラー(-1)と準備中(1)のメッシュは描画しない
					if(mesh.getStatus() != -1 && mesh.getStatus() != 1) {
						if(mesh.getStatus() == 5){
							if(mesh.draw(mRenderer, requestCircle, groundResolution, mViewProjMatrix, style, isQuadBugFix)) {
								isDraw = true;
							}
						}else{
							isDraw = true;
						}
					}
				}
			}

			mDrawMeshList.clear();

			return isDraw;
		}

		return false;
	}

	/**
	 * このレイヤーを管理しているレンダラを取得
	 *
	 * @return
	 */
	public GL20VectorRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * このレイヤーに紐づくレンダラを変更
	 *
	 * @param renderer GL20VectorRendererクラス
	 */
	public void setRenderer(GL20VectorRenderer renderer) {
		mRenderer = renderer;
	}

	/**
	 * 【外部公開】レイヤーの表示/非表示
	 *
	 * @param visible boolean 表示の場合はtrue、非表示の場合はfalse
	 */
	public void setVisible(boolean visible) {
		// Hiding requests a release first, so the next load pass clears the meshes.
		if(visible == false) {
			releaseAllMesh();
		}
		mVisible = visible;
	}

	/**
	 * Cancels pending requests for the published meshes right away, then flags the full clear,
	 * which the next load pass performs.
	 */
	public void releaseAllMesh() {

		synchronized(mMeshList) {
			Mesh mesh;
			int size = mMeshList.size();

			for(int s=0;s<size;s++) {
				mesh = mMeshList.get(s);
				mMeshManager.removeRequest(mesh);
			}
		}

		synchronized(mLockObject) {
			mReleaseAllMesh = true;
		}
	}

	public void doReloadMesh() {
		synchronized(mLockObject) {
			mReloadMesh = true;
		}
	}

	/**
	 * Calls swapStyle on each mesh in the published list.
	 */
	public void swapMeshStyle() {

		int size = mMeshList.size();
		for(int s=0;s<size;s++) {
			mMeshList.get(s).swapStyle();
		}
	}

	public void cleanDraw() {
	}

	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * 明示的な解放
	 */
	public void release() {
		// Zeroing the last-seen circle makes the next pass compare against zeros.
		releaseAllMesh();
		tmpReleaseMesh.clear();
		mLastR = 0;
		mLastX = 0;
		mLastY = 0;
		mLastMode = 0;
		mLastAngle = 0;
	}

	/**
	 * Returns sqrt(dX² + dY² + r²), a 3D distance with r as the third axis; from (0,0) to (3,0)
	 * with r = 4 it gives 5.
	 */
	protected double calcDistance(double fromX, double fromY, double toX, double toY,  double r) {
		double dX = toX - fromX;
		double dY = toY - fromY;
		double tmp = dX*dX + dY*dY + r*r;
		return Math.sqrt(tmp);
	}

	/**
	 * @param meshList
	 */
	public void setMeshList(ArrayList<Mesh> meshList) {
		// Replaces the published list; this object is also the lock that load and draw code use
		// for publishing.
		mMeshList = meshList;
	}

	/**
	 * @return
	 */
	public ArrayList<Mesh> getMeshList() {
		return mMeshList;
	}

	/**
	 * 注記のオブジェクトマネージャーを返す
	 *
	 * @return 注記マネージャー 無い場合はnullを返す
	 */
	public NotationObjectManager getNotationObjectManager() {
		return _notationObjectManager;
	}


	/**
	 * 注記のスタイルを変更する
	 */
	public void changeNotationStyle() {

		// Does nothing when there is no notation object manager.
		if (_notationObjectManager != null) _notationObjectManager.changeStyle();
	}

}
