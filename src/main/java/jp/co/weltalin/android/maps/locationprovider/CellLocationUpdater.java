/*
 * A Runnable posted on the provider's handler; each run performs one polling step through
 * updateCellLocation.
 */
package jp.co.weltalin.android.maps.locationprovider;

class CellLocationUpdater implements Runnable {
	final CellLocationProvider provider;
	
	CellLocationUpdater(CellLocationProvider provider) {
		super();
		this.provider = provider;
	}
	@Override
	public void run() {
		provider.updateCellLocation();
	}
}
