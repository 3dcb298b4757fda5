/*
 * Callbacks the tile manager uses to hand back decoded bitmaps, report failed requests, and obtain
 * the HTTP loader threads it runs.
 */
package jp.co.weltalin.android.maps.viewlayer.tile;

import android.graphics.Bitmap;

import jp.co.weltalin.android.maps.file.CacheManager;

public interface TileRequestManager$TileRequestManagerListener {
	public void endLoadImage(Bitmap bitmap, TileRequest tile);

	public boolean cancelLoadImage(TileRequest tile);

	public boolean errorLoadImage(TileRequest tile);

	public TileHttpLoader createTileHttpLoader(TileHttpLoader$TileHttpLoaderListener listener, TileHttpLoader$TileRequestSupplier supplier, CacheManager manager);
}
