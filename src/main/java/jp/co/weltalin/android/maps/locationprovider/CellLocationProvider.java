/*
 * Estimates the device position from the serving cell tower and publishes it through a
 * LocationTransporter. The first requestLocationUpdates registers a phone state listener, whose
 * callbacks land in notifyLocationUpdates and notifyServiceChanged. A handler then keeps posting
 * CellLocationUpdater, whose updateCellLocation asks for a fresh cell, forces a report after 60
 * seconds of silence and reschedules itself. Only CDMA cells that carry base station coordinates
 * yield a Location; GSM cells are logged and give none. Removing the last listener unregisters the
 * listener and stops polling.
 */
package jp.co.weltalin.android.maps.locationprovider;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

/**
 *  基地局から位置を推定するプロバイダ。
 */
public class CellLocationProvider extends LocationProvider {
	// BEGIN DEBUG
	private static final String TAG = CellLocationProvider.class.getSimpleName();
	// END DEBUG
	
	private static final double cdmaDecimalToDegree = 3600d * 4d;
	/**
	 * Stays null when the coarse location permission is missing; then polling and registration
	 * return early and getStatus reports OUT_OF_SERVICE.
	 */
	private final TelephonyManager telephonyManager;
	private final Handler scanHandler;
	private final Runnable updater;
	private final LocationTransporter transporter;
	private Location lastLocation;
	/**
	 * Whether the radio seems powered; set on registration, cleared only by a power-off service
	 * state, and it gates rescheduling in updateCellLocation.
	 */
	private boolean seemsToEnable;
	private boolean registered;
	/** CDMA で測位することができた場合の推定精度(メートル)です。<br>
	 * En) The expected accuracy in meters when positioned in CDMA network environment.*/
	private int accuracyOnCDMA = 2000;
	private long LOWEST_SCAN_INTERVAL = 5 * 1000L;
	/** 自分が基地局から動いていなくも最長60秒ごとに位置をアプリへ通知する。<br>
	 * En) Notify the device's position to the use application every 60 seconds, even if
	 * the device's cellular cell is not changed .*/
	private long MAXIMUM_LOCATION_INTERVAL = 60 * 1000L;
	/** 最後に Location を通知しようと試みた時間 */
	private long lastLocationAttemptMillis;
	public CellLocationProvider(Context context) {
		super("cell");
		final Context applicationContext = context.getApplicationContext();
		if (applicationContext.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")==0){
			telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		}else{
			telephonyManager = null;
		}
		lastLocation = null;
		transporter = new LocationTransporter(getName());
		// A no-argument Handler binds to the constructing thread's Looper, so the provider must be
		// built on a thread that has one, and the updater runs on that thread.
		scanHandler = new Handler();
		updater = new CellLocationUpdater(this);
		registered = false;
	}
	
	/**
	 * On receiving an event which notify cell is changed.
	 */
	private CellLocationProvider$MyPhoneStateListener phoneStateListener = new CellLocationProvider$MyPhoneStateListener(this);
	
	/** 長い間通知がなければ強制的に位置を通知し、次の更新を予約する */
	final void updateCellLocation() {
		if (telephonyManager == null) {
			return;
		}
		// Measured from the last attempt, not the last delivery; notifyLocationUpdates stamps the
		// attempt even when no Location results, so GSM cells also reset this timer.
		final long diff = System.currentTimeMillis() - lastLocationAttemptMillis;
		
		if (diff > MAXIMUM_LOCATION_INTERVAL ) {
			if(BuildConfig.DEBUG)Log.d(TAG, "do force updating, because location not changed long time");
			notifyLocationUpdates(telephonyManager.getCellLocation());
		}
		// Asks the system for a fresh cell location, which arrives later through the phone state
		// listener.
		CellLocation.requestLocationUpdate();
		// Polling stops while the radio seems off or nobody listens; restartUpdates starts it
		// again.
		if (seemsToEnable && !transporter.isEmpty()) {
			scanHandler.postDelayed(updater, transporter.getMinTime());
		}
	}
	
