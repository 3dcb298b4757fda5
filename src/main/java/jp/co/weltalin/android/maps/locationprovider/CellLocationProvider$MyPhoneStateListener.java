/*
 * A telephony callback that passes cell location changes and service state changes straight to the
 * owning CellLocationProvider, which decides whether to publish a location or an enabled or
 * disabled event.
 */
package jp.co.weltalin.android.maps.locationprovider;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/* package */class CellLocationProvider$MyPhoneStateListener extends PhoneStateListener{
	final CellLocationProvider provider;
	
	CellLocationProvider$MyPhoneStateListener(CellLocationProvider provider){
		super();
		this.provider = provider;
	}
	
	@Override
	public void onCellLocationChanged(CellLocation location) {
		provider.notifyLocationUpdates(location);
	}
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		provider.notifyServiceChanged(serviceState);
	}
	
}
