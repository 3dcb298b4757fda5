/*
 * Receives each merged location the positioning controller dispatches, whether it comes from fused
 * GPS or indoor positioning.
 */
package app.location;

import jp.co.weltalin.android.app.navi.lsp.indooratlas.IndoorLocation;

public interface IndoorLocationListener {
    void onIndoorLocationChanged(IndoorLocation location);
}
