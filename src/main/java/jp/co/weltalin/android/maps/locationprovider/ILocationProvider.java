/*
 * A contract that lets custom location sources be queried and subscribed to like platform
 * providers, reporting their capabilities, status, last fix and whether they match a Criteria.
 */
package jp.co.weltalin.android.maps.locationprovider;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 複数のプロバイダからの取得を可能にするために、{@link #UNKNOWN} を状態変数に加えた LocationProvider.
 *
 */
public interface ILocationProvider {
	/**
	 * These three status values equal those of android.location.LocationProvider, so platform and
	 * custom statuses compare directly; UNKNOWN adds a fourth.
	 */
	int OUT_OF_SERVICE = 0;
	int TEMPORARILY_UNAVAILABLE = 1;
	int AVAILABLE = 2;
	/** 状態不明 */
	int UNKNOWN = -1;
	
	/**
	 * 「方位」を提供するプロバイダであれば true を返します。
	 * @return 「方位」を提供する場合、true. それ以外は false.
	 */
	boolean supportsBearing();
	boolean supportsSpeed();
	boolean supportsAltitude();
	String getName();
	boolean hasMonetaryCost();
	boolean requiresCell();
	boolean requiresSatellite();
	boolean requiresNetwork();
	boolean meetsCriteria(Criteria criteria);
	int getPowerRequirement();
	int getAccuracy();
	int getStatus();
	Location getLastKnownLocation();
	void removeUpdates(LocationListener listener);
	boolean sendExtraCommand(String command, Bundle extras);
	void requestLocationUpdates(long minTime, float minDistance, LocationListener listener);
}
