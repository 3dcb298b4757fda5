/*
 * Defines layer type codes and a layer object that carries its code. For the two framebuffer
 * codes, the layer also carries a child layer list. Plain layers use codes below 100 and figure
 * z-levels use 100 to 103. Framebuffer, indoor and traffic codes exceed the byte range, so they
 * are declared as short.
 */
package jp.co.weltalin.android.maps;

import java.util.ArrayList;

public class MapLayer {
    public static final byte LAYER_ROAD = 0;
    public static final byte LAYER_HEIMEN = 1;
    public static final byte LAYER_NOTATION = 2;
    public static final byte LAYER_FAR_ROAD = 4;
    public static final byte LAYER_VECTOR3D = 5;
    public static final byte LAYER_RASTER = 10;
    public static final byte LAYER_PREDRAW_RASTER = 11;
    public static final byte LAYER_FAR_RASTER = 12;
    public static final byte LAYER_FAR_HEIMEN = 13;
    public static final byte LAYER_SKY = 14;
    public static final byte LAYER_MARKER_LABEL = 15;
    public static final byte LAYER_VICS = 16;

    public int mLayerType;
    // 図形描画のzレベル
    public static final byte LAYER_FIGURE_ZLEVEL_ON_GROUND = 100;
    public static final byte LAYER_FIGURE_ZLEVEL_ON_TEXT = 101;
    public static final byte LAYER_FIGURE_ZLEVEL_MARKER = 102;
    public static final byte LAYER_FIGURE_ZLEVEL_ON_BUILDING = 103;

    public ArrayList<MapLayer> mFrameBurrerLayers = null;
    public static final short LAYER_FRAMEBUFFER = 200;
    public ArrayList<MapLayer> mFrameBurrerFarLayers = null;
    public static final short LAYER_FRAMEBUFFER_FAR = 201;
    
    public static final short LAYER_INDOOR = 300;
    public static final short LAYER_TRAFFIC = 401;

    public MapLayer(int layerType) {
        mLayerType = layerType;
        // Only LAYER_FRAMEBUFFER gets mFrameBurrerLayers and only LAYER_FRAMEBUFFER_FAR gets
        // mFrameBurrerFarLayers; every other layer keeps both null. Changing mLayerType later does
        // not allocate them.
        if (mLayerType == LAYER_FRAMEBUFFER) {
            mFrameBurrerLayers = new ArrayList<MapLayer>();
        } else if (mLayerType == LAYER_FRAMEBUFFER_FAR) {
            mFrameBurrerFarLayers = new ArrayList<MapLayer>();
        }
    }

    /**
     * True for exactly the four figure z-level codes 100 to 103; for example, 102 gives true and
     * 200 gives false.
     */
    public static boolean isFigureLayer(int layerType) {
        if (layerType == LAYER_FIGURE_ZLEVEL_ON_GROUND
                || layerType == LAYER_FIGURE_ZLEVEL_ON_TEXT
                || layerType == LAYER_FIGURE_ZLEVEL_MARKER
                || layerType == LAYER_FIGURE_ZLEVEL_ON_BUILDING) {
            return true;
        } else {
            return false;
        }
    }
}
