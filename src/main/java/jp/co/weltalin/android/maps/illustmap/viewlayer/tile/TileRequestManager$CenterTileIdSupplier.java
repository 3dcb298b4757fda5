/*
 * Supplies the center tile position that nearest-first request selection measures from.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.graphics.Point;

public interface TileRequestManager$CenterTileIdSupplier {
	Point getCenterTileId(int id);
}
