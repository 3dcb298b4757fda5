/*
 * Abstract base that ties a navigation fragment to the main activity's map and layout. It draws a
 * searched route on the map through RouteDrawer and puts section pins and markers on an
 * ArrowOverlay. It also builds the start-to-goal summary header, shows, hides and resizes the
 * shared container, bottom bar and detail panel, and owns a progress dialog and a sheet. The
 * fragment is held weakly and every activity, map and resource lookup goes through it, so most
 * helpers return null or do nothing once the fragment or activity is gone. Pin markers, the
 * overlay, the marker bitmap map and the cached route coordinates are created lazily; clear()
 * releases them and later draw calls create them again.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.MainLayoutHelper;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.common.ArrowOverlay;
import jp.co.weltalin.android.apps.mic.maps.common.InfoContainerView;
import jp.co.weltalin.android.apps.mic.maps.common.MarkerOverlayItem;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.apps.mic.maps.data.route.GuideDetailData;
import jp.co.weltalin.android.apps.mic.maps.data.route.LocationEvent;
import jp.co.weltalin.android.apps.mic.maps.fragment.ProgressDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviFragmentBase;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviStartFragment;
import jp.co.weltalin.android.apps.mic.maps.view.DetailPanel;
import jp.co.weltalin.android.apps.mic.maps.view.BottomBar;
import jp.co.weltalin.android.apps.mic.maps.view.RouteDrawer;
import jp.co.weltalin.android.apps.mic.maps.view.MarkerFactory;
import jp.co.weltalin.android.apps.mic.maps.view.DistanceFormatter;
import jp.co.weltalin.android.maps.IndoorListener;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.figure.MarkerBitmap;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLandmarkData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;

public abstract class TohoNaviController implements IndoorListener {

    public static final String TAG = TohoNaviController.class.getSimpleName();

    /** コンテナレイアウトへの参照 */
    private View containerView;

    /** 経路描画オブジェクト */
    protected RouteDrawer routeDrawer = null;

    /** ピンマーカーオブジェクト */
    private PinMarkers pinMarkers;

    /** マーカーを載せるオーバーレイ */
    private ArrowOverlay overlay;

    /** 経路の緯度経度リスト */
    private ArrayList<ArrayList<LatLng>> routeLatLngs;

    /** フラグメントへの弱参照 */
    private WeakReference<NaviFragmentBase> fragmentRef;

    /** マーカー用ビットマップ */
    private HashMap<Integer, Bitmap> markerBitmaps;

    /** 経路詳細 */
    private GuideDetailData routeInfo;
    
    /** ProgressDialogFragment */
    private ProgressDialogFragment progressDialog;

    /** シート */
    private SheetController sheet;
    
    /** 非表示にする前に詳細が開いていたか */
    private boolean hadDetailOpen;

    /** 経路詳細表示中フラグ */
    private boolean detailExpanded;
    
    public TohoNaviController(final NaviFragmentBase fragment, final View layout) {
        // Must be assigned first: getMapView and the RouteDrawer construction below both reach the
        // activity through this reference.
        fragmentRef = new WeakReference<NaviFragmentBase>(fragment);
        setContainerView(layout);
        markerBitmaps = new HashMap<Integer, Bitmap>();
        routeDrawer = new RouteDrawer((MainActivity) fragment.getActivity());
        AppLog.debug("IndoorRoute", "new mRouteDrawer:"+ routeDrawer);
        AppLog.debug("IndoorRoute", "addIndoorListener mapview:"+ getMapView());
        // Registration only happens when the activity exists and is not finishing, because
        // getMapView returns null otherwise; without it onCurrentFloorIdChanged is never called.
        if(getMapView() != null){
        	getMapView().addIndoorListener(this);
        }
        // Stays null until createSheet, so releaseSheet is a no-op before then.
        sheet = null;
    }

    /**
     * On resume the container's current visibility is kept; only a fresh restore forces it
     * visible.
     */
    public void restoreContainer(boolean isResume) {
        if (!isResume) {
            setContainerVisible(true);
        }
    }

    /**
     * Hiding uses GONE, so the container also gives up its layout space. setVisibility is only
     * called when the state actually changes, and nothing happens when there is no container
     * layout.
     */
    public void setContainerVisible(boolean isVisible) {
        View parentLayout = getContainerLayout();
        if (parentLayout != null) {
            final int visibility = parentLayout.getVisibility();
            if (isVisible) {
                if (visibility != View.VISIBLE) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (View.GONE != visibility) {
                    parentLayout.setVisibility(View.GONE);
                }
            }
            AppLog.debug(TAG, "Container Visible: " + isVisible);
        }
    }

    /**
     * Returns null when the fragment has been collected, the activity is finishing, or the layout
     * helper is missing, so callers must null-check.
     */
    protected RelativeLayout getContainerLayout() {
        RelativeLayout layout = null;
        final MainActivity a = getMainActivity();
        if (a != null && !a.isFinishing()) {
            final MainLayoutHelper helper = a.getLayoutHelper();
            if (helper != null) {
                layout = helper.getContainerLayout();
            }
        }
        return layout;
    }

    /**
     * The color is an ARGB int wrapped in a ColorDrawable; it is skipped silently when the
     * activity is gone.
     */
    public void setActionBarColor(final int color) {
        if (getMainActivity() != null) {
            final ColorDrawable colorDrawable = new ColorDrawable(color);
            getMainActivity().getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * 経路概要を表示するビューを生成します。
     * @param context Context
     * @param container InfoContainerView
     * @return InfoContainerView
     */
    public View buildInfoView(final Context context, final InfoContainerView container) {
        // Precondition: setRouteInfo must have been called with data that has a summary, because
        // the names and texts come from getRouteSummary. Price and transfer count come from the
        // fragment's search result instead, and are added only when that result has route
        // information.
        final LocationEvent event = getRouteSummary();
        final Resources r = context.getResources();
        // Density turns dp into pixels; at density 2.0 the 9 dp left padding becomes 18 px.
        final float dp = r.getDisplayMetrics().density;
        container.setId(R.id.tohonavi_infocontainer);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        container.setPadding((int) (9 * dp), 0, 0, 0);
        final LinearLayout routeRow = new LinearLayout(context);
        routeRow.setOrientation(LinearLayout.HORIZONTAL);
        routeRow.addView(createTextView(context, event.getStartName(), 14, Color.WHITE));
        final int space = (int) (4 * dp);
        final TextView separator = createTextView(context, "＞", 14, Color.WHITE);
        separator.setPadding(space, 0, space, 0);
        routeRow.addView(separator);
        routeRow.addView(createTextView(context, event.getGoalName(), 14, Color.WHITE));
        container.addView(routeRow);
        final LinearLayout summaryRow = new LinearLayout(context);
        summaryRow.setOrientation(LinearLayout.HORIZONTAL);
        summaryRow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // A color of 0 makes createTextView keep the theme's default text color instead of white.
        summaryRow.addView(createTextView(context, event.getSummaryText(), 14, 0));
        final TextView text = createTextView(context, event.getDetailText(), 12, 0);
        text.setPadding((int) (14 * dp), 0, 0, 0);
        summaryRow.addView(text);
        final NKDetailSearchResult routeResult = getRouteResult();
        if (routeResult != null && routeResult.getInformation() != null) {
            final NKRouteData data = routeResult.getInformation();
            final int transfer = data.getTransferCount();
            final int price = data.getTotalPriceYen();
            // The same pixel margin is used as left padding for both the price and the transfer
            // labels.
            final int margin = r.getDimensionPixelSize(2131230852);
            // A price of 0 or less adds no label. For 1200 the locale number format gives, for
            // example, "1,200", which is then inserted into the string resource.
            if (price > 0) {
                final NumberFormat nf = NumberFormat.getNumberInstance();
                final String sPrice = nf.format(price);
                final TextView tv = createTextView(context, r.getString(2131165974, sPrice), 14, 0);
                tv.setPadding(margin, 0, 0, 0);
                summaryRow.addView(tv);
            }
            // Only routes with at least one transfer get a transfer-count label.
            if (transfer > 0) {
                final TextView tv = createTextView(context, r.getString(2131165975, transfer), 14, 0);
                tv.setPadding(margin, 0, 0, 0);
                summaryRow.addView(tv);
            }
        }
        container.addView(summaryRow);
        return container;
    }

    /**
     * The size is in dip, so it scales with density. A color of 0 is treated as "not set" and
     * leaves the default color. Text is forced to one line and ellipsized at the end. The layout
     * params are a LinearLayout.LayoutParams subtype that centers the view vertically in its row.
     */
    protected TextView createTextView(final Context context, final String text, final int textSize, final int xmlTextColor) {
        final TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (xmlTextColor != 0) {
            tv.setTextColor(xmlTextColor);
        }
        tv.setIncludeFontPadding(false);
        tv.setGravity(Gravity.BOTTOM);
        tv.setLines(1);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        final LinearLayout.LayoutParams lp = new ActionMenuView.LayoutParams(
                ActionMenuView.LayoutParams.WRAP_CONTENT,
                ActionMenuView.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * Returns null when no route info has been set.
     */
    public LocationEvent getRouteSummary() {
        final GuideDetailData info = getRouteInfo();
        return info != null ? info.getSummary() : null; 
    }

    /**
     * Tears down in order: pins, overlay items, marker bitmaps, cached coordinates, the map, then
     * the bottom bar. markerBitmaps is left null; drawRouteOnMap creates it again on the next
     * draw.
     */
    public void clear() {
        AppLog.debug(TAG, "#clear");
        clearPinMarkers();
        if (getOverlay() != null) {
            getOverlay().removeAll();
        }
        setOverlay(null);
        if (markerBitmaps != null) {
            for (Map.Entry<Integer, Bitmap> m : markerBitmaps.entrySet()) {
                final Integer key = m.getKey();
                final Bitmap bitmap = m.getValue();
                if (bitmap != null) {
                    AppLog.debug(TAG, " " + key + " recycle()");
                    bitmap.recycle();
                }
                // Replacing a value for an existing key is not a structural change, so iterating
                // the entry set continues safely before the final clear().
                markerBitmaps.put(key, null);
            }
            markerBitmaps.clear();
            markerBitmaps = null;
        }
        routeLatLngs = null;
        final MainActivity a = getMainActivity();
        if (a != null && !a.isFinishing()) {
            a.clearMap();
        }
        if (a != null) {
            // Unlike clearMap above, the bottom bar is reset even when the activity is finishing,
            // as long as it still exists.
            a.getLayoutHelper().bottomBar.reset();
        }
    }

    /**
     * Static so it can be called without a controller. It finds the start fragment by its tag,
     * casts it to NaviStartFragment, and asks it to clear its route with true.
     */
    public static void clearStartFragment(final MainActivity a) {
        if (a != null && !a.isFinishing()) {
            final Fragment f = a.getLayoutHelper().findFragmentByTag("tag_tohonavi_start");
            if (f != null) {
                ((NaviStartFragment) f).clearRoute(true);
                AppLog.debug(TAG, "clear");
            }
        }
    }

    /**
     * Only the height of the container's existing RelativeLayout params is reset, to a dimension
     * resource; the width and rules are kept.
     */
    public void revertHeight() {
        final MainActivity a = getMainActivity();
        if (a != null && !a.isFinishing()) {
            final Resources r = a.getResources();
            final MainLayoutHelper helper = a.getLayoutHelper();
            if (helper != null) {
                final RelativeLayout parentContainer = helper.getContainerLayout();
                if (parentContainer != null) {
                    final RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) parentContainer.getLayoutParams();
                    params.height = r.getDimensionPixelSize(2131230742);
                    parentContainer.setLayoutParams(params);
                    AppLog.debug(TAG, "Revert Height: " + params.height);
                }
            }
        }
    }

    /**
     * Precondition: the fragment must still be alive, since its search result and activity are
     * used directly. The overlay is created before drawing so that drawSectionMarkers adds to it.
     */
    public void drawRoute(int section, boolean isTutorial) {
        final NaviFragmentBase fragment = getFragment();
        final NKDetailSearchResult result = fragment.getSearchResult();
        final MainActivity a = (MainActivity) fragment.getActivity();
        if (getOverlay() == null) {
            setOverlay(new ArrowOverlay());
        }
        drawRouteOnMap(a, result, section, isTutorial);
        drawSectionMarkers(a, result.getInformation().getSectionDatas());
    }
    /**
     * 経路描画(マップ)
     * @param a MainActivity
     * @param result NKDetailSearchResult
     * @param section int
     * @param isTutorial boolean
     */
    private void drawRouteOnMap(final MainActivity a, final NKDetailSearchResult result, final int section, boolean isTutorial) {
        // clear() sets this map to null, so it is recreated here before any new draw.
        if (markerBitmaps == null) {
            markerBitmaps = new HashMap<Integer, Bitmap>();
        }
        routeDrawer.draw(result); 
        AppLog.debug("IndoorRoute", "draw mRouteDrawer:"+ routeDrawer);
        // In tutorial mode, location following is stopped first so the camera is not pulled back
        // to the user while the route is fitted into the adjust rect.
        if (isTutorial) {
            if (a != null && a.getLocationController().isFollowing()) {
                a.stopFollowing();
            }
            if (getActivityResources() != null) {
                Rect adjustRect = getAdjustRect(a, section);
            	routeDrawer.fitToRect(adjustRect, 500, null);
            }
        }
    }

    /**
     * Draws on top of whatever is already on the map; unlike replaceRoute, existing pins and
     * overlay items are not removed first.
     */
    protected void showRoute(final NKDetailSearchResult info) {
        routeDrawer.draw(info);
        drawSectionMarkers(getMainActivity(), info.getInformation().getSectionDatas());
    }

    /**
     * Old pins, overlay items and map contents are removed before redrawing, so markers from the
     * previous route do not remain. The whole call is skipped if the activity is gone or
     * finishing.
     */
    public void replaceRoute(final NKDetailSearchResult result) {
        final MainActivity a = getMainActivity();
        if (a != null && !a.isFinishing()) {
            clearPinMarkers();
            if (getOverlay() != null) {
                getOverlay().removeAll();
            }
            setOverlay(null);
            a.clearMap();
            routeDrawer.draw(result);
            drawSectionMarkers(a, result.getInformation().getSectionDatas());
        }
    }

    /**
     * セクションマーカーを描画する
     * @param a MainActivity
     * @param data セクションデータのリスト
     */
    public void drawSectionMarkers(final MainActivity a, final ArrayList<NKSectionData> data) {
        a.getResources();
        final MapView map = a.mapView;
        final PinMarkers pins = getPinMarkers();
        if (getOverlay() == null) {
            setOverlay(new ArrowOverlay());
        }
        final int minSize = data.size();
        final int lastIndex = minSize - 1;
        for (int i = 0; i < minSize; i++) {
            final NKSectionData s = data.get(i);
            final LatLng geocoord = s.getLandmarkLatLng();
            int flag = s.getTrafficBit();
            if (i == 0) {
                final SectionPin sp = new SectionPin(0, pins.startPin.createPin(geocoord));
                pins.sectionPins.add(sp);
            } else if (i == lastIndex) {
                final LatLng purposeMarkerPosition = MarkerFactory.getMarkerLatLng(s, true);
                final SectionPin pin = new SectionPin(minSize - 1, pins.goalPin.createPin(purposeMarkerPosition));
                pins.sectionPins.add(pin);
                getOverlay().addItem(pins.goalPin);
            } else {
                final Bitmap defaultIcon = pins.icons.defaultIcon;
                final int type = s.getFromLandmark().getType();
                final NKLandmarkData landmark = s.getFromLandmark();
                // These offsets are passed to createPin; gate icons use 18 and 22 instead.
                int x = 11;
                int y = 20;
                final Bitmap icon;
                // Gate checks come before the type bits, so a gate landmark always gets a gate
                // icon whatever its type. After that the bits are tried in the order 2, 8, 1. For
                // example, type 10 (2|8) picks the rail icon.
                if (landmark.isTicketGate()) {
                    x = 18;
                    y = 22;
                    icon = pins.icons.ticketGateIcon;
                } else if (landmark.isEntryOrExitGate()) {
                    x = 18;
                    y = 22;
                    icon = pins.icons.gateIcon;
                } else if ((type & 2) == 2) {
                    icon = pins.icons.railIcon;
                } else if ((type & 8) == 8) {
                    icon = pins.icons.airIcon;
                } else if ((type & 1) == 1) {
                    icon = pins.icons.shipIcon;
                } else {
                    // 対象外の種別にはマーカーを置かない
                    if ((type & 4) != 4 && (type & 0x20) != 32 && (type & 0x40) != 64) {
                        continue;
                    }
                    icon = pins.icons.busIcon;
                }
                // Walking and transfer sections are skipped even after an icon was chosen. No
                // SectionPin is stored for them, so the section indices in sectionPins can have
                // gaps.
                if (DistanceFormatter.isWalking(flag) || DistanceFormatter.isTransfer(flag)) {
                    continue;
                } else {
                    MarkerBitmap bitmap = new MarkerBitmap(icon, 0.453700f,0.0f);
                    final MarkerOverlayItem marker = new MarkerOverlayItem(map, bitmap);
                    final SectionPin pin = new SectionPin(i, marker.createPin(geocoord, x, y));
                    pins.sectionPins.add(pin);
                    getOverlay().addItem(marker);
                    // Markers are also tracked in pins.markers, in addition to the overlay, so
                    // PinMarkers can clear them later.
                    pins.markers.add(marker);
                }
            }
        }
        getOverlay().addItem(pins.startPin);
    }
    
    /**
     * 経路描画用のマージンをもつセンターリングを生成します。
     * @param context Context
     * @param viewHeight int
     * @return Rect
     */
    public static Rect getAdjustRect(Context context, int viewHeight) {
        return computeAdjustRect(context, viewHeight);
    }
    
    /**
     * 経路描画用のマージンをもつセンターリングを生成します。
     * @param context Context
     * @param viewHeight int
     * @return Rect
     */
    public static Rect computeAdjustRect(Context context, int viewHeight) {
        AppLog.debug(TAG, "getAdjustRectSize");

        Resources resource = context.getResources();
        final Point size = Utils.getScreenSize(context);
        final int screenWidth = size.x;
        final int screenHeight = size.y;

        int firstOffset = resource.getDimensionPixelOffset(2131230829);
        int secondOffset = resource.getDimensionPixelOffset(2131230828);
        // Takes the larger of the two offsets.
        int topOffset = firstOffset <= secondOffset ? secondOffset : firstOffset;
        int left = resource.getDimensionPixelSize(2131230826);
        int top = topOffset + (resource.getDimensionPixelSize(2131230726) + left / 3);
        int right = screenWidth - left;
        int bottom = screenHeight - viewHeight - left - left / 3;
        AppLog.debug(TAG, "viewHeight: " + viewHeight + " screenHeight: " + screenHeight + " rect.top: " + top +  " left: " + left + " right: " + right + " bottom: " + bottom);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Reads the sections from routeInfo, not from the fragment's result, and returns null if any
     * level along the way is missing.
     */
    public ArrayList<NKSectionData> getSectionDatas2() {
        ArrayList<NKSectionData> datas = null;
        final GuideDetailData d = getRouteInfo();
        if (d != null) {
            final NKDetailSearchResult r = d.getSearchResult();
            if (r != null) {
                final NKRouteData rd = r.getInformation();
                datas = rd != null ? rd.getSectionDatas() : null;
            }
        }
        return datas;
    }

    /**
     * Returns null when there is no list or the index is not below its size.
     */
    public NKSectionData getSectionData(final int section) {
        NKSectionData sectionData = null;
        final ArrayList<NKSectionData> list = getSectionDatas2();
        if (list != null && list.size() > section) {
            sectionData = list.get(section);
        }
        return sectionData;
    }

    /**
     * 0 means no route info, the same value as route info with no flags.
     */
    public int getRouteFlags() {
        final GuideDetailData data = getRouteInfo();
        return data != null ? data.getFlags() : 0;
    }
    
    /***************************************************************************
     * Getter and Setter
     ***************************************************************************/
    public View getContainerView() {
        return containerView;
    }

    /**
     * Created lazily on first use and again after clearPinMarkers. Precondition: the activity must
     * exist, because its map view is read without a check.
     */
    protected PinMarkers getPinMarkers() {
        final MainActivity activity = getMainActivity();
        final MapView map = activity.mapView;
        if (pinMarkers == null) {
            AppLog.info(TAG, "create new pin markers");
            pinMarkers = PinMarkers.create(activity, map);
        }
        return pinMarkers;
    }

    /**
     * The reference is dropped after clearing, so the next getPinMarkers call builds a fresh set.
     */
    public void clearPinMarkers() {
        if (pinMarkers != null) {
            pinMarkers.clear();
        }
        pinMarkers = null;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public ArrowOverlay getOverlay() {
        return overlay;
    }

    public void setOverlay(ArrowOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Comes live from the fragment, which may differ from the search result inside routeInfo.
     */
    public NKDetailSearchResult getRouteResult() {
        final NaviFragmentBase fragment = getFragment();
        return fragment != null ? fragment.getSearchResult() : null;
    }

    /**
     * Returns null after the fragment has been garbage-collected.
     */
    public NaviFragmentBase getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    protected MainActivity getMainActivity() {
        final NaviFragmentBase fragment = getFragment();
        return fragment != null ? (MainActivity) fragment.getActivity() : null;
    }

    /**
     * Returns null while the activity is finishing, so no listener or drawing reaches a dying map.
     */
    protected MapView getMapView() {
        final MainActivity a = getMainActivity();
        return a != null && !a.isFinishing() ? a.mapView : null;
    }

    protected Resources getActivityResources() {
        final MainActivity a = getMainActivity();
        return a != null ? a.getResources() : null;
    }

    /**
     * Returns null for an index at or beyond the number of sections.
     */
    public ArrayList<LatLng> getRouteLatLngsAt(final int section) {
        final ArrayList<ArrayList<LatLng>> datas = getRouteLatLngList();
        return datas != null && datas.size() > section ? datas.get(section) : null;
    }

    /**
     * Cached after the first successful read; only clear() resets the cache. While no result is
     * available it stays null and the read is retried on the next call.
     */
    public ArrayList<ArrayList<LatLng>> getRouteLatLngList() {
    	if (routeLatLngs == null) {
            final NKDetailSearchResult r = getRouteResult();
            if (r != null) {
                final NKRouteData data = r.getInformation();
                routeLatLngs = data != null ? data.getRouteLatLngs() : null;
            }
        }
        return routeLatLngs;
    }

    public GuideDetailData getRouteInfo() {
        return routeInfo;
    }

    /**
     * Feeds getRouteSummary, getSectionDatas2 and getRouteFlags.
     */
    public void setRouteInfo(final GuideDetailData routeInfo) {
        this.routeInfo = routeInfo;
    }
    /**
     * 指定位置の経路情報を表示する
     * @param section セクションのインデックス
     */
    public void selectSection(int section) {
        // Ignored when the fragment has been collected.
        final NaviFragmentBase a = getFragment();
        if (a != null) {
            a.selectSection(section);
        }
    }

    /**
     * 現在選択されている案内セグメントのインデックスを取得します。
     * @return int
     */
    public int getCurrentSectionIndex() {
        // Falls back to 0, the first section, when the fragment is gone.
        final NaviFragmentBase a = getFragment();
        return a != null ? a.getCurrentSectionIndex() : 0;
    }

    /**
     * Requires a live activity; there is no null check.
     */
    protected int getMapMode() {
        return getMainActivity().getMapModeManager().getMode();
    }

    public void setMapMode(int mode) {
        getMainActivity().getMapModeManager().setMode(mode);
    }

    /**
     * 下部のボトムバーの表示状態を変更します。
     * @param isVisible boolean
     */
    protected void setDetailViewVisible(final boolean isVisible) {
        // Hiding records whether the detail panel was open and closes it; showing reopens it only
        // if it was open at the last hide. hadDetailOpen starts false, so a show without an
        // earlier hide never opens the panel.
        final MainActivity a = getMainActivity();
        if (a != null && !a.isFinishing() && a.getLayoutHelper() != null) {
            final MainLayoutHelper cf = a.getLayoutHelper();
            final DetailPanel detailContainer = cf.detailPanel;
            final BottomBar bottomBar = cf.bottomBar;
            final View bottomBarTitleContainer = bottomBar.getTitleContainer();
            final View bottomTextContainer = bottomBar.getTextContainer();
            int visibility = View.GONE;
            if (isVisible) {
                if (hadDetailOpen) {
                    detailContainer.setOpen(true);
                }
                visibility = View.VISIBLE;
            } else {
                hadDetailOpen = detailContainer.isOpen();
                if (hadDetailOpen) {
                    detailContainer.setOpen(false);
                }
            }
            bottomBarTitleContainer.setVisibility(visibility);
            bottomTextContainer.setVisibility(visibility);
        }
    }

    /**
     * Uses screen coordinates. A ratio above 0 scales the bottom edge: top 200, height 800 and
     * ratio 0.7 give a bottom of 700, while a ratio of 0 or less keeps 1000.
     */
    protected static Rect getViewRect(final View v, final float sheetRatio) {
        final int[] positions = new int[2];
        v.getLocationOnScreen(positions);
        final int bottom = (0.0f < sheetRatio) ? (int) ((positions[1] + v.getHeight()) * sheetRatio) : positions[1] + v.getHeight();
        final Rect rect = new Rect(positions[0], positions[1], positions[0] + v.getWidth(), bottom);
        return rect;
    }

    @Override
    public void onCurrentFloorIdChanged(MapView view, int floorId) {
        // Passes the map view and the new floor id to the route drawer; nothing happens if the
        // drawer is null.
        if (routeDrawer != null) {
        	routeDrawer.onFloorChanged(view, floorId);
        }
    }

    public static void updateRidingPosition(final View posFront, final View posMiddle,
            final View posBack, final View label, final NKSectionData data) {
        // All three position views and the label are hidden first, so a missing, empty or "NONE"
        // text leaves everything hidden. Otherwise all three become visible but disabled, and
        // those named by the tokens are enabled. For example, tokens 前 and 後 enable front and back
        // and leave middle visible but disabled. Null views are logged with their index 0 to 2 and
        // skipped, and unknown tokens are ignored.
        final String position = data.ridingPositionText;
        final View[] positions = { posFront, posMiddle, posBack };
        AppLog.debug(TAG, "Raiding Position: " + position);
        int index = 0;
        for (final View v : positions) {
            if (v != null) {
                v.setVisibility(View.GONE);
            } else {
                AppLog.error(TAG, "RidingPosition View is Null: " + index);
            }
            index++;
        }
        if (label != null) {
            label.setVisibility(View.GONE);
        }
        if (position != null && !"".equals(position)
                && !"NONE".equals(position)) {
            final String[] pos = position.split(jp.co.weltalin.android.navikit.c.a);
            if (label != null) {
                label.setVisibility(View.VISIBLE);
            }
            for (final View v : positions) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                    v.setEnabled(false);
                }
            }
            for (final String p : pos) {
                View v = null;
                if ("前".equals(p)) {
                    v = posFront;
                } else if ("中".equals(p)) {
                    v = posMiddle;
                } else if ("後".equals(p)) {
                    v = posBack;
                }
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                    v.setEnabled(true);
                }
            }
        }
    }

    /**
     * シートの位置を取得します。
     * @return float
     */
    public float getSheetRatio() {
        // 0.7 is returned when the activity is gone or finishing; otherwise the ratio is read as a
        // float from a resolved value resource.
        float ratio = 0.7f;
        final MainActivity a = getMainActivity();
        if (a != null && !a.isFinishing()) {
            final TypedValue typedValue = new TypedValue();
            a.getResources().getValue(2131230911, typedValue, true);
            ratio = typedValue.getFloat();
        }
        return ratio;
    }

    public boolean isDetailExpanded() {
        return detailExpanded;
    }

    public void setDetailExpanded(boolean expanded) {
        detailExpanded = expanded;
    }

    protected void showProgress(final String message) {
        AppLog.debug(TAG, "show progress: " + message);
        // Any dialog already shown is dismissed first, so only one is tracked at a time. Allowing
        // state loss lets it be shown after the activity state is saved. Requires a live activity.
        hideProgress();
        progressDialog = ProgressDialogFragment.newInstance(message, false);
        progressDialog.showAllowingStateLoss(getMainActivity().getSupportFragmentManager(), "tag_Progress");
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Only MINI shows the mini views. Every other status hides them with INVISIBLE, so they keep
     * their layout space.
     */
    protected void setDetailViewStatus(DetailViewStatus detailViewStatus) {
         MainLayoutHelper cf = getMainActivity().getLayoutHelper();
         if (DetailViewStatus.MINI == detailViewStatus) {
             cf.detailPanel.miniView.setVisibility(View.VISIBLE);
             cf.bottomBar.miniView.setVisibility(View.VISIBLE);
        } else {
            cf.detailPanel.miniView.setVisibility(View.INVISIBLE);
            cf.bottomBar.miniView.setVisibility(View.INVISIBLE);
        }
    }
    
    public void releaseSheet() {
        // Does nothing until createSheet has run.
        if(sheet != null)
            sheet.update();
    }

    /**
     * Replaces any earlier sheet. The screen height is assigned before the first update call.
     */
    public void createSheet(){
        sheet = SheetController.create(getMainActivity());
        final Point point = Utils.getScreenSize(getMainActivity());
        sheet.screenHeight = point.y;
        sheet.update();
    }

    public SheetController getSheet() {
        return sheet;
    }

    /**
     * Of these values, only MINI is treated differently by setDetailViewStatus.
     */
    public enum DetailViewStatus {
        MINI,
        MAX,
        MEDIUM,
        DEFAULT
    }
}
