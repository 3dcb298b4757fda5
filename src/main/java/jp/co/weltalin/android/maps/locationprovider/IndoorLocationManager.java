/*
 * A LocationManager-like facade over the platform LocationManager plus two custom providers, the
 * indoor Wi-Fi provider and the cell provider. Each per-name call looks the name up in the static
 * provider map first and falls back to the platform manager, so the custom names are never passed
 * to LocationManager. The listing methods start from the platform's list and append the custom
 * providers whose status, and criteria where given, qualify. removeUpdates, by contrast, goes to
 * every provider.
 */
package jp.co.weltalin.android.maps.locationprovider;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.maps.locationprovider.indoorwifi.IndoorWiFiLocationProvider;

public class IndoorLocationManager {
	
	/**
	 * 狭域WiFiを使用した屋内向け位置情報プロバイダの名前。
	 */
	public final static String INDOOR_WIFI_PROVIDER = "indoorWifi";
	public final static String CELL_PROVIDER = "cell";
	/**
	 * The map is static. The first manager creates both entries, so all managers share the
	 * providers created by that one. A cell provider made without the permission is made again.
	 */
	private static final Map<String, ILocationProvider> locationProviders = new HashMap<String, ILocationProvider>();
	
	private Context context;
	/**
	 * Platform names captured at construction, followed by the two custom names; later platform
	 * changes are not reflected, and callers get a read-only view.
	 */
	private final List<String> allProviders;
	
	private LocationManager locationManager;

	public IndoorLocationManager(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		allProviders = new ArrayList<String>();
		allProviders.addAll(locationManager.getAllProviders());
		allProviders.add(INDOOR_WIFI_PROVIDER);
		allProviders.add(CELL_PROVIDER);
		if (!locationProviders.containsKey(INDOOR_WIFI_PROVIDER)) {
			locationProviders.put(INDOOR_WIFI_PROVIDER, new IndoorWiFiLocationProvider(context));
		}
		if (!locationProviders.containsKey(CELL_PROVIDER) || locationProviders.get(CELL_PROVIDER).getStatus() == LocationProvider.OUT_OF_SERVICE) {
			locationProviders.put(CELL_PROVIDER, new CellLocationProvider(context));
		}
	}

	public List<String> getAllProviders() {
		return Collections.unmodifiableList(allProviders);
	}

	/**
	 * {@link LocationManager} のプロバイダーに加え、{@link #INDOOR_WIFI_PROVIDER} と {@link #CELL_PROVIDER} のうち
	 * 条件を満たすものを返します。
	 */
    public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
    		// The platform list is returned as is when no custom provider qualifies, so the result
    		// is a new list only when a custom name is added.
    		List<String> names = locationManager.getProviders(criteria, enabledOnly);
    		List<String> list = null;
    		for (ILocationProvider locationProvider : locationProviders.values()) {
    			if(locationProvider!=null){
    				// A custom provider is listed when AVAILABLE, or when TEMPORARILY_UNAVAILABLE
    				// and enabledOnly is false; with enabledOnly true, an available Wi-Fi provider
    				// that meets the criteria is appended but a temporarily unavailable cell
    				// provider is not.
    				switch (locationProvider.getStatus()) {
    				case LocationProvider.OUT_OF_SERVICE:
    					break;
    				case LocationProvider.TEMPORARILY_UNAVAILABLE:
    					if (enabledOnly) {
    						break;
    					} else {
    						// otherwise fall through
    					}
    				case LocationProvider.AVAILABLE:
    					if (locationProvider.meetsCriteria(criteria)) {
    						if (list == null) {
    							list = new ArrayList<String>();
    							if (names != null) {
    								list.addAll(names);
    							}
    						}
    						// Custom names follow HashMap iteration order, which is not defined.
    						list.add(locationProvider.getName());
    					}
    				}
    			}
    		}
    		return list == null ? names : list;
	}

	/**
	 *
	 * @param provider 利用したい LocationProvider の名前。
	 * 					独自のものは {@link #INDOOR_WIFI_PROVIDER} や {@link #CELL_PROVIDER} で指定します。
	 */
	public boolean isProviderEnabled(String provider){
		if(locationProviders.containsKey(provider)){
			ILocationProvider iLocationProvider = locationProviders.get(provider);
			// A custom provider counts as enabled only when AVAILABLE; TEMPORARILY_UNAVAILABLE and
			// UNKNOWN give false.
			return iLocationProvider.getStatus() == LocationProvider.AVAILABLE;
		}else{
			return locationManager.isProviderEnabled(provider);
		}
	}
	public void removeUpdates(LocationListener listener) {
		// Tries every custom provider and then the platform, so the listener is removed wherever
		// it was registered.
		for (ILocationProvider locationProvider : locationProviders.values()) {
			if (locationProvider != null) {
				locationProvider.removeUpdates(listener);
			}
		}
		locationManager.removeUpdates(listener);
	}

	@SuppressWarnings("deprecation")
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (locationProviders.containsKey(provider)) {
			locationProviders.get(provider).requestLocationUpdates(minTime, minDistance, listener);
		} else {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	@SuppressWarnings("deprecation")
	public ILocationProvider getProvider(String provider) {
		if (locationProviders.containsKey(provider)) {
			return locationProviders.get(provider);
		} else {
			// Platform providers are wrapped in a new StockLocationProvider on each call, so two
			// calls for the same name return different objects.
			return new StockLocationProvider(locationManager, provider, locationManager.getProvider(provider));
		}
	}

    public List<String> getProviders(boolean enabledOnly) {
		List<String> names = locationManager.getProviders(enabledOnly);
		List<String> list = null;
		for (ILocationProvider locationProvider : locationProviders.values()) {
			if(locationProvider!=null){
				// Same status rules as the criteria variant, but with no meetsCriteria check.
				switch (locationProvider.getStatus()) {
				case LocationProvider.OUT_OF_SERVICE:
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					if (enabledOnly) {
						break;
					} else {
						// otherwise fall through
					}
				case LocationProvider.AVAILABLE:
					if (list == null) {
						list = new ArrayList<String>();
						if (names != null) {
							list.addAll(names);
						}
					}
					list.add(locationProvider.getName());
				}
			}
		}
		return list == null ? names : list;
	}

	public Location getLastKnownLocation(String provider) {
		if (locationProviders.containsKey(provider)) {
			// Returns whatever the custom provider last stored, with no freshness check here.
			return locationProviders.get(provider).getLastKnownLocation();
		} else {
			return locationManager.getLastKnownLocation(provider);
		}
	}

	public boolean sendExtraCommand(String provider, String command, Bundle extras) {
		if (locationProviders.containsKey(provider)) {
			return locationProviders.get(provider).sendExtraCommand(command, extras);
		} else {
			return locationManager.sendExtraCommand(provider, command, extras);
		}
	}
}
