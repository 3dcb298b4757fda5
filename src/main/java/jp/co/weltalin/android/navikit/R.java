package jp.co.weltalin.android.navikit;

public final class R {
    private R() {
    }
}
