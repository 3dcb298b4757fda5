/*
 * Builds and drives the app's left side menu. After setControl supplies the hosting MainActivity,
 * initView inflates the menu, builds its entries and attaches an adapter and click listener, both
 * of which receive this layout and call back into its package-private actions. Those actions close
 * the menu and switch the map's fragment, start external activities, show dialogs, or send a local
 * search. The typhoon, congestion, pollen and heatstroke entries first check for 3D mode, map type
 * 6 or hybrid mode, and ask the user before changing the map. sendSearch builds its request from
 * the visible map and the last GPS fix and shows a progress dialog, which stays in
 * progressFragment until dismissProgress closes it.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.UrlLauncher;
import jp.co.weltalin.android.apps.mic.maps.common.AppClock;
import jp.co.weltalin.android.apps.mic.maps.common.CarNaviLink;
import jp.co.weltalin.android.apps.mic.maps.fragment.CongestionBurstListFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.ProgressDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.TyphoonMapFragment;
import jp.co.weltalin.android.apps.mic.maps.location.GpsLocator;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;

/**
 * 左サイドメニュー
 */
public class LeftSideMenuLayout extends RelativeLayout {
    /**
     * Host activity set by setControl. Almost every action dereferences it, so setControl has to
     * run before any menu action is used.
     */
    MainActivity activity;
    /**
     * Request built by the latest sendSearch call; each search replaces it.
     */
    jp.co.weltalin.android.apps.mic.maps.api.LocalSearchRequest searchRequest;
    /**
     * Menu entries built in setupView. The field stays null until initView runs, and hasItems
     * reports exactly that.
     */
    private List<jp.co.weltalin.android.apps.mic.maps.data.SideMenuItem> items;
    private ArrayList<Integer> selectedIndices;
    jp.co.weltalin.android.apps.mic.maps.common.MapManager mapManager;
    /**
     * Progress dialog shown for the current search. showProgress replaces it and dismissProgress
     * sets it back to null.
     */
    private ProgressDialogFragment progressFragment;
    /**
     * Builder from the last showMessageDialog call.
     */
    private AlertDialog.Builder dialogBuilder;
    LayoutInflater inflater;
    /** 1日のミリ秒数 */
    private final long oneDayMillis = 24 * 3600 * 1000;
    /**
     * Menu list taken from the inflated layout. resetList and refreshList use it directly, so they
     * must not run before initView.
     */
    private ListView listView;

    /*
     * 基準日
     */
    private final String cutoffDate = "2014/12/01";

    public LeftSideMenuLayout(Context context) {
        super(context);
    }

