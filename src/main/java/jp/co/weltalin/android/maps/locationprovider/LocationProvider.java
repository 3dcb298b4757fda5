package jp.co.weltalin.android.maps.locationprovider;

import android.location.Criteria;

import java.util.regex.Pattern;

/**
 * Base for the custom providers. It checks the shared Criteria fields and then asks the subclass
 * for its own conditions.
 */
public abstract class LocationProvider implements ILocationProvider {
	
	
	static final String BAD_CHARS_REGEX = "[^a-zA-Z0-9]";
	private static final String TAG = "LocationProvider";
	private final String mName;

	protected LocationProvider(String name) {
		super();
		
		if (Pattern.compile(BAD_CHARS_REGEX).matcher(name).find()) {
			throw new IllegalArgumentException("name " + name + " contains an illegal character");
		}
		mName = name;
	}

	/**
	 * 「名前」を取得します。
	 * @return String
	 */
	@Override
	public String getName() {
		return mName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean meetsCriteria(Criteria criteria) {
		// Fine accuracy rejects coarse providers. Power constants are compared by value, so the
		// provider's requirement must not exceed the requested one, unless none is requested. checkDetailCriteria runs only
		// if every earlier check passes.
		return
			(!criteria.isAltitudeRequired() || supportsAltitude())
			&&
			(!criteria.isBearingRequired() || supportsBearing())
			&&
			(criteria.isCostAllowed() || !hasMonetaryCost())
			&&
			(!criteria.isSpeedRequired() || supportsSpeed())
			&&
			(criteria.getAccuracy() != Criteria.ACCURACY_FINE || getAccuracy() != Criteria.ACCURACY_COARSE)
			&&
			(criteria.getPowerRequirement() == Criteria.NO_REQUIREMENT || getPowerRequirement() <= criteria.getPowerRequirement())
			&&
			checkDetailCriteria(criteria)
		;
	}
	
	/**
	 * Check provider specific criteria.<br>
	 * LocationProvider の{@link #meetsCriteria(Criteria)} にあらかじめ用意されている判定に加えて、各プロバイダ固有の判定条件があれば {@link Criteria} に基づいて true または false を返します。
	 * If the provider have some specific criterions, true or false will be returned. Note that prepared default criterions in {@link #meetsCriteria(Criteria)} will be checked before this call.
	 */
	protected abstract boolean checkDetailCriteria(Criteria criteria);
}
