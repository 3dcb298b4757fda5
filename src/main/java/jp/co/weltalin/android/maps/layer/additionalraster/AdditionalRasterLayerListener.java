/*
 * Callbacks a raster layer uses to report that info loaded, that loading failed for a given type,
 * or that the raster update finished.
 */
package jp.co.weltalin.android.maps.layer.additionalraster;

public interface AdditionalRasterLayerListener {
	
	public abstract void finishUpdateAdditionalRasterInfo(AdditionalRasterLayer additionalRasterLayer, AdditionalRasterInfo additionalRasterInfo);
	
	public abstract void errorUpdateAdditionalRaster(AdditionalRasterLayer additionalRasterLayer, int weatherType);

	public abstract void finishUpdateAdditionalRaster(AdditionalRasterLayer additionalRasterLayer);

}
