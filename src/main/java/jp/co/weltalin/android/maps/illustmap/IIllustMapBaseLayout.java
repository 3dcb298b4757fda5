/*
 * Contract for each BaseView layer: it lays out against the map view, exposes its View and tears
 * itself down.
 */
package jp.co.weltalin.android.maps.illustmap;

import android.view.View;

/**
 * IllustMapにおける基本レイヤ構成のインターフェース
 */
public interface IIllustMapBaseLayout {
    /**
     * 各レイヤをレイアウトする
     * @param mapView
     */
    public void layout( IllustMapView mapView );

    /**
     * 各レイヤのViewクラスの参照を返す
     */
    public View getViewClass();

    /**
     * 各レイヤを削除＆破棄する
     */
    public void onDestroy();

    /**
     * BaseView.getLayerByName matches on this name.
     */
    public String getName();
    public void setName( String name);

}