	/**
	 * Cell のための場所を取得する
	 */
	private Location convertCellLocationToLocation(CellLocation location) {
		Location loc=null;
		if (location != null) {
			if (location instanceof CdmaCellLocation) {
				CdmaCellLocation l = (CdmaCellLocation) location;
				int lat_int=l.getBaseStationLatitude();
				
				// Integer.MAX_VALUE marks an unknown coordinate, so a missing latitude or
				// longitude leaves loc null.
				if (lat_int != Integer.MAX_VALUE) {
					// CDMA coordinates are in quarter arc-seconds, 14400 per degree; for example
					// 503000 / 14400 ≈ 34.93 degrees.
					double lat = lat_int / cdmaDecimalToDegree;
					int lng_int=l.getBaseStationLongitude();
					if(lng_int != Integer.MAX_VALUE) {
						double lng 		= lng_int / cdmaDecimalToDegree;
						loc = new Location(getName());
						loc.setLatitude(lat);
						loc.setLongitude(lng);
						loc.setAccuracy(accuracyOnCDMA);
						loc.setTime(System.currentTimeMillis());
						Bundle extras = new Bundle();
						extras.putString("type", "cdma");
						extras.putInt("networkid", l.getNetworkId());
						extras.putInt("systemid",  l.getSystemId());
						extras.putInt("bsid",l.getBaseStationId());
						loc.setExtras(extras);
						
						if(BuildConfig.DEBUG){
							Log.d(TAG, "cdma: lat:"+lat+"/lng:"+lng+"/sys:"+l.getSystemId()+"/net:"+l.getNetworkId()+"/bs:"+l.getBaseStationId());
						}
					}
				}
			} else if (location instanceof GsmCellLocation) {
				GsmCellLocation l = (GsmCellLocation) location;
				// BEGIN DEBUG
				if (Build.VERSION.SDK_INT >= 9) {
					if(BuildConfig.DEBUG)Log.d(TAG, "gsm: cid:"+l.getCid()+"/lac:"+l.getLac()+"/psc:"+l.getPsc());
				} else {
					if(BuildConfig.DEBUG)Log.d(TAG, "gsm: cid:"+l.getCid()+"/lac:"+l.getLac());
				}
				// END DEBUG
			}
		}
		return loc;
	}
	final void notifyServiceChanged(ServiceState state) {
		// Only transitions notify listeners: any state other than power-off counts as enabled, and
		// re-enabling restarts polling.
		if (state.getState() == ServiceState.STATE_POWER_OFF) {
			if (seemsToEnable) {
				seemsToEnable = false;
				transporter.notifyDisabled();
			}
		} else {
			if (!seemsToEnable) {
				seemsToEnable = true;
				transporter.notifyEnabled();
				restartUpdates();
			}
		}
	}
	final void notifyLocationUpdates(CellLocation cellLocation) {
		lastLocationAttemptMillis = System.currentTimeMillis();
		Location newLocation = convertCellLocationToLocation(cellLocation);
		if (newLocation!= null){
			// Delivers on the first fix, on any move, or when the fix is at least minTime newer;
			// with minTime 5000, an unchanged position 3 s later is dropped and one 6 s later is
			// sent.
			if(
				lastLocation==null
				||
				(
						(newLocation.distanceTo(lastLocation)!=0)
						||
						(newLocation.getTime() - lastLocation.getTime())>=transporter.getMinTime()
				)
			){
				lastLocation=newLocation;
				transporter.notifyLocation(lastLocation);
			}
		}
	}
	@Override
	protected boolean checkDetailCriteria(Criteria criteria) {
		// getHorizontalAccuracy exists only from API 9; there a request for high horizontal
		// accuracy is refused, while older devices always pass.
		return Build.VERSION.SDK_INT < 9 || criteria.getHorizontalAccuracy() != Criteria.ACCURACY_HIGH;
	}
	@Override
	public boolean requiresNetwork() {
		return true;
	}
	@Override
	public boolean requiresSatellite() {
		return false;
	}
	@Override
	public boolean requiresCell() {
		return true;
	}
	@Override
	public boolean hasMonetaryCost() {
		return false;
	}
	@Override
	public boolean supportsAltitude() {
		return false;
	}
	@Override
	public boolean supportsSpeed() {
		return false;
	}
	@Override
	public boolean supportsBearing() {
		return false;
	}
	@Override
	public int getPowerRequirement() {
		return Criteria.POWER_LOW;
	}
	@Override
	public int getAccuracy() {
		return Criteria.ACCURACY_COARSE;
	}
	@Override
	public int getStatus() {
		if(telephonyManager==null){
			return LocationProvider.OUT_OF_SERVICE;
		} else if (telephonyManager.getCellLocation() == null) {
			return LocationProvider.TEMPORARILY_UNAVAILABLE;
		} else {
			return LocationProvider.AVAILABLE;
		}
	}
	@Override
	public Location getLastKnownLocation() {
		return lastLocation;
	}
	@Override
	public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
		if (minTime < LOWEST_SCAN_INTERVAL) {
			minTime = LOWEST_SCAN_INTERVAL;
		}
		if (minDistance < 0) {
			minDistance = 0f;
		}
		LocationTransporter.LocationTransport transport = new LocationTransporter.LocationTransport(listener, minTime, minDistance);
		// The receiver starts before the listener is added; startReceiver sets seemsToEnable when
		// telephony exists, so a first listener is told disabled only when telephonyManager is
		// null.
		if (transporter.isEmpty()) {
			startReceiver();
		}
		if (!seemsToEnable) {
			listener.onProviderDisabled(getName());
		}
		// Polling is rescheduled only when addListener reports true.
		if(transporter.addListener(listener, transport)) {
			restartUpdates();
		}
	}
	private void restartUpdates() {
		// Removing first keeps at most one updater pending, so repeated restarts do not stack
		// polling loops.
		scanHandler.removeCallbacks(updater);
		scanHandler.postDelayed(updater, transporter.getMinTime());
	}
	@Override
	public void removeUpdates(LocationListener listener) {
		if (transporter.removeListener(listener)) {
			if (transporter.isEmpty()) {
				stopReceiver();
			} else {
				restartUpdates();
			}
		}
	}
	@Override
	public boolean sendExtraCommand(String command, Bundle extras) {
		// no extra commands are supported
		return false;
	}
	private void startReceiver() {
		if (!registered && telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);
			registered = true;
			seemsToEnable = true;
			// Stamping the attempt time makes the immediate updateCellLocation skip the forced
			// report, and with no listener added yet it does not reschedule either.
			lastLocationAttemptMillis = System.currentTimeMillis();
			updateCellLocation();
		}
	}
	private void stopReceiver() {
		if (registered) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			scanHandler.removeCallbacks(updater);
			registered = false;
		}
	}
}
