/*
 * Runs a tile download loop for the additional raster layers on the inherited loader thread. run
 * waits on the shared lock until the device is online, a tile request is active and a base URL is
 * set. It then takes the first request and fetches it, reporting failures to the listener.
 * getHttpTile picks the base URL from the request's map type, adds tile coordinates and the date,
 * and passes the response stream to the listener with no caching.
 */
package jp.co.weltalin.android.maps.layer.additionalraster;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.HttpConnectionManager;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader$TileHttpLoaderListener;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader$TileRequestSupplier;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequest;

public class AdditionalRasterTileHttpLoader extends TileHttpLoader {

	public AdditionalRasterTileHttpLoader(	TileHttpLoader$TileHttpLoaderListener tileHttpLoaderListener,	TileHttpLoader$TileRequestSupplier tileRequestSupplier, CacheManager cmgr) {
		super(tileHttpLoaderListener, tileRequestSupplier ,cmgr);
		// Seeds mMapUrl so the wait in run can pass; if this URL is null, run keeps waiting.
		setMapUrl(MapInfo.getUrlInfo(true).weatherRasterUrl);
	}

	@Override
	public void run() {
		while(!mThreadEnd) {
			synchronized(lock) {
				// Waits while offline, while there is no active request, or while no URL is set.
				// The wait re-checks these conditions after each wake-up until the thread is ended.
				while(!mThreadEnd && (MapView.sNetworkConnecting == false || !mTileRequestSupplier.checkActiveRequest() || mMapUrl == null)) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						DebugLog.printStackTrace(e);
					}
				}
			}
			// Reached when the wait ended because the thread is ending; continue lets the outer
			// condition stop the loop.
			if(mMapUrl == null) {
				continue;
			}
			TileRequest tileRequest = mTileRequestSupplier.getFirstTileRequest();
			// Nothing to fetch right now, so loop back to the wait.
			if(tileRequest == null) {
				continue;
			}
			mSuccess = getHttpTile(tileRequest);
			if(!mSuccess) {//エラーを送る
				mTileHttpLoaderListener.errorTileHttpLoader(tileRequest);
			}
		}
	}
	
	@Override
	protected boolean getHttpTile(TileRequest tileRequest) {
		String strUrl;
		// mMapUrl is overwritten on every request, so it always holds the base of the last type
		// fetched. Tile 3, 5, zoom 7 gives "?x=3&y=5&z=7&date=" followed by the request style.
		if(tileRequest.getMapType() == AdditionalRasterLayer.YWEATHER_SNOWFALL) {
			mMapUrl = MapInfo.getUrlInfo(true).snowfallRasterUrl;
			strUrl = mMapUrl +
					"?x=" + tileRequest.getTileX() +
					"&y=" + tileRequest.getTileY() +
					"&z=" + tileRequest.getTileZ() +
					"&date=" + tileRequest.getStyle();
		} else if(tileRequest.getMapType() == AdditionalRasterLayer.YWEATHER_SNOWCOVER) {
			mMapUrl = MapInfo.getUrlInfo(true).snowcoverRasterUrl;
			strUrl = mMapUrl +
					"?x=" + tileRequest.getTileX() +
					"&y=" + tileRequest.getTileY() +
					"&z=" + tileRequest.getTileZ() +
					"&date=" + tileRequest.getStyle();
		} else if(tileRequest.getMapType() == AdditionalRasterLayer.YJAM_CROWDED) {
			mMapUrl = MapInfo.getUrlInfo(true).jamRasterUrl;
			strUrl = mMapUrl +
					"?x=" + tileRequest.getTileX() +
					"&y=" + tileRequest.getTileY() +
					"&z=" + tileRequest.getTileZ() +
					"&date=" + tileRequest.getStyle();
		} else {
			mMapUrl = MapInfo.getUrlInfo(true).weatherRasterUrl;
			strUrl = mMapUrl +
					"?x=" + tileRequest.getTileX() +
					"&y=" + tileRequest.getTileY() +
					"&z=" + tileRequest.getTileZ() +
					"&date=" + tileRequest.getStyle();
		}
		HttpURLConnection urlConnection = null;
		BufferedInputStream bufferedStream = null;
		try {
			urlConnection = HttpConnectionManager.take(strUrl);
			urlConnection.setRequestMethod("GET");//GETメソッドでコネクション接続
			urlConnection.connect();//接続
			// The listener must read the stream during this call, because finally disconnects as
			// soon as it returns.
			mTileHttpLoaderListener.endTileHttpLoaderNoCache(urlConnection.getInputStream(), tileRequest);
			return true;
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		} finally {
			try {if(null != bufferedStream)bufferedStream.close();}catch(Exception e) {DebugLog.printStackTrace(e);}
			HttpConnectionManager.disconnect(urlConnection);
		}
		// Any exception while connecting or reading ends up here, and run then calls
		// errorTileHttpLoader.
		return false;
	}
}
