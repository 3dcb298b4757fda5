/*
 * Holds a map type together with three initially empty lists of layer groups: those drawn through
 * framebuffer objects, those drawn directly, and those carried over seamlessly.
 */
package jp.co.weltalin.android.maps;

import java.util.ArrayList;

/** Mapパッケージ
 *  Layerをパッケージとして保持するためのもの
 */
public class MapPackage {
    /** FBOで描画するレイヤー群 */
    public ArrayList<ArrayList<MapLayer>> mFboList = new ArrayList<ArrayList<MapLayer>>();
    /** この列が直接描画するやつ */
    public ArrayList<ArrayList<MapLayer>> mDirectList = new ArrayList<ArrayList<MapLayer>>();
    /** この列が引き継ぐやつ */
    public ArrayList<ArrayList<MapLayer>> mSeamlessList = new ArrayList<ArrayList<MapLayer>>();
    public static final byte LAYER_SIZE = 9;
    public int mMapType;
    
}
