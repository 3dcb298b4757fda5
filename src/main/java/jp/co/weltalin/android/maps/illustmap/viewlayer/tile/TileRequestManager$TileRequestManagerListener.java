/*
 * Receives decoded tile bitmaps and load failures from the tile request manager, and may build the
 * HTTP loaders it runs.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.graphics.Bitmap;

public interface TileRequestManager$TileRequestManagerListener {
	void endLoadImage(Bitmap bmp, TileRequest tileRequest);
	boolean errorLoadImage(TileRequest tileRequest);
	/**
	 * If this returns null twice in a row, the manager builds a default loader itself.
	 */
	TileHttpLoader createTileHttpLoader(final TileHttpLoader.TileHttpLoaderListener tileHttpLoaderListener,
			final TileHttpLoader.TileRequestSupplier tileRequestSupplier,
			final TileCacheManager tileCacheManager);
}
