/*
 * Lays out a tiled illustration map as child ImageViews of an Android ViewGroup. Each layout pass
 * queues asynchronous loads for the visible tiles at the current zoom level through
 * TileImageManager. It then places the cached tiles in pixels relative to the tile under the view
 * center, which getCenterTileId computes and also supplies to the request manager. Gaps are filled
 * with cached tiles one level up or down, which the exact-level tiles are then brought in front
 * of. Screen tile rows count downward from zero, while map tile rows are negative; each side
 * converts with -row-1.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.maps.illustmap.BaseView;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.IIllustMapBaseLayout;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;
import jp.co.weltalin.android.maps.illustmap.mapcontroller.BaseViewCtrl;

/**
 * マップをタイルでレイアウトするクラス
 *
 */
public class TileBaseLayer extends ViewGroup implements IIllustMapBaseLayout, TileRequestManager$CenterTileIdSupplier {



	/** このViewLayerに付けられた名前 */
	private String mLayerName = "VIEWLAYER_" + System.currentTimeMillis();

	/** TileImageのテクスチャを扱うクラス */
	private TileImageManager mTileImageManager = null;
	/**
	 * Its controller supplies center, corners, factor, zoom level and map info for every pass.
	 */
	private BaseView  mBaseView;
	private BaseViewCtrl mBaseViewCtrl = null;

	/**
	 * Reused result of getCenterTileId, so each call overwrites the Point returned by the previous
	 * one.
	 */
	private Point mCenterTileId = new Point();

	/**
	 * Result codes of layoutTileImages2, comparing drawn tiles against tiles in view.
	 */
	private final static int ALL_DRAWN = 0;
	private final static int PARTLY_DRAWN = 1;
	private final static int NOT_DRAWN_ATALL = 2;

	// 以下の変数はlayoutTileImages2()で用いる一時的なデータ領域
	private ArrayList<ImageView> tmpTileImageList = new ArrayList<ImageView>();
	/**
	 * Substitute tiles one level up and one level down, keyed so a tile shared by several gaps is
	 * laid out once; both are cleared at the end of each pass.
	 */
	private HashMap<TileRequestKey, TileImage> tmpUpperTileMap = new HashMap<TileRequestKey, TileImage>();
	private HashMap<TileRequestKey, TileImage> tmpLowerTileMap = new HashMap<TileRequestKey, TileImage>();


	public TileBaseLayer(Context context) {
		super(context);
	}

	/**
	 * Fields are assigned before registering as center-tile supplier, because getCenterTileId
	 * dereferences mBaseViewCtrl.
	 */
	public TileBaseLayer(Context context, BaseView baseView, TileImageManager tileImageManager){
		this(context);
		mTileImageManager = tileImageManager;
		mBaseView = baseView;
		this.mBaseViewCtrl = baseView.getBaseViewCtrl();
		mTileImageManager.getTileRequestManager().setCenterTileSupplier(this);
		mBaseView.layout();
	}

	@Override
	public String getName() {
		return mLayerName;
	}

	@Override
	public void setName(String name) {
		mLayerName = name;
	}

	/**
	 * Old requests are dropped and every tile is hidden before new requests and placement. Tiles
	 * not placed in this pass keep the state hideAllTile gave them.
	 */
	@Override
	public void layout(IllustMapView view) {
		mTileImageManager.clearRequest();
		mTileImageManager.deleteOldestTex();
		mTileImageManager.hideAllTile(this);
		requestTiles(mBaseViewCtrl.getTopLeftPos(), mBaseViewCtrl.getBottomRightPos(), mBaseViewCtrl.getFactor());
		layoutTileImages2(mBaseViewCtrl.getCenterPos(), mBaseViewCtrl.getScreenWidth(), mBaseViewCtrl.getScreenHeight(), mBaseViewCtrl.getFactor());
	}


