/*
 * Implements ILocationProvider by passing capability queries to a platform LocationProvider.
 * Status, last known location, update requests and extra commands go to LocationManager under the
 * stored provider name.
 */
package jp.co.weltalin.android.maps.locationprovider;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * ILocationProviderのAndroidのLocationProviderをそのまま使うバージョン
 */
public class StockLocationProvider implements ILocationProvider {
    android.location.LocationProvider locationProvider;
    private String name;
    private LocationManager locationManager;

    public StockLocationProvider(LocationManager locationManager, String name, android.location.LocationProvider locationProvider) {
        this.locationManager = locationManager;
        this.name = name;
        this.locationProvider = locationProvider;
    }

    @Override
    public String getName() {
        // The name returned comes from the wrapped provider, whereas every LocationManager call
        // below uses the name given to the constructor.
        return locationProvider.getName();
    }

    @Override
    public boolean meetsCriteria(Criteria criteria) {
        return locationProvider.meetsCriteria(criteria);
    }

    @Override
    public boolean requiresNetwork() {
        return locationProvider.requiresNetwork();
    }

    @Override
    public boolean requiresSatellite() {
        return locationProvider.requiresSatellite();
    }

    @Override
    public boolean requiresCell() {
        return locationProvider.requiresCell();
    }

    @Override
    public boolean hasMonetaryCost() {
        return locationProvider.hasMonetaryCost();
    }

    @Override
    public boolean supportsAltitude() {
        return locationProvider.supportsAltitude();
    }

    @Override
    public boolean supportsSpeed() {
        return locationProvider.supportsSpeed();
    }

    @Override
    public boolean supportsBearing() {
        return locationProvider.supportsBearing();
    }

    @Override
    public int getPowerRequirement() {
        return locationProvider.getPowerRequirement();
    }

    @Override
    public int getAccuracy() {
        return locationProvider.getAccuracy();
    }

    @Override
    public int getStatus() {
        // Only two states are reported: AVAILABLE when the manager says the provider is enabled,
        // otherwise TEMPORARILY_UNAVAILABLE; OUT_OF_SERVICE is never returned.
        return locationManager.isProviderEnabled(name) ? android.location.LocationProvider.AVAILABLE : android.location.LocationProvider.TEMPORARILY_UNAVAILABLE;
    }

    @Override
    public Location getLastKnownLocation() {
        return locationManager.getLastKnownLocation(name);
    }

    @Override
    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        // This LocationManager overload delivers callbacks on the calling thread's Looper, so it
        // must be called from a thread that has one.
        locationManager.requestLocationUpdates(name, minTime, minDistance, listener);
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        // LocationManager.removeUpdates drops every registration of this listener on the manager,
        // not only those for this provider name.
        locationManager.removeUpdates(listener);
    }

    @Override
    public boolean sendExtraCommand(String command, Bundle extras) {
        return locationManager.sendExtraCommand(name, command, extras);
    }
}
