package jp.co.weltalin.android.maps.locationprovider;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