	/**
	 * 与えられた左上座標/右下座標に対応するタイルのリクエストを設定する。
	 * リクエスト自体は、TileImageManagerのリクエストスレッドによって非同期に処理される
	 * @param topLeftPoint 表示範囲の左上座標
	 * @param bottomRightPoint 表示範囲の右下座標
	 * @param factor 表示倍率
	 */
	private void requestTiles(DoublePoint topLeftPoint, DoublePoint bottomRightPoint, double factor) {
		// One tile spans 256 map pixels scaled by factor; for example, factor 1.5 gives 384 px, so
		// x = 300 falls in column 0 and x = 800 in column 2.
		double tileSizePx = 256 * factor;
		int firstTileX = (int)Math.floor(topLeftPoint.getX() / tileSizePx);
		int lastTileX = (int)Math.floor(bottomRightPoint.getX() / tileSizePx);
		int firstTileY = (int)Math.floor(topLeftPoint.getY() / tileSizePx);
		int lastTileY = (int)Math.floor(bottomRightPoint.getY() / tileSizePx);

		// New requests are queued only while at most 5 are active; otherwise this pass queues
		// nothing and a later layout picks up the rest.
		if(mTileImageManager.getActiveRequestCount() <= 5 ){
			if(mBaseViewCtrl.getIllustMapView().getInfo() != null){
				String mapImageId = mBaseViewCtrl.getIllustMapView().getInfo().getId();
				int zoomLevel = mBaseViewCtrl.getZoomLevel();
				// Last valid column; for example, width 4096 at zoom level 2 gives 4096 / 256 / 2
				// = 8, and columns 0 through 8 pass the check.
				int xMax = (int)(mBaseViewCtrl.getIllustMapView().getInfo().getWidth() / 256 / Math.pow(2, (zoomLevel -1)));
				// Lowest valid map row; for example, height 2048 at zoom level 2 gives -(4) - 1 =
				// -5, so rows -1 through -5 pass.
				int yMax = (int)(mBaseViewCtrl.getIllustMapView().getInfo().getHeight() / 256 / Math.pow(2, (zoomLevel -1)) * -1 -1);
				for (int tileY = firstTileY; tileY <= lastTileY; tileY++) {
					for (int tileX = firstTileX; tileX <= lastTileX; tileX++) {

						// Screen row 0 becomes map row -1, row 2 becomes -3.
						int mapTileY = -tileY -1;

						// Negative screen rows or columns fall outside the map.
						if(tileX < 0 || mapTileY >= 0) continue;
						if(tileX > xMax || mapTileY < yMax) continue;
						TileRequestKey tmpKey = TileRequest.makeKey(tileX, mapTileY, zoomLevel, 256, mapImageId);
						// A tile already cached or already queued is not requested again.
						if(!mTileImageManager.contains(tmpKey)
								&& !mTileImageManager.containsRequest(tmpKey)){
							mTileImageManager.addRequest(tileX, mapTileY, zoomLevel, mapImageId, 256);
						}
					}
				}
				mTileImageManager.startLoadThread();
			}
		}
	}


