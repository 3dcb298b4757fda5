package jp.co.weltalin.android.apps.mic.maps.tohonavi;

enum TohoNaviMainController$NaviViewMode {
    NaviView,
    ListView,
    HalfView;
}
