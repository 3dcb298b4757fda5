/*
 * Relays core callbacks to the provider's transporter. Resolved locations go to registered
 * listeners and null ones are dropped. Enable and disable events pass straight through.
 */
package jp.co.weltalin.android.maps.locationprovider.indoorwifi;

import android.location.Location;

class IndoorWiFiLocationProviderListener implements IndoorWiFiLocationProviderCore.IndoorWiFiLocationNotifier {
    final IndoorWiFiLocationProvider provider;
    
    IndoorWiFiLocationProviderListener(final IndoorWiFiLocationProvider provider) {
        this.provider = provider;
    }
    
    @Override
    public void onLocationResolved(Location location) {
        if (location != null) {
            provider.transporter.notifyLocation(location);
        }
    }
    
    @Override
    public void onProviderDisabled() {
        provider.transporter.notifyDisabled();
    }
    
    @Override
    public void onProviderEnabled() {
        provider.transporter.notifyEnabled();
    }
}
