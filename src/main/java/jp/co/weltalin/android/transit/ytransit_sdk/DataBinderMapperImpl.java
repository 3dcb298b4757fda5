/*
 * Turns a layout resource id and its inflated root view into a typed binding object for each of 44
 * layouts, and also maps tags back to layout ids and property ids to property names. A layout id
 * first passes through a sparse table that gives it a local number from 1 to 44. A switch on that
 * number then checks the root view's tag against the expected "layout/<name>_0" string before it
 * constructs the binding. Three tables hold the shared state: the layout-to-local-number table,
 * filled when this class loads, and two nested tables (tag to layout id, property id to name),
 * each filled the first time its holder class is used. The shown code writes all three only in
 * static initializers. An unknown layout yields null or 0, so the caller can try other mappers,
 * such as the one returned by collectDependencies.
 */
package jp.co.weltalin.android.transit.ytransit_sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtItemRouteSummaryTrafficBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewAdustDiaRealtimeBusBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDetourListBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDetourListItemBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaAdjustBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaAdjustItemBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaAdjustItemProgressBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaInfoListItemBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewImakokoBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewMaxCongestionBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailBorderBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailDiaInfoBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailDiaInfoItemBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailDisclaimerBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailGetOffInfoBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailHeaderBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailNodeBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailPriceBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailPurchaseTicketBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRailInfoBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRailInfoTopBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRailLineBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRealtimeBusBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRealtimeModuleBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRealtimeTrainBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailReserveFlightBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRidingPositionBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStationBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStopStationItemBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStopStationNoTransferBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStopStationTitleBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailWalkBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetourLineBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteItemFlightCardBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteListHeaderBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteListItemBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkAndWaitBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSameStationBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSpotToNotStationBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSpotToStationBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkStationToSpotBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkStationToStationBindingImpl;
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkToSpotBindingImpl;