    public LeftSideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControl(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * True once initView has built the entries, and false before that.
     */
    public boolean hasItems() {
        return items != null;
    }

    /**
     * Builds the menu on demand rather than in the constructors, so the layout stays empty until a
     * caller asks for it.
     */
    public void initView() {
        setupView(getContext());
    }

    private void setupView(Context context) {
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the menu views become children of this layout, and the returned
        // v is this layout itself.
        View v = inflater.inflate(R.layout.left_menu, this, true);
        // 選択肢を作る
        items = LeftSideMenuItems.create(context);
        selectedIndices = new ArrayList<Integer>();
        listView = (ListView) v.findViewById(R.id.menu_list);
        // The adapter and the click listener both get this layout so they can reach its actions
        // and refresh methods.
        LeftSideMenuAdapter adapter = new LeftSideMenuAdapter(this, context,
                items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LeftSideMenuItemClickListener(this));
        mapManager = new jp.co.weltalin.android.apps.mic.maps.common.MapManager();
    }

    /**
     * リストをリセット
     *
     */
    public void resetList() {
        // Moves the list back to its top before the redraw below.
        listView.setSelectionAfterHeaderView();
        this.refreshList();
    }

    /**
     *表示をリフレッシュする
     */
    public void refreshList() {
        ((LeftSideMenuAdapter) listView.getAdapter()).notifyDataSetChanged();
        // Redraws the visible rows as well, in addition to the adapter's data-change notification
        // above.
        listView.invalidateViews();

    }

    final void refreshMapState() {
        // Reloads map layers with code 203 and a listener bound to this layout, then has the
        // fragment controller resync the map state.
        jp.co.weltalin.android.apps.mic.maps.common.LayerLoader.load(activity,
                new LayerReloadListener(this), 203);

        activity.getFragmentController().syncMapState();

    }

    private void confirmDelete(final String label) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(label + "\u306e\u767b\u9332\u3092\u524a\u9664\u3057\u307e\u3059");
        dialogBuilder.setPositiveButton("OK", new DeleteRegistrationListener(this, label));
        dialogBuilder.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * デバッグ用（処理なし）
     * @param v
     */
    private void setupForDebugMode(View v) {
    }

    /**
     * お問い合わせフォームを開く
     */
    final void openInquiryForm() {
        // Opens the inquiry form through UrlLauncher first and then shows the user-support
        // fragment.
        UrlLauncher.launch("http://redirect.mapapp.example/maps/app/android/menu/inquiryform/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n",
                activity);
        activity.getFragmentController().showFragment("tag_UserSupportFormFragment", true);
    }

    /*
     * このアプリについて
     */
    final void showAboutDialog() {
        // Version name and code come from the app's package info, fetched through AppClock.
        PackageInfo info = AppClock.getPackageInfo(activity);
        String versionName = info.versionName;
        int versionNo = info.versionCode;
        // For example, version name 1.2.0 with code 12 gives the line "ver. 1.2.0 (12)" under the
        // label.
        String replacedVersion = "Application Version : \n\t\t\t" + "ver. "
                + versionName
                + " (" + versionNo + ")";
        String mapEngineVersion = "Map Engine Version : \n\t\t\t" + MapView.getVersion() + " (" + MapView.getFormat()
                + ")";
        String illustMapEngineVersion = "IllustMap Engine Version : \n\t\t\t" + IllustMapView.getVersion();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.about_dialog_maps,
                (ViewGroup) findViewById(R.id.about_layout));
        TextView textVersion = (TextView) view.findViewById(R.id.text_version);
        textVersion.setText(replacedVersion + "\n" + mapEngineVersion + "\n" + illustMapEngineVersion);
        // The license link carries the version name as a query parameter. LinkMovementMethod, set
        // below, makes the link in the TextView respond to taps.
        String linkTextString = "<a href=\"http://promo.mapapp.example/license/android/?v=" + versionName + "\">"
                + activity.getString(R.string.about_license) + "\u306b\u3064\u3044\u3066</a>";
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        TextView textLicense = (TextView) view.findViewById(R.id.text_license);
        textLicense.setText(Html.fromHtml(linkTextString));
        textLicense.setMovementMethod(movementMethod);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u3053\u306e\u30a2\u30d7\u30ea\u306b\u3064\u3044\u3066");
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {}
        });
        // The dialog is skipped while the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            builder.show();
        }
    }

    /*
     * URLからブラウザを開く
     */
    final void openUrl(String url) {
        // Parses the string and hands it to whichever app handles ACTION_VIEW for that URI.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    final void openLocationSettings() {
        // Opens the system screen for location-source settings.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    /*
     * facebook
     */
    final void openFacebook() {
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent. Any exception
            // sends control to the catch branch, which opens the web page instead of the app's own
            // URI scheme.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String url = "fb://profile/123456789012345";
            openLink(url);
        } catch (Exception e) {
            //not installed
            String url = "https://facebook.com/ExampleAtlasApp?_rdr";
            openLink(url);
        }
    }

    /*
     * twitter
     */
    final void openTwitter() {
        try {
            // Same installed-app check and web fallback as openFacebook.
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            String url = "twitter://user?screen_name=ExampleAtlasApp";
            openLink(url);
        } catch (Exception e) {
            //not installed
            String url = "https://twitter.com/ExampleAtlasApp";
            openLink(url);
        }
    }

    /**
     * Same intent as openUrl.
     */
    final void openLink(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * アプリを起動
     * @param manager
     */
    private void launchApp(PackageManager manager, String packageName) {
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        try {
            manager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            activity.startActivity(intent);
        } catch (Exception e) {
            openMarket(packageName);
        }
    }

    /**
     * マーケットを開く
     * @param packageName 対象アプリパッケージ
     */
    private void openMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 検索結果を地図に表示する
     * @param item
     * @param zoomlevel
     */
    private void showSearchResult(jp.co.weltalin.android.apps.mic.maps.data.SearchResultItem item, int zoomlevel) {
        activity.getFragmentController().selectedItem = null;
        activity.getFragmentController().selectedIndex = 0;

        activity.getFragmentController().tapResultController.clear();
        if (activity.getFragmentController().getCurrentFragmentTag().equals("tag_TapResultMiniFragment")) {
            activity.getFragmentController().tapResultController.reload();
        } else {
            activity.getFragmentController().panelAnimator.animate(2);
            activity.getFragmentController().showFragment("tag_TapResultMiniFragment");
        }

        activity.getFragmentController().searchZoomLevel = zoomlevel;

        jp.co.weltalin.android.apps.mic.maps.SpotDetailLoader DbMaster = new jp.co.weltalin.android.apps.mic.maps.SpotDetailLoader(
                activity, item.getName(), item.getUid(), item.getGid(), 0.0F, 0.0F,
                2);
        DbMaster.load();

        if (0 == zoomlevel || 1 == zoomlevel) {
            activity.mapOperator.moveTo(new LatLng(item.getLatitude(),
                    item.getLongitude()), zoomlevel);
        } else {
            activity.mapOperator.moveTo(new LatLng(item.getLatitude(),
                    item.getLongitude()));
        }
    }

    /*
     * 花粉情報マップ表示
     */
    final void showPollenMap() {
        // In 3D mode, with map type 6, or in hybrid mode, this shows the map-mode dialog with its
        // positive and negative links and does not open the pollen map. Otherwise it closes the
        // menu and shows the pollen fragment.
        if (activity.is3dMode() || activity.mapView.getMapController().getMapType() == 6
                || activity.mapOperator.isHybridMode()) {
            activity.getFragmentController().mapModeDialog.show(
                    "http://redirect.mapapp.example/maps/app/android/menu/function/kahundialog/positive/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n",
                    "http://redirect.mapapp.example/maps/app/android/menu/function/kahundialog/negative/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n");
        } else {
            activity.closeSideMenu();
            //花粉情報マップFragmentを表示
            activity.getFragmentController().showFragment("tag_PollenMiniResultFragment");
        }
    }

    final void showHeatstrokeMap() {
        // Same conditions and flow as showPollenMap, but for the heatstroke fragment.
        if (activity.is3dMode() || activity.mapView.getMapController().getMapType() == 6
                || activity.mapOperator.isHybridMode()) {
            activity.getFragmentController().mapModeDialog.show(
                    "http://redirect.mapapp.example/maps/app/android/menu/function/heatstrokedialog/positive/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n",
                    "http://redirect.mapapp.example/maps/app/android/menu/function/heatstrokedialog/negative/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n");
        } else {
            activity.closeSideMenu();
            //熱中症マップFragmentを表示
            activity.getFragmentController().showFragment("tag_HeatstrokeMiniResultFragment");
        }
    }

    final void confirmTyphoonMap() {
        // Under the same three map conditions, a confirmation dialog calls showTyphoonMap only on
        // OK, and the negative button does nothing. Otherwise it switches at once.
        if (activity.is3dMode() || activity.mapView.getMapController().getMapType() == 6
                || activity.mapOperator.isHybridMode()) {
            // 確認ダイアログを出す
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.typhoon_dialog_head));
            builder.setMessage(activity.getString(R.string.typhoon_dialog_text));
            builder.setPositiveButton(activity.getString(R.string.typhoon_dialog_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showTyphoonMap();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.typhoon_dialog_ng), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            if (activity.isFinishing() == false) {
                builder.show();
            }
        } else {
            showTyphoonMap();
        }
    }

    /**
     * Closes the menu, resets the map mode, leaves 3D and applies the standard style. Only then
     * does it read the center and zoom, so an existing typhoon fragment is seeded with the
     * position after these changes, before it is shown.
     */
    final void showTyphoonMap() {
        if (activity != null) {
            activity.closeSideMenu();
            activity.resetMapMode(true);
            if (activity.is3dMode()) {
                activity.exit3dMode();
            }
            if (activity.mapView != null) {
                jp.co.weltalin.android.apps.mic.maps.common.MapStyleUtil.apply(activity.mapView,
                        "standard");
            }
            if (activity.getFragmentController() != null && activity.mapView != null) {
                TyphoonMapFragment fragment = (TyphoonMapFragment) activity.getFragmentController()
                        .findFragment(
                                "tag_TyphoonMapFragment");
                if (fragment != null) {
                    //パラメータをセット
                    fragment.setMapPosition(
                            activity.mapView.getMapController().getCenter(),
                            activity.mapView.getMapController().getZoomLevel());
                }
            }
            //台風マップFragmentを表示
            activity.getFragmentController().showFragment("tag_TyphoonMapFragment");
        }
    }

    /**
     * Closes the menu, sends a search for the eat event key, records the event name on the
     * fragment controller, and shows a notice with that name and key.
     */
    final void showEventMapOne() {
        if (activity != null && activity.getFragmentController() != null) {
            activity.closeSideMenu();

            sendSearch(activity.getString(R.string.pv_event_map_eat));

            activity.getFragmentController().eventMapName = activity.getString(R.string.link_name_event_map_eat);
            showNotice(activity.getString(R.string.link_name_event_map_eat), activity.getString(R.string.pv_event_map_eat));
        }
    }

    /**
     * Same steps as showEventMapOne, using the game event strings.
     */
    final void showEventMapTwo() {
        if (activity != null && activity.getFragmentController() != null) {
            activity.closeSideMenu();

            sendSearch(activity.getString(R.string.pv_event_map_game));

            activity.getFragmentController().eventMapName = activity.getString(R.string.link_name_event_map_game);
            showNotice(activity.getString(R.string.link_name_event_map_game), activity.getString(R.string.pv_event_map_game));
        }
    }

    /**
     * PV計測用
     * 検索を実行する
     * @param str
     */
    private void sendSearch(final String str) {
        // Without a map view nothing is sent and no progress dialog appears.
        if (activity != null && activity.mapView != null) {
            // The page view is tracked according to which event key the query matches. Any other
            // query is not tracked.
            if (str.equals(activity.getString(R.string.pv_event_map_eat))) {
                jp.co.weltalin.android.apps.mic.maps.EventMapOneTracker.trackPageView(activity.tracker);
            } else if (str.equals(activity.getString(R.string.pv_event_map_game))) {
                jp.co.weltalin.android.apps.mic.maps.EventMapTwoTracker.trackPageView(activity.tracker);
            }

            String query = str;
            String bbox = "";
            int zoomlevel = 0;
            String lat = "";
            String lon = "";
            // Reads the bbox, the zoom level converted from the new scale to the old one, and the
            // map center. On any exception, bbox, lat and zoom are reset so that their parameters
            // are left out below.
            try {
                bbox = jp.co.weltalin.android.apps.mic.maps.common.MapBoundsUtil.getBbox(activity.mapView);
                zoomlevel = CoordinateManager.newZoomLevelToOldZoomLevel(activity.mapView
                        .getMapController().getZoomLevel());
                LatLng center = activity.mapView.getMapController().getCenter();
                lat = String.valueOf(center.latitude);
                lon = String.valueOf(center.longitude);
            } catch (Exception e) {
                zoomlevel = 0;
                lat = "";
                bbox = "";
            }
            // Every request sends results as 100.
            String results = "100";
            searchRequest = new jp.co.weltalin.android.apps.mic.maps.api.LocalSearchRequest();
            searchRequest.addParam("query", query);
            searchRequest.addParam("results", results);
            // The bbox is added only when it is non-empty and not all zeros.
            if (!"".equals(bbox) && !"0.0,0.0,0.0,0.0".equals(bbox)) {
                searchRequest.addParam("bbox", bbox);
            }
            if (!"".equals(lat)) {
                searchRequest.addParam("lat", lat);
            }
            if (!"".equals(lon)) {
                searchRequest.addParam("lon", lon);
            }
            // z is left out when the zoom is 0, and that includes the fallback above.
            if (zoomlevel != 0) {
                searchRequest.addParam("z", String.valueOf(zoomlevel));
            }
            // The login cookie is attached only when the activity returns one.
            String ac = activity.getLoginCookie();
            if (ac != null) {
                searchRequest.setUseCookie(true);
                searchRequest.setCookie(ac);
            }
            // バージョン情報
            String version = "";
            PackageManager manager = activity.getPackageManager();
            // If the package lookup fails, version stays empty, but v is still sent.
            try {
                PackageInfo info = manager.getPackageInfo(
                        activity.getPackageName(), 1);
                version = info.versionName; // バージョン名
            } catch (PackageManager.NameNotFoundException e) {
            }
            searchRequest.addParam("v", version);
            // 現在地を取得
            if (GpsLocator.getLastLocation() != null) {
                Location location = GpsLocator.getLastLocation();
                if (location != null) {
                    if (location.getLatitude() != 0
                            && location.getLongitude() != 0) {
                        String nowlat = String.valueOf(location.getLatitude());
                        String nowlon = String
                                .valueOf(location.getLongitude());
                        searchRequest.addParam("nowlat", nowlat);
                        searchRequest.addParam("nowlon", nowlon);
                    }
                }
            }
            // The Handler binds to the calling thread's looper and goes to SearchResultListener
            // together with the converted zoom level. showProgress runs before execute so the
            // dialog is up when the request starts.
            Handler handler = new Handler();
            showProgress();
            searchRequest.execute(new SearchResultListener(this, handler, zoomlevel), activity);
        }
    }

    /**
     * Uses word as both the notice title and its name, and key as the PV key, then lets
     * noticeController show it on the activity.
     */
    private void showNotice(final String word, final String key) {
        final jp.co.weltalin.android.apps.mic.maps.data.NoticeInfo adInfo = new jp.co.weltalin.android.apps.mic.maps.data.NoticeInfo();
        adInfo.setTitle(word);
        adInfo.setPvKey(key);
        adInfo.setName(word);
        activity.noticeController.show(activity, adInfo);
    }

    /**
     * プログレスダイアログを表示
     *
     */
    private void showProgress() {
        // Closes any earlier dialog first, so only one progress dialog is tracked. The new
        // fragment is created even while finishing, but it is not shown then.
        dismissProgress();
        progressFragment = ProgressDialogFragment
                .newInstance(activity.getString(R.string.progress_search));
        if (activity.isFinishing() == false) {
            progressFragment.showDialog(activity.getSupportFragmentManager(),
                    "tag_Progress");
        }
    }

    /**
     * プログレスダイアログを閉じる
     */
    final void dismissProgress() {
        // dismissAllowingStateLoss still closes the dialog after state has been saved. The field
        // is nulled either way, so a second call does nothing.
        if (progressFragment != null) {
            progressFragment.dismissAllowingStateLoss();
        }
        progressFragment = null;
    }

    /**
     * メッセージダイアログを表示
     */
    final void showMessageDialog(String alert) {
        // Any exception while building or showing the dialog is swallowed.
        try {
            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(alert);
            dialogBuilder.setPositiveButton(activity.getString(R.string.button_close), null);
            if (activity.isFinishing() == false) {
                dialogBuilder.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 指定した日付を基準日と比較する
     * @param date
     * @return 基準日より1日以上前の日付なら false, それ以外（解析できない場合を含む）は true
     */
    final Boolean isBeforeCutoff(String date) {
        // Parses with the default locale's date style. Suppose that style reads 2014/11/29:
        // daysBetween(2014/12/01, 2014/11/29) gives 2, and 2 > 0 returns false. The same date or a
        // later one gives 0 or less and returns true, as does any ParseException on either string.
        Date d = null;
        Boolean isBefore = true;
        try {
            // 時間を取得
            d = DateFormat.getDateInstance().parse(date);

            // 切替日を取得
            Date cutoff = DateFormat.getDateInstance().parse(cutoffDate);

            // 時間の比較
            isBefore = daysBetween(cutoff, d) > 0 ? false : true;
        } catch (ParseException e) {
            isBefore = true;
        }
        return isBefore;
    }

    /**
     * ２つの日付の差を日単位で返します。
     * ２つ日付の日時が、２４時間離れている場合は、１日として集計します。
     * @param sDate1 比較日付1
     * @param sDate2 比較日付2
     * @return 結果（１日は、24h）
     */
    private int daysBetween(Date sDate1, Date sDate2) {
        // Returns date1 minus date2 in whole 24-hour units, and the division truncates toward
        // zero. For example, 36 hours gives 1, 23 hours gives 0, and minus 36 hours gives minus 1.
        long msEach = 24 * 60 * 60 * 1000;
        long msDate1 = sDate1.getTime();
        long msDate2 = sDate2.getTime();
        return (int) ((msDate1 - msDate2) / msEach);
    }

    // 渋滞玉転マップ
    final void confirmCongestionBurst() {
        // Same confirmation pattern as confirmTyphoonMap, leading to showCongestionBurst and
        // reusing the typhoon OK and NG button strings.
        if (activity.is3dMode() || activity.mapView.getMapController().getMapType() == 6
                || activity.mapOperator.isHybridMode()) {
            // 確認ダイアログを出す
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.congestion_burst_dialog_head));
            builder.setMessage(activity.getString(R.string.congestion_burst_dialog_text));
            builder.setPositiveButton(activity.getString(R.string.typhoon_dialog_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showCongestionBurst();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.typhoon_dialog_ng), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            if (activity.isFinishing() == false) {
                builder.show();
            }
        } else {
            showCongestionBurst();
        }
    }

    /**
     * Same sequence as showTyphoonMap, seeding and then showing the congestion list fragment.
     */
    final void showCongestionBurst() {
        if (activity != null) {
            activity.closeSideMenu();
            activity.resetMapMode(true);
            if (activity.is3dMode()) {
                activity.exit3dMode();
            }
            if (activity.mapView != null) {
                jp.co.weltalin.android.apps.mic.maps.common.MapStyleUtil.apply(activity.mapView,
                        "standard");
            }
            if (activity.getFragmentController() != null && activity.mapView != null) {
                CongestionBurstListFragment fragment = (CongestionBurstListFragment) activity.getFragmentController()
                        .findFragment(
                                "tag_CongestionBurstListFragment");
                if (fragment != null) {
                    //パラメータをセット
                    fragment.setMapPosition(activity.mapView.getMapController().getCenter(), activity.mapView
                            .getMapController().getZoomLevel());
                }
            }
            //渋滞リストFragmentを表示
            activity.getFragmentController().showFragment("tag_CongestionBurstListFragment");
        }
    }

    // 他アプリ連携
    final void openCarNavi() {
        // Does nothing without a map view or controller. Otherwise it passes the current map
        // center to the car navigation app when that app is installed, and shows its install
        // dialog when it is not.
        if (activity.mapView == null || activity.mapView.getMapController() == null) {
            return;
        }
        if (CarNaviLink.isInstalled(activity)) {
            Intent intent = CarNaviLink.createNaviIntent(activity.mapView.getMapController().getCenter());
            activity.startActivity(intent);
        } else {
            CarNaviLink.showInstallDialog(activity);
        }
    }
}