	/**
	 * Places every cached tile of the visible rectangle at the current level and records a
	 * substitute for each missing one. It then lays out the substitutes and returns ALL_DRAWN,
	 * PARTLY_DRAWN or NOT_DRAWN_ATALL; with no map info nothing is placed and NOT_DRAWN_ATALL is
	 * returned.
	 */
	private int layoutTileImages2(DoublePoint centerPoint, int w, int h, double factor) {
		int zoomLevel = mBaseViewCtrl.getZoomLevel();
		double mapViewHalfWidth = w / 2.0;
		double mapViewHalfHeight = h / 2.0;
		double centerX = centerPoint.getX();
		double centerY = centerPoint.getY();
		double left = centerX - mapViewHalfWidth;
		double top = centerY - mapViewHalfHeight;
		double tileSizePx = 256 * factor;
		int tileLeft = (int)Math.floor(left / tileSizePx);
		int tileRight = (int)Math.floor((centerX + mapViewHalfWidth) / tileSizePx);
		int tileTop = (int)Math.floor(top / tileSizePx);
		int tileBottom = (int)Math.floor((centerY + mapViewHalfHeight) / tileSizePx);

		// Inclusive range, so columns 1..3 and rows 0..2 count 9 tiles.
		int numOfTiles = (tileRight - tileLeft + 1) * (tileBottom - tileTop + 1);
		int numOfTilesDrawn = 0;

		int type = NOT_DRAWN_ATALL;
		if(mBaseViewCtrl.getIllustMapView().getInfo() != null){
			String mapImageId = mBaseViewCtrl.getIllustMapView().getInfo().getId();

			// 基準(centerTile)となるタイル座標を取得
			Point centerTileId = getCenterTileId(zoomLevel);
			int centerTileX = centerTileId.x;
			// Turns the map row from getCenterTileId back into a screen row; for example, -2
			// becomes 1.
			int centerTileY = -centerTileId.y -1;

			// centerを基準とした、基準(centerTile)タイルの位置を取得
			// (無理にfloat/double のままにしないと、画像の繋ぎ目で隙間が生じるのを防ぐ)
			double x = centerTileX * tileSizePx - left;
			double y = centerTileY * tileSizePx - top;
			// Rounding the anchor, and passing the rounded tile size below, puts neighbouring
			// tiles on whole-pixel edges; factor 1.3 gives 332.8, laid out as 333.
			double mapViewLeft = Math.round(x);
			double mapViewTop = Math.round(y);

			for (int tileY = tileTop; tileY <= tileBottom; tileY++) {
				for (int tileX = tileLeft; tileX <= tileRight; tileX++) {

					int mapTileY = -tileY -1;

					TileRequestKey tmpKey = TileRequest.makeKey(tileX, mapTileY, zoomLevel, 256, mapImageId);
					if(mTileImageManager.contains(tmpKey)){
						TileImage tmpImage = mTileImageManager.get(tmpKey);
						layoutTileImage(tmpImage, mapViewLeft, mapViewTop, centerTileX, centerTileY, Math.round(tileSizePx));
						ImageView tmpIv = tmpImage.getImageView();
						tmpTileImageList.add(tmpIv);
						numOfTilesDrawn++;
					} else {
						// 見つからなかったタイルは、代替品を探す
						TileRequestKey tmpKey2;
						TileImage tmpImage;

						// まずは、一つ上のレベルのタイルを探す
						tmpKey2 = TileRequest.makeKey(tileX / 2, (mapTileY - 1) / 2, zoomLevel + 1, 256, mapImageId);
						if(!tmpUpperTileMap.containsKey(tmpKey2)){

							if(mTileImageManager.contains(tmpKey2)){
								tmpImage = mTileImageManager.get(tmpKey2);
								tmpUpperTileMap.put(tmpKey2, tmpImage);
							}

							// なければ、一つ下のレベルのタイルを探す
							else {
								int zlevel = zoomLevel - 1;
								if (zlevel > 0) {
									// The four child tiles one level down; for example, column 3
									// and map row -1 give columns 6 and 7 and rows -2 and -1.
									for (int tmpTileY = mapTileY * 2; tmpTileY <= mapTileY * 2 + 1; tmpTileY++) {
										for (int tmpTileX = tileX * 2; tmpTileX <= tileX * 2 + 1; tmpTileX++) {
											tmpKey2 = TileRequest.makeKey(tmpTileX, tmpTileY, zlevel, 256, mapImageId);
											if (tmpLowerTileMap.containsKey(tmpKey2)) {
												continue;
											}
											if(mTileImageManager.contains(tmpKey2)){
												tmpImage = mTileImageManager.get(tmpKey2);
												tmpLowerTileMap.put(tmpKey2, tmpImage);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// 上位解像度のタイルから、タイルイメージを作成していく
			{
				int zlevel = zoomLevel + 1;
				// A tile one level up covers twice the pixels of a current tile.
				double upperTileSizePx = tileSizePx * Math.pow(2, (zlevel - zoomLevel));
				// The x and y are read before the next getCenterTileId call overwrites the shared
				// Point.
				Point upperCenterTileId = getCenterTileId(zlevel);
				int upperCenterTileX = upperCenterTileId.x;
				int upperCenterTileY = -upperCenterTileId.y -1;
				x = upperCenterTileX * upperTileSizePx - left;
				y = upperCenterTileY * upperTileSizePx - top;
				double upperTileLeft = x;
				double upperTileTop = y;

				for(Map.Entry<TileRequestKey, TileImage> e : tmpUpperTileMap.entrySet()) {
					TileImage tmpImage = e.getValue();
					layoutTileImage(tmpImage, upperTileLeft, upperTileTop, upperCenterTileX, upperCenterTileY, upperTileSizePx);

				}
				tmpUpperTileMap.clear();
			}

			// 下位解像度のタイルから、タイルイメージを作成していく
			{
				int zlevel = zoomLevel - 1;
				// A tile one level down covers half the pixels.
				double lowerTileSizePx = tileSizePx * Math.pow(2.0, (zlevel - zoomLevel));
				Point lowerCenterTileId = getCenterTileId(zlevel);
				int lowerCenterTileX = lowerCenterTileId.x;
				int lowerCenterTileY = -lowerCenterTileId.y -1;
				x = lowerCenterTileX * lowerTileSizePx - left;
				y = lowerCenterTileY * lowerTileSizePx - top;
				double lowerTileLeft = x;
				double lowerTileTop = y;

				for(Map.Entry<TileRequestKey, TileImage> e : tmpLowerTileMap.entrySet()) {
					TileImage tmpImage = e.getValue();
					layoutTileImage(tmpImage, lowerTileLeft, lowerTileTop, lowerCenterTileX, lowerCenterTileY, lowerTileSizePx);
				}
				tmpLowerTileMap.clear();
			}

			// Substitutes are laid out after the exact tiles and may be added as new children on
			// top, so the exact tiles are raised again and the substitutes show only in gaps.
			for(ImageView iv: tmpTileImageList){
				iv.bringToFront();
			}
			tmpTileImageList.clear();

			if (numOfTilesDrawn == numOfTiles) {
				type = ALL_DRAWN;
			} else if (numOfTilesDrawn == 0) {
				type = NOT_DRAWN_ATALL;
			} else {
				type = PARTLY_DRAWN;
			}
		}
		return type;
	}


	/**
	 * 1つのタイルイメージ(ImageView)をレイアウトする
	 * @param tmpImage レイアウトするタイルのイメージ
	 * @param left 基準タイルの左端位置
	 * @param top 基準タイルの上端位置
	 * @param centerTileX 基準タイルのX座標
	 * @param centerTileY 基準タイルのY座標
	 * @param tileSizePx タイルの表示サイズ
	 */
	private void layoutTileImage(TileImage tmpImage, double left, double top, int centerTileX, int centerTileY, double tileSizePx) {

		// Marks the tile as recently used, read by the texture manager when choosing old textures
		// to delete.
		tmpImage.setUsedTimeToCurrent();

		int tileX = tmpImage.getTileRequest().getTileX();
		// Stored map row converted to a screen row, such as -3 to 2.
		int tileY = -tmpImage.getTileRequest().getTileY() -1;

		// Offset in whole tiles from the center tile, scaled and shifted by that tile's pixel
		// position; for example, 2 tiles right at 256 px and left = -40 gives l = 472.
		int l = (int)((tileX - centerTileX) * tileSizePx + left);
		int t = (int)((tileY - centerTileY) * tileSizePx + top);
		int r = (int)(l + tileSizePx);
		int b = (int)(t + tileSizePx);

		ImageView iv = tmpImage.getImageView();
		ViewGroup.LayoutParams lp = tmpImage.getLayoutParams();
		lp.width = r - l;
		lp.height = b - t;
		// A tile not yet a child is added with the params; otherwise only its params are updated.
		if(iv.getParent() == null){
			addView(iv, lp);
		}else{
			iv.setLayoutParams(lp);
		}

		iv.layout(l, t, r, b);

		// A tile placed in this pass is made visible again if hidden as GONE.
		if (iv.getVisibility() == ImageView.GONE) {
			iv.setVisibility(ImageView.VISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// 子ビューはlayoutTileImage()で個別に配置するため、ここでは何もしない
	}


	@Override
	public void onDestroy() {
		// Layout and getCenterTileId must not run after this, since they dereference the cleared
		// fields.
		removeAllViews();
		mTileImageManager = null;
		mLayerName = null;
		mBaseViewCtrl = null;
		mBaseView = null;
	}

	public TileImageManager getTileImageManager(){
		return mTileImageManager;
	}

	@Override
	public Point getCenterTileId(int zoomLevel) {
		DoublePoint pos = mBaseViewCtrl.getCenterPos();
		double tileSizePx;
		// Tile pixel size at the requested level relative to the current one; level 0 uses the
		// current-level size. For example, one level up at factor 1 gives 512.
		if(zoomLevel != 0){
			tileSizePx = 256  * Math.pow(2, (zoomLevel - mBaseViewCtrl.getZoomLevel())) * mBaseViewCtrl.getFactor();
		}else{
			tileSizePx = 256  * Math.pow(2, 0) * mBaseViewCtrl.getFactor();
		}
		int centerTileX = (int)Math.floor(pos.getX() / tileSizePx);
		// Returns a negative map row; for example, y = 300 at 256 px gives ceil(-1.17 - 1) = -2.
		int centerTileY = (int)Math.ceil(pos.getY() / tileSizePx * -1 -1);
		mCenterTileId.set(centerTileX, centerTileY);
		return mCenterTileId;
	}

	@Override
	public View getViewClass() {
		return this;
	}



}