/**
 * Every override is either a table lookup or a constructor call guarded by a tag check. The class
 * has no instance fields, so the result of each call depends only on its arguments and the static
 * tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because INTERNAL_LAYOUT_ID_LOOKUP.get returns 0 for a
   * resource id it does not hold, and getDataBinder treats a value that is not above 0 as "not one
   * of these layouts". Each number must be unique and must appear both as a value in the static
   * table and as a case label in the switch.
   */
  private static final int LAYOUT_YTITEMROUTESUMMARYTRAFFIC = 1;

  private static final int LAYOUT_YTVIEWADUSTDIAREALTIMEBUS = 2;

  private static final int LAYOUT_YTVIEWDETOURLIST = 3;

  private static final int LAYOUT_YTVIEWDETOURLISTITEM = 4;

  private static final int LAYOUT_YTVIEWDIAADJUST = 5;

  private static final int LAYOUT_YTVIEWDIAADJUSTITEM = 6;

  private static final int LAYOUT_YTVIEWDIAADJUSTITEMPROGRESS = 7;

  private static final int LAYOUT_YTVIEWDIAINFOLISTITEM = 8;

  private static final int LAYOUT_YTVIEWIMAKOKO = 9;

  private static final int LAYOUT_YTVIEWMAXCONGESTION = 10;

  /**
   * Numbering follows the alphabetical order of the layout names, so the yt_view_route_detail
   * layouts fall on 11 to 33. The code relies only on each number being unique and positive, not
   * on that order, so a new layout could take 45.
   */
  private static final int LAYOUT_YTVIEWROUTEDETAIL = 11;

  private static final int LAYOUT_YTVIEWROUTEDETAILBORDER = 12;

  private static final int LAYOUT_YTVIEWROUTEDETAILDIAINFO = 13;

  private static final int LAYOUT_YTVIEWROUTEDETAILDIAINFOITEM = 14;

  private static final int LAYOUT_YTVIEWROUTEDETAILDISCLAIMER = 15;

  private static final int LAYOUT_YTVIEWROUTEDETAILGETOFFINFO = 16;

  private static final int LAYOUT_YTVIEWROUTEDETAILHEADER = 17;

  private static final int LAYOUT_YTVIEWROUTEDETAILNODE = 18;

  private static final int LAYOUT_YTVIEWROUTEDETAILPRICE = 19;

  private static final int LAYOUT_YTVIEWROUTEDETAILPURCHASETICKET = 20;

  private static final int LAYOUT_YTVIEWROUTEDETAILRAILINFO = 21;

  private static final int LAYOUT_YTVIEWROUTEDETAILRAILINFOTOP = 22;

  private static final int LAYOUT_YTVIEWROUTEDETAILRAILLINE = 23;

  private static final int LAYOUT_YTVIEWROUTEDETAILREALTIMEBUS = 24;

  private static final int LAYOUT_YTVIEWROUTEDETAILREALTIMEMODULE = 25;

  private static final int LAYOUT_YTVIEWROUTEDETAILREALTIMETRAIN = 26;

  private static final int LAYOUT_YTVIEWROUTEDETAILRESERVEFLIGHT = 27;

  private static final int LAYOUT_YTVIEWROUTEDETAILRIDINGPOSITION = 28;

  private static final int LAYOUT_YTVIEWROUTEDETAILSTATION = 29;

  private static final int LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONITEM = 30;

  private static final int LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONNOTRANSFER = 31;

  private static final int LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONTITLE = 32;

  private static final int LAYOUT_YTVIEWROUTEDETAILWALK = 33;

  private static final int LAYOUT_YTVIEWROUTEDETOURLINE = 34;

  private static final int LAYOUT_YTVIEWROUTEITEMFLIGHTCARD = 35;

  private static final int LAYOUT_YTVIEWROUTELISTHEADER = 36;

  private static final int LAYOUT_YTVIEWROUTELISTITEM = 37;

  /**
   * Numbers 38 to 44 cover the walk layouts. Like every constant here they are private and used
   * only by the table and the switch, so renumbering them affects nothing outside this class.
   */
  private static final int LAYOUT_YTVIEWWALKANDWAIT = 38;

  private static final int LAYOUT_YTVIEWWALKSAMESTATION = 39;

  private static final int LAYOUT_YTVIEWWALKSPOTTONOTSTATION = 40;

  private static final int LAYOUT_YTVIEWWALKSPOTTOSTATION = 41;

  private static final int LAYOUT_YTVIEWWALKSTATIONTOSPOT = 42;

  private static final int LAYOUT_YTVIEWWALKSTATIONTOSTATION = 43;

  /**
   * The highest number, 44, equals the number of layouts and the initial capacity given to both
   * lookup tables. Those capacities are only starting sizes, so a 45th entry would still fit
   * because both collections grow as needed.
   */
  private static final int LAYOUT_YTVIEWWALKTOSPOT = 44;

  /**
   * Keyed by R.layout resource id, valued by local number. SparseIntArray keeps its keys sorted
   * and finds them by binary search, so a lookup among 44 entries takes at most about six
   * comparisons (2^6 = 64 ≥ 44), and the int keys are never boxed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(44);

  static {
    // Each put pairs one layout resource with its local number, and the keys are distinct
    // resources, so no put overwrites another. A layout added here without a matching case below
    // would pass the > 0 check, match no case, and fall out to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_item_route_summary_traffic, LAYOUT_YTITEMROUTESUMMARYTRAFFIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_adust_dia_realtime_bus, LAYOUT_YTVIEWADUSTDIAREALTIMEBUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_detour_list, LAYOUT_YTVIEWDETOURLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_detour_list_item, LAYOUT_YTVIEWDETOURLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_dia_adjust, LAYOUT_YTVIEWDIAADJUST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_dia_adjust_item, LAYOUT_YTVIEWDIAADJUSTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_dia_adjust_item_progress, LAYOUT_YTVIEWDIAADJUSTITEMPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_dia_info_list_item, LAYOUT_YTVIEWDIAINFOLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_imakoko, LAYOUT_YTVIEWIMAKOKO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_max_congestion, LAYOUT_YTVIEWMAXCONGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail, LAYOUT_YTVIEWROUTEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_border, LAYOUT_YTVIEWROUTEDETAILBORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_dia_info, LAYOUT_YTVIEWROUTEDETAILDIAINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_dia_info_item, LAYOUT_YTVIEWROUTEDETAILDIAINFOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_disclaimer, LAYOUT_YTVIEWROUTEDETAILDISCLAIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_get_off_info, LAYOUT_YTVIEWROUTEDETAILGETOFFINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_header, LAYOUT_YTVIEWROUTEDETAILHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_node, LAYOUT_YTVIEWROUTEDETAILNODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_price, LAYOUT_YTVIEWROUTEDETAILPRICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_purchase_ticket, LAYOUT_YTVIEWROUTEDETAILPURCHASETICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_rail_info, LAYOUT_YTVIEWROUTEDETAILRAILINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_rail_info_top, LAYOUT_YTVIEWROUTEDETAILRAILINFOTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_rail_line, LAYOUT_YTVIEWROUTEDETAILRAILLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_realtime_bus, LAYOUT_YTVIEWROUTEDETAILREALTIMEBUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_realtime_module, LAYOUT_YTVIEWROUTEDETAILREALTIMEMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_realtime_train, LAYOUT_YTVIEWROUTEDETAILREALTIMETRAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_reserve_flight, LAYOUT_YTVIEWROUTEDETAILRESERVEFLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_riding_position, LAYOUT_YTVIEWROUTEDETAILRIDINGPOSITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_station, LAYOUT_YTVIEWROUTEDETAILSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_stop_station_item, LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_stop_station_no_transfer, LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONNOTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_stop_station_title, LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detail_walk, LAYOUT_YTVIEWROUTEDETAILWALK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_detour_line, LAYOUT_YTVIEWROUTEDETOURLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_item_flight_card, LAYOUT_YTVIEWROUTEITEMFLIGHTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_list_header, LAYOUT_YTVIEWROUTELISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_route_list_item, LAYOUT_YTVIEWROUTELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_and_wait, LAYOUT_YTVIEWWALKANDWAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_same_station, LAYOUT_YTVIEWWALKSAMESTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_spot_to_not_station, LAYOUT_YTVIEWWALKSPOTTONOTSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_spot_to_station, LAYOUT_YTVIEWWALKSPOTTOSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_station_to_spot, LAYOUT_YTVIEWWALKSTATIONTOSPOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_station_to_station, LAYOUT_YTVIEWWALKSTATIONTOSTATION);
    // Last of the 44 puts. From here on the table is only read, by both getDataBinder overloads.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yt_view_walk_to_spot, LAYOUT_YTVIEWWALKTOSPOT);
  }

  /**
   * Returns one extra mapper, the data binding library's base adapters mapper, so that ids and
   * layouts owned by that mapper can be resolved alongside these. A new list is built on every
   * call, so a caller that changes the list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies(
  ) {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps a numeric property id to its name through BrNameLookup; the first call here triggers that
   * class's initializer. SparseArray.get returns null for an absent key, so an id outside 0 to 11,
   * such as 12, yields null instead of throwing, and callers must allow for a null name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrNameLookup.idToName.get(localId);
    return tmpVal;
  }

  /**
   * Builds the binding for a single root view. The layout id decides first and the tag second. An
   * unknown layout id returns null without touching the view. A known id with a null tag throws
   * RuntimeException, and a known id with a different tag throws IllegalArgumentException. Only a
   * matching pair returns a new binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Worked case: layoutId R.layout.yt_view_route_detail gives 11 and enters the switch. A layout
    // id this class never registered gives 0 and skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of the 44, and only from the root
      // view passed in. A null tag breaks the precondition for every layout here, so it fails once
      // before the switch instead of inside each case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare the expected tag literal with the actual tag,
      // construct the binding on a match, and throw otherwise, so no case falls through to the
      // next. Calling equals on the literal needs no cast, and a tag of another type, such as an
      // Integer, simply fails to match and reaches the throw.
      switch(localizedLayoutId) {
        // Local number 1. A root view tagged "layout/yt_item_route_summary_traffic_0" yields a new
        // binding over bindingComponent and view. Any other non-null tag, for example the same
        // name ending in "_1", is rejected below.
        case  LAYOUT_YTITEMROUTESUMMARYTRAFFIC: {
          if ("layout/yt_item_route_summary_traffic_0".equals(tag)) {
            return new YtItemRouteSummaryTrafficBindingImpl(bindingComponent, view);
          }
          // The message includes the received tag, so a log shows the exact string that failed to
          // match, not just the layout that was expected.
          throw new IllegalArgumentException("The tag for yt_item_route_summary_traffic is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWADUSTDIAREALTIMEBUS: {
          if ("layout/yt_view_adust_dia_realtime_bus_0".equals(tag)) {
            return new YtViewAdustDiaRealtimeBusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_adust_dia_realtime_bus is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWDETOURLIST: {
          if ("layout/yt_view_detour_list_0".equals(tag)) {
            return new YtViewDetourListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_detour_list is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWDETOURLISTITEM: {
          if ("layout/yt_view_detour_list_item_0".equals(tag)) {
            return new YtViewDetourListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_detour_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWDIAADJUST: {
          if ("layout/yt_view_dia_adjust_0".equals(tag)) {
            return new YtViewDiaAdjustBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_dia_adjust is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWDIAADJUSTITEM: {
          if ("layout/yt_view_dia_adjust_item_0".equals(tag)) {
            return new YtViewDiaAdjustItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_dia_adjust_item is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWDIAADJUSTITEMPROGRESS: {
          if ("layout/yt_view_dia_adjust_item_progress_0".equals(tag)) {
            return new YtViewDiaAdjustItemProgressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_dia_adjust_item_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWDIAINFOLISTITEM: {
          if ("layout/yt_view_dia_info_list_item_0".equals(tag)) {
            return new YtViewDiaInfoListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_dia_info_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWIMAKOKO: {
          if ("layout/yt_view_imakoko_0".equals(tag)) {
            return new YtViewImakokoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_imakoko is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWMAXCONGESTION: {
          if ("layout/yt_view_max_congestion_0".equals(tag)) {
            return new YtViewMaxCongestionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_max_congestion is invalid. Received: " + tag);
        }
        // The literal tested here is also the key LayoutTagLookup maps to
        // R.layout.yt_view_route_detail. So getLayoutId on this view's tag returns the same layout
        // id that selected this case, and the two must be changed together.
        case  LAYOUT_YTVIEWROUTEDETAIL: {
          if ("layout/yt_view_route_detail_0".equals(tag)) {
            return new YtViewRouteDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILBORDER: {
          if ("layout/yt_view_route_detail_border_0".equals(tag)) {
            return new YtViewRouteDetailBorderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_border is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILDIAINFO: {
          if ("layout/yt_view_route_detail_dia_info_0".equals(tag)) {
            return new YtViewRouteDetailDiaInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_dia_info is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILDIAINFOITEM: {
          if ("layout/yt_view_route_detail_dia_info_item_0".equals(tag)) {
            return new YtViewRouteDetailDiaInfoItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_dia_info_item is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILDISCLAIMER: {
          if ("layout/yt_view_route_detail_disclaimer_0".equals(tag)) {
            return new YtViewRouteDetailDisclaimerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_disclaimer is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILGETOFFINFO: {
          if ("layout/yt_view_route_detail_get_off_info_0".equals(tag)) {
            return new YtViewRouteDetailGetOffInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_get_off_info is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILHEADER: {
          if ("layout/yt_view_route_detail_header_0".equals(tag)) {
            return new YtViewRouteDetailHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_header is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILNODE: {
          if ("layout/yt_view_route_detail_node_0".equals(tag)) {
            return new YtViewRouteDetailNodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_node is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILPRICE: {
          if ("layout/yt_view_route_detail_price_0".equals(tag)) {
            return new YtViewRouteDetailPriceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_price is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILPURCHASETICKET: {
          if ("layout/yt_view_route_detail_purchase_ticket_0".equals(tag)) {
            return new YtViewRouteDetailPurchaseTicketBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_purchase_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILRAILINFO: {
          if ("layout/yt_view_route_detail_rail_info_0".equals(tag)) {
            return new YtViewRouteDetailRailInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_rail_info is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILRAILINFOTOP: {
          if ("layout/yt_view_route_detail_rail_info_top_0".equals(tag)) {
            return new YtViewRouteDetailRailInfoTopBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_rail_info_top is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILRAILLINE: {
          if ("layout/yt_view_route_detail_rail_line_0".equals(tag)) {
            return new YtViewRouteDetailRailLineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_rail_line is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILREALTIMEBUS: {
          if ("layout/yt_view_route_detail_realtime_bus_0".equals(tag)) {
            return new YtViewRouteDetailRealtimeBusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_realtime_bus is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILREALTIMEMODULE: {
          if ("layout/yt_view_route_detail_realtime_module_0".equals(tag)) {
            return new YtViewRouteDetailRealtimeModuleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_realtime_module is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILREALTIMETRAIN: {
          if ("layout/yt_view_route_detail_realtime_train_0".equals(tag)) {
            return new YtViewRouteDetailRealtimeTrainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_realtime_train is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILRESERVEFLIGHT: {
          if ("layout/yt_view_route_detail_reserve_flight_0".equals(tag)) {
            return new YtViewRouteDetailReserveFlightBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_reserve_flight is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILRIDINGPOSITION: {
          if ("layout/yt_view_route_detail_riding_position_0".equals(tag)) {
            return new YtViewRouteDetailRidingPositionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_riding_position is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILSTATION: {
          if ("layout/yt_view_route_detail_station_0".equals(tag)) {
            return new YtViewRouteDetailStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_station is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONITEM: {
          if ("layout/yt_view_route_detail_stop_station_item_0".equals(tag)) {
            return new YtViewRouteDetailStopStationItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_stop_station_item is invalid. Received: " + tag);
        }
        // A view tagged for a different one of these layouts is not redirected to its own binding.
        // For example, a view tagged "layout/yt_view_route_detail_station_0" passed with this
        // layout id reaches the throw below.
        case  LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONNOTRANSFER: {
          if ("layout/yt_view_route_detail_stop_station_no_transfer_0".equals(tag)) {
            return new YtViewRouteDetailStopStationNoTransferBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_stop_station_no_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILSTOPSTATIONTITLE: {
          if ("layout/yt_view_route_detail_stop_station_title_0".equals(tag)) {
            return new YtViewRouteDetailStopStationTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_stop_station_title is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETAILWALK: {
          if ("layout/yt_view_route_detail_walk_0".equals(tag)) {
            return new YtViewRouteDetailWalkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detail_walk is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEDETOURLINE: {
          if ("layout/yt_view_route_detour_line_0".equals(tag)) {
            return new YtViewRouteDetourLineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_detour_line is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTEITEMFLIGHTCARD: {
          if ("layout/yt_view_route_item_flight_card_0".equals(tag)) {
            return new YtViewRouteItemFlightCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_item_flight_card is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTELISTHEADER: {
          if ("layout/yt_view_route_list_header_0".equals(tag)) {
            return new YtViewRouteListHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWROUTELISTITEM: {
          if ("layout/yt_view_route_list_item_0".equals(tag)) {
            return new YtViewRouteListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_route_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWWALKANDWAIT: {
          if ("layout/yt_view_walk_and_wait_0".equals(tag)) {
            return new YtViewWalkAndWaitBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_and_wait is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWWALKSAMESTATION: {
          if ("layout/yt_view_walk_same_station_0".equals(tag)) {
            return new YtViewWalkSameStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_same_station is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWWALKSPOTTONOTSTATION: {
          if ("layout/yt_view_walk_spot_to_not_station_0".equals(tag)) {
            return new YtViewWalkSpotToNotStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_spot_to_not_station is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWWALKSPOTTOSTATION: {
          if ("layout/yt_view_walk_spot_to_station_0".equals(tag)) {
            return new YtViewWalkSpotToStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_spot_to_station is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWWALKSTATIONTOSPOT: {
          if ("layout/yt_view_walk_station_to_spot_0".equals(tag)) {
            return new YtViewWalkStationToSpotBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_station_to_spot is invalid. Received: " + tag);
        }
        case  LAYOUT_YTVIEWWALKSTATIONTOSTATION: {
          if ("layout/yt_view_walk_station_to_station_0".equals(tag)) {
            return new YtViewWalkStationToStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_station_to_station is invalid. Received: " + tag);
        }
        // Local number 44, the last case. The table never yields a number above 44, so every
        // positive result has a case here and no default branch is needed.
        case  LAYOUT_YTVIEWWALKTOSPOT: {
          if ("layout/yt_view_walk_to_spot_0".equals(tag)) {
            return new YtViewWalkToSpotBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for yt_view_walk_to_spot is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown to this class, because every case either returns
    // or throws. Null tells the caller that this mapper does not handle the layout.
    return null;
  }

  /**
   * Reverse lookup from a tag string to an R.layout id. It returns 0 both for a null tag and for a
   * tag missing from the table, the same "not one of these layouts" value that getDataBinder
   * relies on. Example: "layout/yt_view_walk_to_spot_0" gives R.layout.yt_view_walk_to_spot, while
   * "layout/yt_view_walk_to_spot_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would return null here as well, since no null key is stored. Returning
    // early makes the 0 explicit and does not load LayoutTagLookup for a null tag.
    if (tag == null) {
      return 0;
    }
    // Reading tagToLayoutId here is what first initializes LayoutTagLookup. The boxed Integer is
    // null for a missing key, so the ternary must test it before unboxing; otherwise a miss would
    // throw NullPointerException.
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Overload taking several root views. Null or empty input returns null at once. Otherwise only
   * the first view's tag is checked, and only for one of the 44 known layouts, where a null tag
   * throws. No binding is constructed on any path, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checking the length first stops views[0] below from throwing ArrayIndexOutOfBoundsException
    // on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same table as the single-view overload. An unknown layout id skips the tag check, so
    // views[0] is never read. For a known layout, a null first element throws NullPointerException
    // at getTag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * A nested class is initialized by the JVM on its first active use, so this 44-entry table is
   * built only when getLayoutId first reaches it, not when the outer class loads. The JVM runs the
   * initializer once, and threads that use the class afterwards see every entry put in it.
   */
  private static class LayoutTagLookup {
    /**
     * HashMap rounds the requested 44 up to a table of 64 buckets. With the default load factor of
     * 0.75 its resize threshold is 48, so the 44 puts below never trigger a resize.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(44);

    static {
      // Keys are the exact tag literals tested in getDataBinder's switch, and values are the
      // R.layout ids keyed in INTERNAL_LAYOUT_ID_LOOKUP. A layout added to one of these places but
      // not the others makes getLayoutId and getDataBinder disagree about it.
      tagToLayoutId.put("layout/yt_item_route_summary_traffic_0", R.layout.yt_item_route_summary_traffic);
      tagToLayoutId.put("layout/yt_view_adust_dia_realtime_bus_0", R.layout.yt_view_adust_dia_realtime_bus);
      tagToLayoutId.put("layout/yt_view_detour_list_0", R.layout.yt_view_detour_list);
      tagToLayoutId.put("layout/yt_view_detour_list_item_0", R.layout.yt_view_detour_list_item);
      tagToLayoutId.put("layout/yt_view_dia_adjust_0", R.layout.yt_view_dia_adjust);
      tagToLayoutId.put("layout/yt_view_dia_adjust_item_0", R.layout.yt_view_dia_adjust_item);
      tagToLayoutId.put("layout/yt_view_dia_adjust_item_progress_0", R.layout.yt_view_dia_adjust_item_progress);
      tagToLayoutId.put("layout/yt_view_dia_info_list_item_0", R.layout.yt_view_dia_info_list_item);
      tagToLayoutId.put("layout/yt_view_imakoko_0", R.layout.yt_view_imakoko);
      tagToLayoutId.put("layout/yt_view_max_congestion_0", R.layout.yt_view_max_congestion);
      // Some keys are prefixes of others' names, such as yt_view_route_detail_0 and
      // yt_view_route_detail_border_0. Lookup is an exact string match, so the shorter key never
      // matches the longer tag.
      tagToLayoutId.put("layout/yt_view_route_detail_0", R.layout.yt_view_route_detail);
      tagToLayoutId.put("layout/yt_view_route_detail_border_0", R.layout.yt_view_route_detail_border);
      tagToLayoutId.put("layout/yt_view_route_detail_dia_info_0", R.layout.yt_view_route_detail_dia_info);
      tagToLayoutId.put("layout/yt_view_route_detail_dia_info_item_0", R.layout.yt_view_route_detail_dia_info_item);
      tagToLayoutId.put("layout/yt_view_route_detail_disclaimer_0", R.layout.yt_view_route_detail_disclaimer);
      tagToLayoutId.put("layout/yt_view_route_detail_get_off_info_0", R.layout.yt_view_route_detail_get_off_info);
      tagToLayoutId.put("layout/yt_view_route_detail_header_0", R.layout.yt_view_route_detail_header);
      tagToLayoutId.put("layout/yt_view_route_detail_node_0", R.layout.yt_view_route_detail_node);
      tagToLayoutId.put("layout/yt_view_route_detail_price_0", R.layout.yt_view_route_detail_price);
      tagToLayoutId.put("layout/yt_view_route_detail_purchase_ticket_0", R.layout.yt_view_route_detail_purchase_ticket);
      tagToLayoutId.put("layout/yt_view_route_detail_rail_info_0", R.layout.yt_view_route_detail_rail_info);
      tagToLayoutId.put("layout/yt_view_route_detail_rail_info_top_0", R.layout.yt_view_route_detail_rail_info_top);
      tagToLayoutId.put("layout/yt_view_route_detail_rail_line_0", R.layout.yt_view_route_detail_rail_line);
      tagToLayoutId.put("layout/yt_view_route_detail_realtime_bus_0", R.layout.yt_view_route_detail_realtime_bus);
      tagToLayoutId.put("layout/yt_view_route_detail_realtime_module_0", R.layout.yt_view_route_detail_realtime_module);
      tagToLayoutId.put("layout/yt_view_route_detail_realtime_train_0", R.layout.yt_view_route_detail_realtime_train);
      tagToLayoutId.put("layout/yt_view_route_detail_reserve_flight_0", R.layout.yt_view_route_detail_reserve_flight);
      tagToLayoutId.put("layout/yt_view_route_detail_riding_position_0", R.layout.yt_view_route_detail_riding_position);
      tagToLayoutId.put("layout/yt_view_route_detail_station_0", R.layout.yt_view_route_detail_station);
      tagToLayoutId.put("layout/yt_view_route_detail_stop_station_item_0", R.layout.yt_view_route_detail_stop_station_item);
      tagToLayoutId.put("layout/yt_view_route_detail_stop_station_no_transfer_0", R.layout.yt_view_route_detail_stop_station_no_transfer);
      tagToLayoutId.put("layout/yt_view_route_detail_stop_station_title_0", R.layout.yt_view_route_detail_stop_station_title);
      tagToLayoutId.put("layout/yt_view_route_detail_walk_0", R.layout.yt_view_route_detail_walk);
      tagToLayoutId.put("layout/yt_view_route_detour_line_0", R.layout.yt_view_route_detour_line);
      tagToLayoutId.put("layout/yt_view_route_item_flight_card_0", R.layout.yt_view_route_item_flight_card);
      tagToLayoutId.put("layout/yt_view_route_list_header_0", R.layout.yt_view_route_list_header);
      tagToLayoutId.put("layout/yt_view_route_list_item_0", R.layout.yt_view_route_list_item);
      tagToLayoutId.put("layout/yt_view_walk_and_wait_0", R.layout.yt_view_walk_and_wait);
      tagToLayoutId.put("layout/yt_view_walk_same_station_0", R.layout.yt_view_walk_same_station);
      tagToLayoutId.put("layout/yt_view_walk_spot_to_not_station_0", R.layout.yt_view_walk_spot_to_not_station);
      tagToLayoutId.put("layout/yt_view_walk_spot_to_station_0", R.layout.yt_view_walk_spot_to_station);
      tagToLayoutId.put("layout/yt_view_walk_station_to_spot_0", R.layout.yt_view_walk_station_to_spot);
      tagToLayoutId.put("layout/yt_view_walk_station_to_station_0", R.layout.yt_view_walk_station_to_station);
      // Last of 44 puts, one for each local number, so this table and the switch cover the same
      // layouts.
      tagToLayoutId.put("layout/yt_view_walk_to_spot_0", R.layout.yt_view_walk_to_spot);
    }
  }

  /**
   * Holder for the property-id-to-name table read by convertBrIdToString; like LayoutTagLookup, it
   * is loaded on first use. The ids are small, dense ints, which suits SparseArray's sorted keys
   * and binary search.
   */
  private static class BrNameLookup {
    /**
     * Capacity 12 equals the number of entries put below, so the array does not grow while it is
     * filled.
     */
    static final SparseArray<String> idToName = new SparseArray<String>(12);

    static {
      // Id 0 is the data binding library's catch-all id, used when a change applies to every
      // property at once.
      idToName.put(0, "_all");
      // Ids from 1 follow the alphabetical order of the names, from canDiaAdjust to
      // stopStationDelayTime. The lookup depends only on each id mapping to one name, not on that
      // order.
      idToName.put(1, "canDiaAdjust");
      idToName.put(2, "defaultStyleForTime");
      idToName.put(3, "delayTime");
      idToName.put(4, "delayTimeString");
      idToName.put(5, "entity");
      idToName.put(6, "handlers");
      idToName.put(7, "isExpandedAndNoriire");
      idToName.put(8, "notify");
      idToName.put(9, "scheduledTimeStr");
      idToName.put(10, "station");
      // Highest id, 11. convertBrIdToString(12), or any negative id, finds no entry and returns
      // null.
      idToName.put(11, "stopStationDelayTime");
    }
  }
}
