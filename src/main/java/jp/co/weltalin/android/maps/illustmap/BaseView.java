/*
 * Keeps an ordered list of map layers and a BaseViewCtrl, and passes scale factor, center position
 * and controller requests through to that controller. Layers are registered with addLayer, looked
 * up by name, laid out together against the owning IllustMapView, and torn down in onDestroy,
 * which also drops the controller and map view references. The public constructor builds the list
 * and controller that every other method relies on.
 */
package jp.co.weltalin.android.maps.illustmap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.mapcontroller.BaseViewCtrl;
import jp.co.weltalin.android.maps.illustmap.mapcontroller.MapController;

/**
 * 各レイヤーを保持し、BaseViewCtrlを介して拡縮率・中心座標を提供するView
 */
public class BaseView extends RelativeLayout {

	/* Layerを配列で保持 */
	private List<IIllustMapBaseLayout> mLayerList;
	/**
	 * Built in the constructor with this view as an argument, and also returned by
	 * getMapController typed as MapController.
	 */
	private BaseViewCtrl mBaseViewCtrl;
	private IllustMapView mMapView;

	/*---------------------------------------------------------*/
	/** コンストラクター */
	/*---------------------------------------------------------*/
	public BaseView( String ID , Activity activity ,  IllustMapView mapView ) {
		this( activity );

		setFocusable(true);
        requestFocus();

		// レイヤーリストと制御クラスを生成
		mLayerList = new ArrayList<IIllustMapBaseLayout>();
		mBaseViewCtrl = new BaseViewCtrl( ID, activity, mapView, this);
		mMapView = mapView;
	}

	/*---------------------------------------------------------*/
	/** コンストラクター */
	/*---------------------------------------------------------*/
	private BaseView( Context context ) {
		super(context);
	}

	/*---------------------------------------------------------*/
	/** 基盤クラスを取得  */
	/*---------------------------------------------------------*/
	public BaseViewCtrl getBaseViewCtrl(){
		return mBaseViewCtrl;
	}

	/*---------------------------------------------------------*/
	/** レイヤーを追加  */
	/*---------------------------------------------------------*/
	public boolean addLayer( IIllustMapBaseLayout layer ){
		// Appends without a duplicate check, and list order is the order that layout() and
		// onDestroy() visit layers. This only records the layer and does not add its view as a
		// child.
		return mLayerList.add( layer );
	}

	/*---------------------------------------------------------*/
	/** レイヤーを削除  */
	/*---------------------------------------------------------*/
	public boolean removeLayer( IIllustMapBaseLayout layer ){
		// Removes the first equal entry and returns false if the layer was not listed. The layer
		// is neither destroyed nor detached as a view.
		return mLayerList.remove( layer );
	}

	/*---------------------------------------------------------*/
	/** レイヤーを名前で取得  */
	/*---------------------------------------------------------*/
	public IIllustMapBaseLayout getLayerByName( String name ){
        IIllustMapBaseLayout ret;
		IIllustMapBaseLayout target;
		int count;
		count = mLayerList.size();
        ret = null;
		for( int i=0;i<count;i++){
			target = mLayerList.get(i);
			// TextUtils.equals is null-safe, so a null name matches a layer whose getName() is
			// null. The first match in insertion order wins, and null comes back when nothing
			// matches.
			if( TextUtils.equals( name, target.getName() ) ){
                ret = target;
                break;
			}
		}
		return ret;
	}

	/*---------------------------------------------------------*/
	/** BaseViewにレイヤーをレイアウトさせる */
	/*---------------------------------------------------------*/
	public void layout(){
		int count;
		count = mLayerList.size();
		for( int i=0;i<count;i++){
			// Each layer lays itself out against the IllustMapView given to the constructor, in
			// insertion order.
			mLayerList.get(i).layout(mMapView);
		}
	}

	/*---------------------------------------------------------*/
	/** 各レイヤの削除＆破棄*/
	/*---------------------------------------------------------*/
	public void onDestroy(){

		IIllustMapBaseLayout target;
        for( int i = 0 ; i<mLayerList.size();i++){
            target = mLayerList.get(i);
			removeView( target.getViewClass() );
			target.onDestroy();
		}
		mLayerList.clear();

		// After this, getFactor and getCenterPos throw NullPointerException and getMapController
		// returns null, so onDestroy must be the last call on this view.
		mBaseViewCtrl = null;
		mMapView = null;
	}

	/*---------------------------------------------------------*/
	/** Viewの拡縮率を取得 */
	/*---------------------------------------------------------*/
	public double getFactor() {
		return mBaseViewCtrl.getFactor();
	}

	/*---------------------------------------------------------*/
	/** Viewの中心座標を取得 */
	/*---------------------------------------------------------*/
	public DoublePoint getCenterPos() {
		return mBaseViewCtrl.getCenterPos();
	}
	
	/*---------------------------------------------------------*/
	/** MapControllerを取得 */
	/*---------------------------------------------------------*/
	public MapController getMapController(){
		// Returns the same object as getBaseViewCtrl, seen through its MapController type.
		return mBaseViewCtrl;
	}

}
