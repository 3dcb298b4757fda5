/*
 * Activity that shows an IllustMapView, loads one guide map by two identifiers and feeds device
 * location into the map's pointer. onResume and onPause start and stop location updates and
 * forward the lifecycle to the map view. When the map info loads, TestListener posts a task that
 * creates the pointer bitmaps, shows the pointer, restarts location if the activity is still
 * resumed, and zooms to factor 0.25. A long press places a sticky-note image at the touched map
 * position, and a confirmed single tap toggles the bounds display.
 */
package jp.co.weltalin.android.maps.illustmap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.overlay.Overlay;

public class MainActivity extends Activity {

	IllustMapView mIllustMapView;
	LocationManager mLocationManager;
	/**
	 * Holds the last fix delivered to mLocationListener and stays null until the first callback.
	 */
	Location mCurrentLocation = null;
    /**
     * Both handlers are created with the activity on its main thread. gpsHandler is kept separate
     * so stopGps can clear its queue without touching posts made through handler.
     */
    Handler handler = new Handler();
    final Handler gpsHandler = new Handler();
    /**
     * True only between onResume and onPause, so the info-loaded task restarts location only while
     * the activity is in front.
     */
    boolean mResumed = false;
	
	/**
	 * ロケーションマネージャーからの呼び出しを受け取るリスナー
	 */
	final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(android.location.Location location) {
			Log.i("onLocationChanged", "location=("+location.getLatitude()+","+location.getLongitude()+")");
			mCurrentLocation = location;
            mCurrentLocation.setLatitude(35.714283);
            mCurrentLocation.setLongitude(139.796696);
			mIllustMapView.drawPointer(mCurrentLocation);
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// ステータス変更は特に処理なし
		}
	};

    @Override
    public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		/* IllustMapView マップ表示 */
		mIllustMapView = new IllustMapView( this,"http://api.map.yahooapis.jp/v1/guidemap/info/","http://m.map.c.yimg.jp/v1/guidemap/img/",
		"YOUR_APP_ID");
		// The listener is set before loadData so that the outcome of the load can reach
		// TestListener.onInfoLoad.
		mIllustMapView.setIllustMapViewListener(new TestListener(this));
		mIllustMapView.loadData("113000019","13");

		setContentView( mIllustMapView );

		// ロケーションマネージャー取得
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	}

    @Override
    protected void onResume() {
        super.onResume();
    	mResumed = true;
    	startGps();
    	mIllustMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        stopGps();
        mIllustMapView.onPause();
    }

    /**
     * GPSを開始する
     * ネットワークを使って現在地を1回取得し、5秒後にGPSでの取得に切り替える
     */
    final void startGps() {

    	// Each call posts a fresh delayed switch. Because onResume and the info-loaded task can
    	// both call this, several switches may be queued, and each one removes the listener before
    	// re-registering it for GPS updates every 5000 ms or 10 m.
    	if( mLocationManager != null ) {
    		// NetworkProviderから位置情報取得
    		mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener , null);
    		gpsHandler.postDelayed(new Runnable() {
    			@Override
    			public void run() {

    				// NetworkProviderからの位置情報取得を停止
    				mLocationManager.removeUpdates(mLocationListener);

    				// GpsProviderで位置情報取得を開始
    				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0F, mLocationListener);
    			}
    		}, 5000L);
    	}
    }

    /**
     * GPSを停止する
     */
    private void stopGps() {
    	// Clearing gpsHandler first drops any queued GPS switch, so no provider is registered
    	// again after the pause.
    	gpsHandler.removeCallbacksAndMessages(null);
    	if( mLocationManager != null ) {
    		mLocationManager.removeUpdates( mLocationListener );
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("activity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
    
    class TestListener implements IllustMapViewListener {
    	
    	final MainActivity activity;
    	
    	TestListener( final MainActivity act ) {	
    		activity = act;
    	}

    	@Override
		public boolean onTouch( IllustMapView view, MotionEvent event ) {
			switch( event.getAction() ) {
				
				
			}
			// Returns true for every touch event, whatever its action.
			return true;
		}

		@Override
		public boolean onPinchIn(IllustMapView view) {
			// 特に何もしない
			return false;
		}
		
		@Override
		public boolean onPinchOut(IllustMapView view) {
			// 特に何もしない
			return false;
		}

		@Override
		public void onAdView(IllustMapView view) {
			Log.i("test", "onAdView");
		}

		@Override
		public boolean onIconTap(IllustMapView view, Overlay overlay) {
			Log.i("test", "onIconTap");
			return false;
		}

		@Override
		public boolean onInfoTap( IllustMapView view, Overlay overlay ) {
			Log.e("olp", overlay.getName()+","+overlay.getTel());
			return false;
		}

		/**
		 * 情報の取得完了時呼び出される
		 */
		@Override
		public boolean onInfoLoad(IllustMapView view, boolean success) {
			Context context = view.getContext();
			if( success == false ){
				// 情報の読み込みに失敗した
				Toast.makeText(context, "ガイドマップを開けませんでした。通信状態を確認して下さい", Toast.LENGTH_LONG).show();
				
			}else{
					
				IllustMapView.Info info = activity.mIllustMapView.getInfo();
				Log.e("olp", "onInfoLoad:"+info.getId());
				Log.i("onInfoLoad", "width="+info.getWidth()+" height="+info.getHeight());
								
				// Posting runs pointer creation, the location start and the zoom on the main
				// thread, whichever thread delivered onInfoLoad.
				handler.post(new Runnable() {

				@Override
				public void run() {
					/* ピンの設置(Create) */
					Resources res = activity.getResources();
					Bitmap pointer = BitmapFactory.decodeResource( res, R.drawable.guide_locationpointer_on );
					Bitmap shadow  = BitmapFactory.decodeResource( res, R.drawable.guide_locationpointer_on_shadow );
					activity.mIllustMapView.createPointer(pointer, shadow);
					
					activity.mIllustMapView.setCurrentPointerVisible( true );
				
					/* GPS起動 */
					if( activity.mResumed ) {
						// Guarded by mResumed so that a load finishing after onPause does not
						// restart the updates onPause stopped.
						activity.startGps();
					}
					
					/* ズームインアウト(factorTo) */
					activity.mIllustMapView.factorTo(0.25);

				}
				
	    	    });
			}
			
			return false;
		}

		/**
		 * 地図が移動した時に呼び出される
		 */
		@Override
		public void onMove(IllustMapView view) {
			// 座標を取得
			view.getMapViewCtrl().getBaseView().getBaseViewCtrl().getTopLeftPos();
			view.getMapViewCtrl().getBaseView().getBaseViewCtrl().getBottomRightPos();
			// 拡大率を取得
			view.getFactor();
		}
		
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			
		}
		
		/**
		 * シングルタップアップ時
		 */
		@Override
		public boolean onSingleTapUp(IllustMapView view, MotionEvent event) {
			return false;
		}

		/**
		 * シングルタップ確定(ダブル操作ではない)時
		 * - 境界の表示を切り替える
		 */
		@Override
		public boolean onSingleTapConfirmed(IllustMapView view, MotionEvent event) {
			// Each confirmed single tap flips the bounds display, and false is still returned.
			view.setBoundsVisible( !view.getBoundsVisible() );
			return false;
		}

		@Override
		public boolean onLongPress(IllustMapView view, MotionEvent event) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.guide_postit_green);

			// The anchor is a fixed fraction of the note image, 28.46% across and 69.11% down, so
			// a 100 × 100 bitmap anchors at (28.46, 69.11).
			double anchorDx = bitmap.getWidth() * 0.2846;
			double anchorDy = bitmap.getHeight() * 0.6911;
			
            DoublePoint baseViewCenter = activity.mIllustMapView.getMapCenter();
            double factor = activity.mIllustMapView.getFactor();
            int width = activity.mIllustMapView.getWidth();
            int height = activity.mIllustMapView.getHeight();
            // width/2 and height/2 are integer divisions, so an odd width of 1081 gives 540.0.
            double curViewCenterX = width/2;
            double curViewCenterY = height/2;
            // The touch is measured from the screen center, shifted by the map center and divided
            // by factor. For example, width 1080, map center x 2000, touch x 540 and factor 0.5
            // give (540 + 2000 − 540) / 0.5 = 4000.
            double x = (((double)event.getX() + baseViewCenter.x) - curViewCenterX )/factor;
            double y = (((double)event.getY() + baseViewCenter.y) - curViewCenterY )/factor;

			activity.mIllustMapView.addFusen(bitmap,x,y,anchorDx,anchorDy);
			
			return false;
		}

		@Override
		public boolean onFusenLongPress(IllustMapView view, Overlay overlay) {
			return false;
		}
    }
}
