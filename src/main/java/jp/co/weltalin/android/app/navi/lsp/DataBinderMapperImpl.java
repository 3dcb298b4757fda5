/*
 * Maps this module's data-binding layouts to their binding classes for the androidx data binding
 * runtime. A static SparseIntArray turns each layout resource id from the app's R class into a
 * dense internal id from 1 to 142. getDataBinder switches on that id, checks the root view's tag
 * against the one string expected for that layout, and builds the matching ViewDataBinding.
 * getLayoutId runs the reverse path, from such a tag back to the resource id, through a map built
 * on first use. convertBrIdToString turns bindable-property ids into names, and
 * collectDependencies names two further mappers that sit alongside this one.
 */
package jp.co.weltalin.android.app.navi.lsp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.databinding.MapFragmentBinding;
import app.databinding.MapContainerBinding2;
import app.databinding.NavHostBinding;
import app.databinding.AddressIndexBinding;
import app.databinding.RouteDetailTransitBinding;
import app.databinding.WebToolbarBinding;
import app.databinding.FabBinding2;
import app.databinding.StatusBarSpaceViewBinding;
import app.databinding.ToolbarStatusBindingImpl;
import app.databinding.ToolbarBindingImpl;
import app.databinding.ToolbarBinding3;
import app.databinding.ToolbarLayoutBindingImpl;
import app.databinding.ContentProfileBinding;
import app.databinding.LoginMessageBindingImpl;
import app.databinding.FlightRouteBinding;
import app.databinding.DateTimeSettingBindingImpl;
import app.databinding.DateTimeSettingBinding2;
import app.databinding.RouteOptionDialogBinding;
import app.databinding.CloseBarBinding;
import app.databinding.CloseBarBinding2;
import app.databinding.ReviewPostCampaignDialogBindingImpl;
import app.databinding.ToolbarCloseBindingImpl;
import app.databinding.ForYouCardListFragmentBindingImpl;
import app.databinding.AddressBrowseBinding;
import app.databinding.AddressDirectoryBinding;
import app.databinding.AntiCrimeDetailBindingImpl;
import app.databinding.HomeOfficeSettingBindingImpl;
import app.databinding.BicycleRouteBottomSheetBinding;
import app.databinding.BrowserBindingImpl;
import app.databinding.CarRouteBinding;
import app.databinding.SettingsDebugBinding;
import app.databinding.ViaLayoutBinding;
import app.databinding.MainScreenBinding;
import app.databinding.FavoriteListBindingImpl;
import app.databinding.FragmentFavoriteContainerBindingImpl;
import app.databinding.CurrentFavoriteBindingImpl;
import app.databinding.FavoriteEditorBinding;
import app.databinding.FavoriteGuideBinding2;
import app.databinding.FragmentForYouCardBindingImpl;
import app.databinding.SlideContentBindingImpl;
import app.databinding.DeleteMapHistoryBinding;
import app.databinding.ImageListBindingImpl;
import app.databinding.ResearchFilterBinding;
import app.databinding.MapLayerSelectBinding;
import app.databinding.MainMapLayoutBinding;
import app.databinding.SettingsBinding;
import app.databinding.MyPageBinding;
import app.databinding.FragmentSettingNotificationBindingImpl;
import app.databinding.NotificationTimeBindingImpl;
import app.databinding.OfflineMapBinding;
import app.databinding.OfflineMapBottomSheetDownloadStateBinding;
import app.databinding.OfflineMapDownloadPlaceBinding;
import app.databinding.OfflineMapSettingBindingImpl;
import app.databinding.TabLayoutViewPagerBinding;
import app.databinding.OfflineMapPagerContentBindingImpl;
import app.databinding.FeatureViewBinding;
import app.databinding.PoiReviewItemBinding;
import app.databinding.ImagePagerLayoutBinding;
import app.databinding.SearchBinding;
import app.databinding.SelectFragmentBottomBinding;
import app.databinding.FragmentSearchResultMapBindingImpl;
import app.databinding.QuickToolSettingsBindingImpl;
import app.databinding.RegisterPlaceMapBinding;
import app.databinding.RegisterPlaceSearchBindingImpl;
import app.databinding.SpotRegistrationBinding;
import app.databinding.ReviewDetailBindingImpl;
import app.databinding.RouteBindingImpl;
import app.databinding.DetourListBinding2;
import app.databinding.RouteDetailBinding;
import app.databinding.RouteDetailWalkBinding;
import app.databinding.RouteShortcutLayoutBinding;
import app.databinding.SearchSuggestBinding2;
import app.databinding.SearchHistoryBinding;
import app.databinding.SearchResultBinding2;
import app.databinding.SearchResultsBindingImpl;
import app.databinding.SearchResultsBinding2;
import app.databinding.SearchResultsBindingImpl2;
import app.databinding.RouteSearchBinding;
import app.databinding.TabListFragmentBinding;
import app.databinding.MultitaskTabsToolbarBinding;
import app.databinding.TabNavHostBinding;
import app.databinding.SettingsTabBinding;
import app.databinding.TabsContainerBindingImpl;
import app.databinding.FacilityLayoutBinding;
import app.databinding.ThemeMassDetailBinding;
import app.databinding.ThemeMassFilterBinding;
import app.databinding.HomeTopCardBinding;
import app.databinding.RecommendInformationBindingImpl;
import app.databinding.DetourListBinding4;
import app.databinding.DiaAdjustBindingImpl;
import app.databinding.TransitToolbarBinding;
import app.databinding.EcoRouteListBinding;
import app.databinding.OnboardingBinding;
import app.databinding.MapPreviewBinding;
import app.databinding.HeaderTextBinding;
import app.databinding.SimpleFrameBinding;
import app.databinding.TitleEditLayoutBinding;
import app.databinding.FavoriteMemoBinding;
import app.databinding.MapTooltipBinding;
import app.databinding.MapLayerButtonsBinding;
import app.databinding.SearchHistoryBindingImpl;
import app.databinding.MassPoiItemBinding;
import app.databinding.FavoriteItemBindingImpl;
import app.databinding.EmgViewsBinding;
import app.databinding.ForYouSliderItemBinding;
import app.databinding.NoticeListBinding;
import app.databinding.ListItemBinding;
import app.databinding.TitleBinding;
import app.databinding.PagerContentItemBinding;
import app.databinding.SelectorItemBinding;
import app.databinding.ResultItemBinding;
import app.databinding.SearchResultBinding;
import app.databinding.SearchResultItemsBinding;
import app.databinding.ResultGridBindingImpl;
import app.databinding.SearchResultItemBinding;
import app.databinding.ReviewImagesBindingImpl;
import app.databinding.ReviewImageBinding;
import app.databinding.PoiReviewBinding;
import app.databinding.RouteDateTimeBinding;
import app.databinding.FavoriteItemBinding;
import app.databinding.PoiResultItemBinding2;
import app.databinding.RelatedThemeMapItemBinding2;
import app.databinding.TabItemBinding;
import app.databinding.ViaItemBinding2;
import app.databinding.RouteInputBinding;
import app.databinding.SearchHistoryBinding2;
import app.databinding.SearchInputBindingImpl;
import app.databinding.SearchToolbarBinding;
import app.databinding.PoiEndWebBindingImpl;
import app.databinding.TopInfoLayoutBinding;
import app.databinding.DialogMessageBinding;
import app.databinding.ReviewPostBinding;
import app.databinding.SearchFilterBinding;
import app.databinding.RelatedThemeMapBinding2;
import app.databinding.ListDialogBinding;
import app.databinding.ShortcutsBarBinding;
import app.databinding.CountTitleBinding;
import app.databinding.ToolbarBinding2;
import app.databinding.ViewDetailTimeBinding;
import app.databinding.ItemListBindingImpl;
import app.databinding.RouteWalkDetailBinding;
import app.databinding.MapSightBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static tables and methods that read them, with no instance fields, so every instance
 * answers the same way. The tables are filled during class initialization and are never written
 * afterwards.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder treats a result of 0 as a layout this mapper does not know and returns
   * null, so a layout numbered 0 could not be told apart from a miss.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYMAINMULTITASK = 2;

  private static final int LAYOUT_ACTIVITYOFFLINEMAP = 3;

  private static final int LAYOUT_ADDRESSDIRECTORYINDEXBAR = 4;

  private static final int LAYOUT_BALLOONROUTE = 5;

  /**
   * Id 6 is the only internal id that both getDataBinder overloads accept. The View[] overload has
   * a case for no other layout, so any layout that must be bound from several root views needs a
   * case there as well.
   */
  private static final int LAYOUT_BROWSERFOOTER = 6;

  private static final int LAYOUT_COMMONFAB = 7;

  private static final int LAYOUT_COMMONSTATUSBARSPACE = 8;

  private static final int LAYOUT_COMMONTOOLBAR = 9;

  private static final int LAYOUT_COMMONTOOLBARSETTING = 10;

  private static final int LAYOUT_COMMONTOOLBARWITHOUTSHADOW = 11;

  private static final int LAYOUT_COMMONTOOLBARWITHOUTSTATUSBAR = 12;

  /**
   * Ids follow the alphabetical order of the layout names with no gaps, which is why this constant
   * sits between the common_toolbar group (9 to 12) and component_favorite_guide (14).
   */
  private static final int LAYOUT_COMPONENTCONTENTPROFILE = 13;

  private static final int LAYOUT_COMPONENTFAVORITEGUIDE = 14;

  private static final int LAYOUT_DIALOGFLIGHTTABINTRODUCTION = 15;

  private static final int LAYOUT_DIALOGFRAGMENTCARROUTEDATETIMESETTING = 16;

  private static final int LAYOUT_DIALOGFRAGMENTROUTEDATETIMESETTING = 17;

  private static final int LAYOUT_DIALOGFRAGMENTROUTEOPTION = 18;

  private static final int LAYOUT_DIALOGOFFLINEMAPINTRODUCTION = 19;

  private static final int LAYOUT_DIALOGRENEWALTRANSITINTRODUCTION = 20;

  private static final int LAYOUT_DIALOGREVIEWPOSTCAMPAIGN = 21;

  private static final int LAYOUT_DIALOGTOPCARDINTRODUCTION = 22;

  private static final int LAYOUT_FORYOUCARDLISTFRAGMENT = 23;

  private static final int LAYOUT_FRAGMENTADDRESSDIRECTORY = 24;

  private static final int LAYOUT_FRAGMENTADDRESSSEARCH = 25;

  private static final int LAYOUT_FRAGMENTANTICRIMEDETAIL = 26;

  private static final int LAYOUT_FRAGMENTAREASETTING = 27;

  private static final int LAYOUT_FRAGMENTBICYCLEROUTE = 28;

  private static final int LAYOUT_FRAGMENTBROWSER = 29;

  private static final int LAYOUT_FRAGMENTCARROUTE = 30;

  private static final int LAYOUT_FRAGMENTDEBUG = 31;

  private static final int LAYOUT_FRAGMENTEDITVIA = 32;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 33;

  private static final int LAYOUT_FRAGMENTFAVORITE = 34;

  private static final int LAYOUT_FRAGMENTFAVORITEDETAILLIST = 35;

  private static final int LAYOUT_FRAGMENTFAVORITEGROUPLIST = 36;

  private static final int LAYOUT_FRAGMENTFAVORITEITEMEDITOR = 37;

  private static final int LAYOUT_FRAGMENTFAVORITELIST = 38;

  private static final int LAYOUT_FRAGMENTFORYOUCARD = 39;

  private static final int LAYOUT_FRAGMENTFORYOUSLIDECONTENT = 40;

  private static final int LAYOUT_FRAGMENTHISTORYSETTING = 41;

  private static final int LAYOUT_FRAGMENTIMAGELIST = 42;

  private static final int LAYOUT_FRAGMENTMAPANTICRIME = 43;

  private static final int LAYOUT_FRAGMENTMAPLAYERSELECT = 44;

  private static final int LAYOUT_FRAGMENTMAPVIEW = 45;

  private static final int LAYOUT_FRAGMENTMYPAGESETTING = 46;

  private static final int LAYOUT_FRAGMENTNOTICE = 47;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONSETTING = 48;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONTIMESETTING = 49;

  /**
   * Id 50 is the last one written in the first switch of getDataBinder, and 51 to 142 are in the
   * second. The split is only a grouping by number. A switch matches by value, so a case works in
   * either block, but keeping the ranges makes a missing case easier to spot.
   */
  private static final int LAYOUT_FRAGMENTOFFLINEMAP = 50;

  private static final int LAYOUT_FRAGMENTOFFLINEMAPBOTTOMSHEETDOWNLOADSTATE = 51;

  private static final int LAYOUT_FRAGMENTOFFLINEMAPDOWNLOADPLACE = 52;

  private static final int LAYOUT_FRAGMENTOFFLINEMAPSETTING = 53;

  private static final int LAYOUT_FRAGMENTOFFLINEMAPTOP = 54;

  private static final int LAYOUT_FRAGMENTOFFLINEMAPVIEWPAGERCONTENT = 55;

  private static final int LAYOUT_FRAGMENTPLACEDETAIL = 56;

  private static final int LAYOUT_FRAGMENTPLACEDETAILIMAGEITEM = 57;

  private static final int LAYOUT_FRAGMENTPLACEDETAILIMAGEPAGE = 58;

  private static final int LAYOUT_FRAGMENTPLACEREGISTER = 59;

  private static final int LAYOUT_FRAGMENTPLACESELECT = 60;

  private static final int LAYOUT_FRAGMENTPOICARD = 61;

  private static final int LAYOUT_FRAGMENTQUICKTOOLSETTING = 62;

  private static final int LAYOUT_FRAGMENTREGISTERPLACEMAP = 63;

  private static final int LAYOUT_FRAGMENTREGISTERPLACESEARCH = 64;

  private static final int LAYOUT_FRAGMENTREGISTRATIONSPOTLIST = 65;

  private static final int LAYOUT_FRAGMENTREVIEWDETAIL = 66;

  private static final int LAYOUT_FRAGMENTROUTE = 67;

  private static final int LAYOUT_FRAGMENTROUTEACCIDENTDETAIL = 68;

  private static final int LAYOUT_FRAGMENTROUTEDETAIL = 69;

  private static final int LAYOUT_FRAGMENTROUTEDETAILSTARTWALK = 70;

  private static final int LAYOUT_FRAGMENTROUTESHORTCUT = 71;

  private static final int LAYOUT_FRAGMENTSEARCH = 72;

  private static final int LAYOUT_FRAGMENTSEARCHHISTORYLIST = 73;

  private static final int LAYOUT_FRAGMENTSEARCHRESULT = 74;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTGRID = 75;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTLIST = 76;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTLISTMODE = 77;

  private static final int LAYOUT_FRAGMENTSTARTANDGOALSETTING = 78;

  private static final int LAYOUT_FRAGMENTTABLIST = 79;

  private static final int LAYOUT_FRAGMENTTABLISTTOOLBAR = 80;

  private static final int LAYOUT_FRAGMENTTABPAGECONTAINER = 81;

  private static final int LAYOUT_FRAGMENTTABSETTING = 82;

  private static final int LAYOUT_FRAGMENTTABSCONTAINER = 83;

  private static final int LAYOUT_FRAGMENTTHEMEMASS = 84;

  private static final int LAYOUT_FRAGMENTTHEMEMASSDETAILVIEW = 85;

  private static final int LAYOUT_FRAGMENTTHEMEMASSFILTERVIEW = 86;

  private static final int LAYOUT_FRAGMENTTOPCARD = 87;

  private static final int LAYOUT_FRAGMENTTOPRECOMMEND = 88;

  private static final int LAYOUT_FRAGMENTTRANSITDETOURSETTING = 89;

  private static final int LAYOUT_FRAGMENTTRANSITDIAADJUST = 90;

  private static final int LAYOUT_FRAGMENTTRANSITDISCLAIMER = 91;

  private static final int LAYOUT_FRAGMENTTRANSITSUMMARYLIST = 92;

  private static final int LAYOUT_FRAGMENTVIDEOGUIDE = 93;

  private static final int LAYOUT_FRAGMENTVIDEOGUIDECONTENTS = 94;

  private static final int LAYOUT_HEADERITEMPOISEARCHRESULT = 95;

  private static final int LAYOUT_INCLUDEFAVORITEDELETEDCOLOR = 96;

  private static final int LAYOUT_INCLUDEFAVORITEITEMTITLEEDITOR = 97;

  private static final int LAYOUT_INCLUDEFAVORITEMEMO = 98;

  private static final int LAYOUT_INCLUDEMAPVIEWNOTIFICATION = 99;

  private static final int LAYOUT_INCLUDEMAPVIEWRIGHTCONTAINER = 100;

  private static final int LAYOUT_INCLUDESEARCHHISTORY = 101;

  private static final int LAYOUT_INCLUDETHEMEMASSPOIMODULE = 102;

  private static final int LAYOUT_ITEMARTICLELIST = 103;

  private static final int LAYOUT_ITEMEMG = 104;

  private static final int LAYOUT_ITEMFORYOUCARDSLIDERCONTENT = 105;

  private static final int LAYOUT_ITEMMYPAGESCROLLVIEW = 106;

  private static final int LAYOUT_ITEMNOTICE = 107;

  private static final int LAYOUT_ITEMNOTICESUBHEADER = 108;

  private static final int LAYOUT_ITEMOFFLINEMAPNAVIGATIONBUTTON = 109;

  private static final int LAYOUT_ITEMOFFLINEMAPSTYLESELECTOR = 110;

  /**
   * Layout names that already end in a digit still get the extra "_0" in their tag, so this
   * layout's tag is "layout/item_poi_search_result_grid_1_0". The constant name drops the
   * underscores, giving GRID1 here and GRID4A and GRID4B below.
   */
  private static final int LAYOUT_ITEMPOISEARCHRESULTGRID1 = 111;

  private static final int LAYOUT_ITEMPOISEARCHRESULTGRID2 = 112;

  private static final int LAYOUT_ITEMPOISEARCHRESULTGRID3 = 113;

  private static final int LAYOUT_ITEMPOISEARCHRESULTGRID4A = 114;

  private static final int LAYOUT_ITEMPOISEARCHRESULTGRID4B = 115;

  private static final int LAYOUT_ITEMREVIEWDETAILIMAGES = 116;

  private static final int LAYOUT_ITEMREVIEWPHOTO = 117;

  private static final int LAYOUT_ITEMREVIEWTOPMINIPOICARD = 118;

  private static final int LAYOUT_ITEMROUTETIMESELECTOR = 119;

  private static final int LAYOUT_ITEMSEARCHRESULT = 120;

  private static final int LAYOUT_ITEMSEARCHRESULTLIST = 121;

  private static final int LAYOUT_ITEMSEARCHRESULTRELATEDTHEMEMAP = 122;

  private static final int LAYOUT_ITEMTABLIST = 123;

  private static final int LAYOUT_ITEMVIA = 124;

  private static final int LAYOUT_LAYOUTROUTEINPUT = 125;

  private static final int LAYOUT_LAYOUTROUTESEARCHHISTORY = 126;

  private static final int LAYOUT_LAYOUTROUTESEARCHTOOLBAR = 127;

  private static final int LAYOUT_LAYOUTSEARCHTOOLBAR = 128;

  private static final int LAYOUT_POIWEBFRAGMENT = 129;

  private static final int LAYOUT_RAMENBUTTONLAYOUT = 130;

  private static final int LAYOUT_REVIEWAPPEALDIALOG = 131;

  private static final int LAYOUT_REVIEWPOSTTOOLBAR = 132;

  private static final int LAYOUT_SEARCHRESULTFILTERBOTTOMSHEET = 133;

  private static final int LAYOUT_SEARCHRESULTRELATEDTHEMEMAP = 134;

  private static final int LAYOUT_SEARCHRESULTSORTBOTTOMSHEET = 135;

  private static final int LAYOUT_SEARCHTOPHORIZONTALUI = 136;

  private static final int LAYOUT_SELFREVIEWTOTALIZATION = 137;

  private static final int LAYOUT_TRANSITTOOLBAR = 138;

  private static final int LAYOUT_VIEWDETAILSECTIONTIME = 139;

  private static final int LAYOUT_VIEWOFFLINEMAPSTYLESELECTOR = 140;

  private static final int LAYOUT_VIEWROUTEDETAILSTARTWALKSUMMARY = 141;

  /**
   * The highest internal id, 142, equals the number of layout constants. It is also the initial
   * capacity given to INTERNAL_LAYOUT_ID_LOOKUP and to InnerLayoutIdLookup.sKeys. When a layout is
   * added, those capacities can be raised to match; a capacity that is too small only costs a
   * resize, not a wrong answer.
   */
  private static final int LAYOUT_VIEWYAHOOMAP = 142;

  /**
   * Translates R.layout resource ids into the dense range 1 to 142 that the switch statements use.
   * SparseIntArray keeps int keys and values unboxed and finds a key by binary search over its
   * sorted keys, so 142 entries take at most 8 comparisons.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(142);

  static {
    // Each put pairs one layout resource with its constant, and the block runs once at class
    // initialization, before any getDataBinder call can read the array. A layout left out of this
    // block makes get return 0 for its resource id, so both getDataBinder overloads return null
    // for it instead of building a binding or throwing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.activity_main_multitask, LAYOUT_ACTIVITYMAINMULTITASK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.activity_offline_map, LAYOUT_ACTIVITYOFFLINEMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.address_directory_index_bar, LAYOUT_ADDRESSDIRECTORYINDEXBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.balloon_route, LAYOUT_BALLOONROUTE);
        // This registration is what lets both overloads reach case 6. The View[] overload relies
        // on the same array, so removing the put would disable browser_footer in both paths at
        // once.
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.browser_footer, LAYOUT_BROWSERFOOTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.common_fab, LAYOUT_COMMONFAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.common_status_bar_space, LAYOUT_COMMONSTATUSBARSPACE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.common_toolbar, LAYOUT_COMMONTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.common_toolbar_setting, LAYOUT_COMMONTOOLBARSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.common_toolbar_without_shadow, LAYOUT_COMMONTOOLBARWITHOUTSHADOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.common_toolbar_without_status_bar, LAYOUT_COMMONTOOLBARWITHOUTSTATUSBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.component_content_profile, LAYOUT_COMPONENTCONTENTPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.component_favorite_guide, LAYOUT_COMPONENTFAVORITEGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_flight_tab_introduction, LAYOUT_DIALOGFLIGHTTABINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_fragment_car_route_date_time_setting, LAYOUT_DIALOGFRAGMENTCARROUTEDATETIMESETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_fragment_route_date_time_setting, LAYOUT_DIALOGFRAGMENTROUTEDATETIMESETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_fragment_route_option, LAYOUT_DIALOGFRAGMENTROUTEOPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_offline_map_introduction, LAYOUT_DIALOGOFFLINEMAPINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_renewal_transit_introduction, LAYOUT_DIALOGRENEWALTRANSITINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_review_post_campaign, LAYOUT_DIALOGREVIEWPOSTCAMPAIGN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.dialog_top_card_introduction, LAYOUT_DIALOGTOPCARDINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.for_you_card_list_fragment, LAYOUT_FORYOUCARDLISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_address_directory, LAYOUT_FRAGMENTADDRESSDIRECTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_address_search, LAYOUT_FRAGMENTADDRESSSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_anti_crime_detail, LAYOUT_FRAGMENTANTICRIMEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_area_setting, LAYOUT_FRAGMENTAREASETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_bicycle_route, LAYOUT_FRAGMENTBICYCLEROUTE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_browser, LAYOUT_FRAGMENTBROWSER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_car_route, LAYOUT_FRAGMENTCARROUTE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_debug, LAYOUT_FRAGMENTDEBUG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_edit_via, LAYOUT_FRAGMENTEDITVIA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_favorite, LAYOUT_FRAGMENTFAVORITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_detail_list, LAYOUT_FRAGMENTFAVORITEDETAILLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_group_list, LAYOUT_FRAGMENTFAVORITEGROUPLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_item_editor, LAYOUT_FRAGMENTFAVORITEITEMEDITOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_list, LAYOUT_FRAGMENTFAVORITELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_for_you_card, LAYOUT_FRAGMENTFORYOUCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_for_you_slide_content, LAYOUT_FRAGMENTFORYOUSLIDECONTENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_history_setting, LAYOUT_FRAGMENTHISTORYSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_image_list, LAYOUT_FRAGMENTIMAGELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_map_anticrime, LAYOUT_FRAGMENTMAPANTICRIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_map_layer_select, LAYOUT_FRAGMENTMAPLAYERSELECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_map_view, LAYOUT_FRAGMENTMAPVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_mypage_setting, LAYOUT_FRAGMENTMYPAGESETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_notice, LAYOUT_FRAGMENTNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_notification_setting, LAYOUT_FRAGMENTNOTIFICATIONSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_notification_time_setting, LAYOUT_FRAGMENTNOTIFICATIONTIMESETTING);
        // After this put, a call with R.layout.fragment_offline_map resolves to 50, the last id
        // handled by the first switch.
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map, LAYOUT_FRAGMENTOFFLINEMAP);
        // Id 51 is the first one that the first switch has no case for. A lookup landing here
        // passes through the first switch unmatched and is served by the second.
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_bottom_sheet_download_state, LAYOUT_FRAGMENTOFFLINEMAPBOTTOMSHEETDOWNLOADSTATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_download_place, LAYOUT_FRAGMENTOFFLINEMAPDOWNLOADPLACE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_setting, LAYOUT_FRAGMENTOFFLINEMAPSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_top, LAYOUT_FRAGMENTOFFLINEMAPTOP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_view_pager_content, LAYOUT_FRAGMENTOFFLINEMAPVIEWPAGERCONTENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_place_detail, LAYOUT_FRAGMENTPLACEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_place_detail_image_item, LAYOUT_FRAGMENTPLACEDETAILIMAGEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_place_detail_image_page, LAYOUT_FRAGMENTPLACEDETAILIMAGEPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_place_register, LAYOUT_FRAGMENTPLACEREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_place_select, LAYOUT_FRAGMENTPLACESELECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_poi_card, LAYOUT_FRAGMENTPOICARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_quicktool_setting, LAYOUT_FRAGMENTQUICKTOOLSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_register_place_map, LAYOUT_FRAGMENTREGISTERPLACEMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_register_place_search, LAYOUT_FRAGMENTREGISTERPLACESEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_registration_spot_list, LAYOUT_FRAGMENTREGISTRATIONSPOTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_review_detail, LAYOUT_FRAGMENTREVIEWDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_route, LAYOUT_FRAGMENTROUTE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_route_accident_detail, LAYOUT_FRAGMENTROUTEACCIDENTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_route_detail, LAYOUT_FRAGMENTROUTEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_route_detail_start_walk, LAYOUT_FRAGMENTROUTEDETAILSTARTWALK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_route_shortcut, LAYOUT_FRAGMENTROUTESHORTCUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_search_history_list, LAYOUT_FRAGMENTSEARCHHISTORYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_search_result, LAYOUT_FRAGMENTSEARCHRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_search_result_grid, LAYOUT_FRAGMENTSEARCHRESULTGRID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_search_result_list, LAYOUT_FRAGMENTSEARCHRESULTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_search_result_list_mode, LAYOUT_FRAGMENTSEARCHRESULTLISTMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_start_and_goal_setting, LAYOUT_FRAGMENTSTARTANDGOALSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_tab_list, LAYOUT_FRAGMENTTABLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_tab_list_toolbar, LAYOUT_FRAGMENTTABLISTTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_tab_page_container, LAYOUT_FRAGMENTTABPAGECONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_tab_setting, LAYOUT_FRAGMENTTABSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_tabs_container, LAYOUT_FRAGMENTTABSCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_theme_mass, LAYOUT_FRAGMENTTHEMEMASS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_theme_mass_detail_view, LAYOUT_FRAGMENTTHEMEMASSDETAILVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_theme_mass_filter_view, LAYOUT_FRAGMENTTHEMEMASSFILTERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_top_card, LAYOUT_FRAGMENTTOPCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_top_recommend, LAYOUT_FRAGMENTTOPRECOMMEND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_transit_detour_setting, LAYOUT_FRAGMENTTRANSITDETOURSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_transit_dia_adjust, LAYOUT_FRAGMENTTRANSITDIAADJUST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_transit_disclaimer, LAYOUT_FRAGMENTTRANSITDISCLAIMER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_transit_summary_list, LAYOUT_FRAGMENTTRANSITSUMMARYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_video_guide, LAYOUT_FRAGMENTVIDEOGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.fragment_video_guide_contents, LAYOUT_FRAGMENTVIDEOGUIDECONTENTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.header_item_poi_search_result, LAYOUT_HEADERITEMPOISEARCHRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_favorite_deleted_color, LAYOUT_INCLUDEFAVORITEDELETEDCOLOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_favorite_item_title_editor, LAYOUT_INCLUDEFAVORITEITEMTITLEEDITOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_favorite_memo, LAYOUT_INCLUDEFAVORITEMEMO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_map_view_notification, LAYOUT_INCLUDEMAPVIEWNOTIFICATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_map_view_right_container, LAYOUT_INCLUDEMAPVIEWRIGHTCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_search_history, LAYOUT_INCLUDESEARCHHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.include_theme_mass_poi_module, LAYOUT_INCLUDETHEMEMASSPOIMODULE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_article_list, LAYOUT_ITEMARTICLELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_emg, LAYOUT_ITEMEMG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_for_you_card_slider_content, LAYOUT_ITEMFORYOUCARDSLIDERCONTENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_mypage_scrollview, LAYOUT_ITEMMYPAGESCROLLVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_notice, LAYOUT_ITEMNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_notice_subheader, LAYOUT_ITEMNOTICESUBHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_offline_map_navigation_button, LAYOUT_ITEMOFFLINEMAPNAVIGATIONBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_offline_map_style_selector, LAYOUT_ITEMOFFLINEMAPSTYLESELECTOR);
        // The resource field name keeps the underscore before the digit, unlike the constant name,
        // so the three spellings (field, constant and tag) must be kept in step by hand when this
        // layout is renamed.
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_1, LAYOUT_ITEMPOISEARCHRESULTGRID1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_2, LAYOUT_ITEMPOISEARCHRESULTGRID2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_3, LAYOUT_ITEMPOISEARCHRESULTGRID3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_4a, LAYOUT_ITEMPOISEARCHRESULTGRID4A);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_4b, LAYOUT_ITEMPOISEARCHRESULTGRID4B);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_review_detail_images, LAYOUT_ITEMREVIEWDETAILIMAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_review_photo, LAYOUT_ITEMREVIEWPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_review_top_mini_poi_card, LAYOUT_ITEMREVIEWTOPMINIPOICARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_route_time_selector, LAYOUT_ITEMROUTETIMESELECTOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_search_result, LAYOUT_ITEMSEARCHRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_search_result_list, LAYOUT_ITEMSEARCHRESULTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_search_result_related_thememap, LAYOUT_ITEMSEARCHRESULTRELATEDTHEMEMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_tab_list, LAYOUT_ITEMTABLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.item_via, LAYOUT_ITEMVIA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.layout_route_input, LAYOUT_LAYOUTROUTEINPUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.layout_route_search_history, LAYOUT_LAYOUTROUTESEARCHHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.layout_route_search_toolbar, LAYOUT_LAYOUTROUTESEARCHTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.layout_search_toolbar, LAYOUT_LAYOUTSEARCHTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.poi_web_fragment, LAYOUT_POIWEBFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.ramen_button_layout, LAYOUT_RAMENBUTTONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.review_appeal_dialog, LAYOUT_REVIEWAPPEALDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.review_post_toolbar, LAYOUT_REVIEWPOSTTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.search_result_filter_bottom_sheet, LAYOUT_SEARCHRESULTFILTERBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.search_result_related_theme_map, LAYOUT_SEARCHRESULTRELATEDTHEMEMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.search_result_sort_bottom_sheet, LAYOUT_SEARCHRESULTSORTBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.search_top_horizontal_ui, LAYOUT_SEARCHTOPHORIZONTALUI);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.self_review_totalization, LAYOUT_SELFREVIEWTOTALIZATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.transit_toolbar, LAYOUT_TRANSITTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.view_detail_section_time, LAYOUT_VIEWDETAILSECTIONTIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.view_offline_map_style_selector, LAYOUT_VIEWOFFLINEMAPSTYLESELECTOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.view_route_detail_start_walk_summary, LAYOUT_VIEWROUTEDETAILSTARTWALKSUMMARY);
        // This is the last registration, id 142, after which the array holds 142 keys. If two of
        // the referenced resource ids were ever equal, the later put would replace the earlier
        // value, and the earlier constant's case could no longer be reached.
        INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.weltalin.android.apps.map.R.layout.view_yahoo_map, LAYOUT_VIEWYAHOOMAP);
  }

  /**
   * Builds the binding for a layout inflated with one root view. The resource id is first turned
   * into an internal id through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then compared
   * with the single string expected for that layout, and only an exact match constructs the
   * binding. An unregistered id returns null, a registered id with a null tag throws
   * RuntimeException, and a registered id with any other tag throws IllegalArgumentException
   * naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource id that was never registered, this yields 0 (the SparseIntArray default)
    // rather than throwing. For example, R.layout.common_fab yields 7, while a layout id from
    // another module yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Internal ids are never negative, so the test against 0 separates registered ids from unknown
    // ones. For an unknown id the tag is not read at all, and control drops straight to the final
    // return null.
    if(localizedLayoutId > 0) {
      // The root's tag is expected to be "layout/" plus the layout name plus "_0". That is the
      // only form accepted for each layout, so a root with any other suffix fails the equals check
      // in its case.
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a binding class, so the method throws here
      // rather than returning null. This differs from an unregistered layout id, which returns
      // null without any error.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Cases 1 to 50 live in this switch. Every case either returns a binding or throws, so no
      // case falls through to the next, and the second switch is never entered for these ids.
      switch(localizedLayoutId) {
        // Worked path: getDataBinder(component, root, R.layout.activity_main) looks up 1 and lands
        // here. It returns a new MapFragmentBinding when the root's tag is
        // "layout/activity_main_0". The class built for a layout need not share its name, because
        // the pairing is fixed only by this case.
        case  LAYOUT_ACTIVITYMAIN: {
          // The string literal is the receiver of equals, so the comparison cannot throw. A tag
          // that is not a String, such as an Integer, simply compares unequal and falls through to
          // the throw below.
          if ("layout/activity_main_0".equals(tag)) {
            return new MapFragmentBinding(component, view);
          }
          // Reached only when the tag is non-null and differs from the expected string. Examples
          // are a root tagged "layout/activity_main_1", or a view from another layout passed with
          // this layout's id. The message appends the tag's string form so the mismatch can be
          // read from the exception.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINMULTITASK: {
          if ("layout/activity_main_multitask_0".equals(tag)) {
            return new MapContainerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_multitask is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFLINEMAP: {
          if ("layout/activity_offline_map_0".equals(tag)) {
            return new NavHostBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offline_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSDIRECTORYINDEXBAR: {
          if ("layout/address_directory_index_bar_0".equals(tag)) {
            return new AddressIndexBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for address_directory_index_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_BALLOONROUTE: {
          if ("layout/balloon_route_0".equals(tag)) {
            return new RouteDetailTransitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for balloon_route is invalid. Received: " + tag);
        }
        // browser_footer is the one layout that the View[] overload also accepts. The single root
        // is wrapped in a one-element array here because WebToolbarBinding is built from an array
        // of roots in both overloads, as the two constructor calls show.
        case  LAYOUT_BROWSERFOOTER: {
          if ("layout/browser_footer_0".equals(tag)) {
            return new WebToolbarBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for browser_footer is invalid. Received: " + tag);
        }
        // Worked example for id 7: a view tagged "layout/common_fab_0" yields a FabBinding2. The
        // same view passed with R.layout.common_toolbar goes to id 9 instead and throws, because
        // case 9 expects "layout/common_toolbar_0".
        case  LAYOUT_COMMONFAB: {
          if ("layout/common_fab_0".equals(tag)) {
            return new FabBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for common_fab is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONSTATUSBARSPACE: {
          if ("layout/common_status_bar_space_0".equals(tag)) {
            return new StatusBarSpaceViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_status_bar_space is invalid. Received: " + tag);
        }
        // Ids 9 to 12 are four toolbar layouts, each with its own tag and binding class. The
        // equals check means a view inflated from one toolbar layout cannot be bound with
        // another's class, even though their names share a prefix.
        case  LAYOUT_COMMONTOOLBAR: {
          if ("layout/common_toolbar_0".equals(tag)) {
            return new ToolbarStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTOOLBARSETTING: {
          if ("layout/common_toolbar_setting_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_toolbar_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTOOLBARWITHOUTSHADOW: {
          if ("layout/common_toolbar_without_shadow_0".equals(tag)) {
            return new ToolbarBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for common_toolbar_without_shadow is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTOOLBARWITHOUTSTATUSBAR: {
          if ("layout/common_toolbar_without_status_bar_0".equals(tag)) {
            return new ToolbarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_toolbar_without_status_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPONENTCONTENTPROFILE: {
          if ("layout/component_content_profile_0".equals(tag)) {
            return new ContentProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_content_profile is invalid. Received: " + tag);
        }
        // This layout and fragment_favorite_list (id 38) each get their own binding class. A
        // favorite_guide root passed with id 38 throws at case 38, because that case compares
        // against "layout/fragment_favorite_list_0".
        case  LAYOUT_COMPONENTFAVORITEGUIDE: {
          if ("layout/component_favorite_guide_0".equals(tag)) {
            return new LoginMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_favorite_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFLIGHTTABINTRODUCTION: {
          if ("layout/dialog_flight_tab_introduction_0".equals(tag)) {
            return new FlightRouteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_flight_tab_introduction is invalid. Received: " + tag);
        }
        // Ids 16 and 17 are two date-time setting layouts with different binding classes. Each
        // case accepts only its own tag, so passing the wrong one of the two layout ids for a view
        // raises IllegalArgumentException instead of building a binding of the other class.
        case  LAYOUT_DIALOGFRAGMENTCARROUTEDATETIMESETTING: {
          if ("layout/dialog_fragment_car_route_date_time_setting_0".equals(tag)) {
            return new DateTimeSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_car_route_date_time_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTROUTEDATETIMESETTING: {
          if ("layout/dialog_fragment_route_date_time_setting_0".equals(tag)) {
            return new DateTimeSettingBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_route_date_time_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTROUTEOPTION: {
          if ("layout/dialog_fragment_route_option_0".equals(tag)) {
            return new RouteOptionDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_route_option is invalid. Received: " + tag);
        }
        // Ids 19 and 20 are two introduction dialogs bound by CloseBarBinding and CloseBarBinding2
        // respectively. The tags "layout/dialog_offline_map_introduction_0" and
        // "layout/dialog_renewal_transit_introduction_0" keep the two apart.
        case  LAYOUT_DIALOGOFFLINEMAPINTRODUCTION: {
          if ("layout/dialog_offline_map_introduction_0".equals(tag)) {
            return new CloseBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_offline_map_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRENEWALTRANSITINTRODUCTION: {
          if ("layout/dialog_renewal_transit_introduction_0".equals(tag)) {
            return new CloseBarBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_renewal_transit_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREVIEWPOSTCAMPAIGN: {
          if ("layout/dialog_review_post_campaign_0".equals(tag)) {
            return new ReviewPostCampaignDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_review_post_campaign is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTOPCARDINTRODUCTION: {
          if ("layout/dialog_top_card_introduction_0".equals(tag)) {
            return new ToolbarCloseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_top_card_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_FORYOUCARDLISTFRAGMENT: {
          if ("layout/for_you_card_list_fragment_0".equals(tag)) {
            return new ForYouCardListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for for_you_card_list_fragment is invalid. Received: " + tag);
        }
        // Ids 24 and 25 are the two address layouts. Each case accepts only the tag of its own
        // layout, whatever its binding class is named.
        case  LAYOUT_FRAGMENTADDRESSDIRECTORY: {
          if ("layout/fragment_address_directory_0".equals(tag)) {
            return new AddressBrowseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_address_directory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDRESSSEARCH: {
          if ("layout/fragment_address_search_0".equals(tag)) {
            return new AddressDirectoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_address_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTANTICRIMEDETAIL: {
          if ("layout/fragment_anti_crime_detail_0".equals(tag)) {
            return new AntiCrimeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_anti_crime_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAREASETTING: {
          if ("layout/fragment_area_setting_0".equals(tag)) {
            return new HomeOfficeSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_area_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBICYCLEROUTE: {
          if ("layout/fragment_bicycle_route_0".equals(tag)) {
            return new BicycleRouteBottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bicycle_route is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSER: {
          if ("layout/fragment_browser_0".equals(tag)) {
            return new BrowserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARROUTE: {
          if ("layout/fragment_car_route_0".equals(tag)) {
            return new CarRouteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car_route is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEBUG: {
          if ("layout/fragment_debug_0".equals(tag)) {
            return new SettingsDebugBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_debug is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITVIA: {
          if ("layout/fragment_edit_via_0".equals(tag)) {
            return new ViaLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_via is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAIL: {
          if ("layout/fragment_event_detail_0".equals(tag)) {
            return new MainScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
        }
        // Ids 34 to 38 are five favorite layouts, each bound by a different class. The tag check
        // ties each root view to exactly one of them.
        case  LAYOUT_FRAGMENTFAVORITE: {
          if ("layout/fragment_favorite_0".equals(tag)) {
            return new FavoriteListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITEDETAILLIST: {
          if ("layout/fragment_favorite_detail_list_0".equals(tag)) {
            return new FragmentFavoriteContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_detail_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITEGROUPLIST: {
          if ("layout/fragment_favorite_group_list_0".equals(tag)) {
            return new CurrentFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_group_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITEITEMEDITOR: {
          if ("layout/fragment_favorite_item_editor_0".equals(tag)) {
            return new FavoriteEditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_item_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITELIST: {
          if ("layout/fragment_favorite_list_0".equals(tag)) {
            return new FavoriteGuideBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORYOUCARD: {
          if ("layout/fragment_for_you_card_0".equals(tag)) {
            return new FragmentForYouCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_for_you_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORYOUSLIDECONTENT: {
          if ("layout/fragment_for_you_slide_content_0".equals(tag)) {
            return new SlideContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_for_you_slide_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORYSETTING: {
          if ("layout/fragment_history_setting_0".equals(tag)) {
            return new DeleteMapHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGELIST: {
          if ("layout/fragment_image_list_0".equals(tag)) {
            return new ImageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAPANTICRIME: {
          if ("layout/fragment_map_anticrime_0".equals(tag)) {
            return new ResearchFilterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map_anticrime is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAPLAYERSELECT: {
          if ("layout/fragment_map_layer_select_0".equals(tag)) {
            return new MapLayerSelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map_layer_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAPVIEW: {
          if ("layout/fragment_map_view_0".equals(tag)) {
            return new MainMapLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYPAGESETTING: {
          if ("layout/fragment_mypage_setting_0".equals(tag)) {
            return new SettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mypage_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTICE: {
          if ("layout/fragment_notice_0".equals(tag)) {
            return new MyPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONSETTING: {
          if ("layout/fragment_notification_setting_0".equals(tag)) {
            return new FragmentSettingNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONTIMESETTING: {
          if ("layout/fragment_notification_time_setting_0".equals(tag)) {
            return new NotificationTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_time_setting is invalid. Received: " + tag);
        }
        // This is the last case of the first switch, id 50. Once this case has returned or thrown,
        // no id from 1 to 50 can reach the second switch.
        case  LAYOUT_FRAGMENTOFFLINEMAP: {
          if ("layout/fragment_offline_map_0".equals(tag)) {
            return new OfflineMapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_map is invalid. Received: " + tag);
        }
      }
      // Entered only when the first switch had no matching case, which means ids 51 to 142. As in
      // the first switch, each case returns or throws. Leaving this switch without a result would
      // need a registered id with no case in either switch, and each id from 1 to 142 has one.
      switch(localizedLayoutId) {
      // Worked path for id 51: R.layout.fragment_offline_map_bottom_sheet_download_state maps to
      // 51. The first switch has no case 51 and completes, and this case then checks the tag and
      // builds OfflineMapBottomSheetDownloadStateBinding.
      case  LAYOUT_FRAGMENTOFFLINEMAPBOTTOMSHEETDOWNLOADSTATE: {
        if ("layout/fragment_offline_map_bottom_sheet_download_state_0".equals(tag)) {
          return new OfflineMapBottomSheetDownloadStateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_offline_map_bottom_sheet_download_state is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFLINEMAPDOWNLOADPLACE: {
        if ("layout/fragment_offline_map_download_place_0".equals(tag)) {
          return new OfflineMapDownloadPlaceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_offline_map_download_place is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFLINEMAPSETTING: {
        if ("layout/fragment_offline_map_setting_0".equals(tag)) {
          return new OfflineMapSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_offline_map_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFLINEMAPTOP: {
        if ("layout/fragment_offline_map_top_0".equals(tag)) {
          return new TabLayoutViewPagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_offline_map_top is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFLINEMAPVIEWPAGERCONTENT: {
        if ("layout/fragment_offline_map_view_pager_content_0".equals(tag)) {
          return new OfflineMapPagerContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_offline_map_view_pager_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPLACEDETAIL: {
        if ("layout/fragment_place_detail_0".equals(tag)) {
          return new FeatureViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_place_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPLACEDETAILIMAGEITEM: {
        if ("layout/fragment_place_detail_image_item_0".equals(tag)) {
          return new PoiReviewItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_place_detail_image_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPLACEDETAILIMAGEPAGE: {
        if ("layout/fragment_place_detail_image_page_0".equals(tag)) {
          return new ImagePagerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_place_detail_image_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPLACEREGISTER: {
        if ("layout/fragment_place_register_0".equals(tag)) {
          return new SearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_place_register is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPLACESELECT: {
        if ("layout/fragment_place_select_0".equals(tag)) {
          return new SelectFragmentBottomBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_place_select is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPOICARD: {
        if ("layout/fragment_poi_card_0".equals(tag)) {
          return new FragmentSearchResultMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_poi_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUICKTOOLSETTING: {
        if ("layout/fragment_quicktool_setting_0".equals(tag)) {
          return new QuickToolSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_quicktool_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREGISTERPLACEMAP: {
        if ("layout/fragment_register_place_map_0".equals(tag)) {
          return new RegisterPlaceMapBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_register_place_map is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREGISTERPLACESEARCH: {
        if ("layout/fragment_register_place_search_0".equals(tag)) {
          return new RegisterPlaceSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_register_place_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREGISTRATIONSPOTLIST: {
        if ("layout/fragment_registration_spot_list_0".equals(tag)) {
          return new SpotRegistrationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_registration_spot_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREVIEWDETAIL: {
        if ("layout/fragment_review_detail_0".equals(tag)) {
          return new ReviewDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_review_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTROUTE: {
        if ("layout/fragment_route_0".equals(tag)) {
          return new RouteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route is invalid. Received: " + tag);
      }
      // Ids 68 and 89 are bound by DetourListBinding2 and DetourListBinding4. They are separate
      // layouts with separate tags, so neither case accepts the other's root.
      case  LAYOUT_FRAGMENTROUTEACCIDENTDETAIL: {
        if ("layout/fragment_route_accident_detail_0".equals(tag)) {
          return new DetourListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_accident_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTROUTEDETAIL: {
        if ("layout/fragment_route_detail_0".equals(tag)) {
          return new RouteDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTROUTEDETAILSTARTWALK: {
        if ("layout/fragment_route_detail_start_walk_0".equals(tag)) {
          return new RouteDetailWalkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_detail_start_walk is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTROUTESHORTCUT: {
        if ("layout/fragment_route_shortcut_0".equals(tag)) {
          return new RouteShortcutLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_shortcut is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCH: {
        if ("layout/fragment_search_0".equals(tag)) {
          return new SearchSuggestBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
      }
      // Three layouts with history in their names, ids 73, 101 and 126, are each bound by a
      // different class. A view tagged for one of them and passed with another's id fails that
      // case's equals check and throws.
      case  LAYOUT_FRAGMENTSEARCHHISTORYLIST: {
        if ("layout/fragment_search_history_list_0".equals(tag)) {
          return new SearchHistoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_history_list is invalid. Received: " + tag);
      }
      // Ids 74 to 77 are four search result fragment layouts with four binding classes. The list
      // and list_mode tags differ only by the "_mode" part, and equals tells them apart exactly.
      case  LAYOUT_FRAGMENTSEARCHRESULT: {
        if ("layout/fragment_search_result_0".equals(tag)) {
          return new SearchResultBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTGRID: {
        if ("layout/fragment_search_result_grid_0".equals(tag)) {
          return new SearchResultsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_grid is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTLIST: {
        if ("layout/fragment_search_result_list_0".equals(tag)) {
          return new SearchResultsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTLISTMODE: {
        if ("layout/fragment_search_result_list_mode_0".equals(tag)) {
          return new SearchResultsBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_list_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTARTANDGOALSETTING: {
        if ("layout/fragment_start_and_goal_setting_0".equals(tag)) {
          return new RouteSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_start_and_goal_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTABLIST: {
        if ("layout/fragment_tab_list_0".equals(tag)) {
          return new TabListFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tab_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTABLISTTOOLBAR: {
        if ("layout/fragment_tab_list_toolbar_0".equals(tag)) {
          return new MultitaskTabsToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tab_list_toolbar is invalid. Received: " + tag);
      }
      // Ids 79 to 83 are the tab layouts. fragment_tab_setting (82) and fragment_tabs_container
      // (83) differ by one letter in the name, and their tags differ the same way, so each case
      // rejects the other's root.
      case  LAYOUT_FRAGMENTTABPAGECONTAINER: {
        if ("layout/fragment_tab_page_container_0".equals(tag)) {
          return new TabNavHostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tab_page_container is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTABSETTING: {
        if ("layout/fragment_tab_setting_0".equals(tag)) {
          return new SettingsTabBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tab_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTABSCONTAINER: {
        if ("layout/fragment_tabs_container_0".equals(tag)) {
          return new TabsContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tabs_container is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTHEMEMASS: {
        if ("layout/fragment_theme_mass_0".equals(tag)) {
          return new FacilityLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_theme_mass is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTHEMEMASSDETAILVIEW: {
        if ("layout/fragment_theme_mass_detail_view_0".equals(tag)) {
          return new ThemeMassDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_theme_mass_detail_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTHEMEMASSFILTERVIEW: {
        if ("layout/fragment_theme_mass_filter_view_0".equals(tag)) {
          return new ThemeMassFilterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_theme_mass_filter_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTOPCARD: {
        if ("layout/fragment_top_card_0".equals(tag)) {
          return new HomeTopCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_top_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTOPRECOMMEND: {
        if ("layout/fragment_top_recommend_0".equals(tag)) {
          return new RecommendInformationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_top_recommend is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRANSITDETOURSETTING: {
        if ("layout/fragment_transit_detour_setting_0".equals(tag)) {
          return new DetourListBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_transit_detour_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRANSITDIAADJUST: {
        if ("layout/fragment_transit_dia_adjust_0".equals(tag)) {
          return new DiaAdjustBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_transit_dia_adjust is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRANSITDISCLAIMER: {
        if ("layout/fragment_transit_disclaimer_0".equals(tag)) {
          return new TransitToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_transit_disclaimer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRANSITSUMMARYLIST: {
        if ("layout/fragment_transit_summary_list_0".equals(tag)) {
          return new EcoRouteListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_transit_summary_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOGUIDE: {
        if ("layout/fragment_video_guide_0".equals(tag)) {
          return new OnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOGUIDECONTENTS: {
        if ("layout/fragment_video_guide_contents_0".equals(tag)) {
          return new MapPreviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_guide_contents is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERITEMPOISEARCHRESULT: {
        if ("layout/header_item_poi_search_result_0".equals(tag)) {
          return new HeaderTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for header_item_poi_search_result is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEFAVORITEDELETEDCOLOR: {
        if ("layout/include_favorite_deleted_color_0".equals(tag)) {
          return new SimpleFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_favorite_deleted_color is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEFAVORITEITEMTITLEEDITOR: {
        if ("layout/include_favorite_item_title_editor_0".equals(tag)) {
          return new TitleEditLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_favorite_item_title_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEFAVORITEMEMO: {
        if ("layout/include_favorite_memo_0".equals(tag)) {
          return new FavoriteMemoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_favorite_memo is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEMAPVIEWNOTIFICATION: {
        if ("layout/include_map_view_notification_0".equals(tag)) {
          return new MapTooltipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_map_view_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEMAPVIEWRIGHTCONTAINER: {
        if ("layout/include_map_view_right_container_0".equals(tag)) {
          return new MapLayerButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_map_view_right_container is invalid. Received: " + tag);
      }
      // The include_ layouts (ids 96 to 102) are bound through the same single-view path as whole
      // screens. Their roots must carry the "_0" tag like any other layout here.
      case  LAYOUT_INCLUDESEARCHHISTORY: {
        if ("layout/include_search_history_0".equals(tag)) {
          return new SearchHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_search_history is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDETHEMEMASSPOIMODULE: {
        if ("layout/include_theme_mass_poi_module_0".equals(tag)) {
          return new MassPoiItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_theme_mass_poi_module is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMARTICLELIST: {
        if ("layout/item_article_list_0".equals(tag)) {
          return new FavoriteItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMG: {
        if ("layout/item_emg_0".equals(tag)) {
          return new EmgViewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_emg is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFORYOUCARDSLIDERCONTENT: {
        if ("layout/item_for_you_card_slider_content_0".equals(tag)) {
          return new ForYouSliderItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_for_you_card_slider_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMYPAGESCROLLVIEW: {
        if ("layout/item_mypage_scrollview_0".equals(tag)) {
          return new NoticeListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mypage_scrollview is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNOTICE: {
        if ("layout/item_notice_0".equals(tag)) {
          return new ListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_notice is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNOTICESUBHEADER: {
        if ("layout/item_notice_subheader_0".equals(tag)) {
          return new TitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_notice_subheader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOFFLINEMAPNAVIGATIONBUTTON: {
        if ("layout/item_offline_map_navigation_button_0".equals(tag)) {
          return new PagerContentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_offline_map_navigation_button is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOFFLINEMAPSTYLESELECTOR: {
        if ("layout/item_offline_map_style_selector_0".equals(tag)) {
          return new SelectorItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_offline_map_style_selector is invalid. Received: " + tag);
      }
      // Ids 111 to 115 are five grid item layouts. 4a and 4b differ by a single letter, so their
      // tags "…_4a_0" and "…_4b_0" must be compared exactly, as equals does. A 4b view passed with
      // the 4a layout id throws at case 114.
      case  LAYOUT_ITEMPOISEARCHRESULTGRID1: {
        if ("layout/item_poi_search_result_grid_1_0".equals(tag)) {
          return new ResultItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_poi_search_result_grid_1 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPOISEARCHRESULTGRID2: {
        if ("layout/item_poi_search_result_grid_2_0".equals(tag)) {
          return new SearchResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_poi_search_result_grid_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPOISEARCHRESULTGRID3: {
        if ("layout/item_poi_search_result_grid_3_0".equals(tag)) {
          return new SearchResultItemsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_poi_search_result_grid_3 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPOISEARCHRESULTGRID4A: {
        if ("layout/item_poi_search_result_grid_4a_0".equals(tag)) {
          return new ResultGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_poi_search_result_grid_4a is invalid. Received: " + tag);
      }
      // Case 115 is built from the same tag pattern as 114. Only the letter after the 4 tells the
      // two layouts apart.
      case  LAYOUT_ITEMPOISEARCHRESULTGRID4B: {
        if ("layout/item_poi_search_result_grid_4b_0".equals(tag)) {
          return new SearchResultItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_poi_search_result_grid_4b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREVIEWDETAILIMAGES: {
        if ("layout/item_review_detail_images_0".equals(tag)) {
          return new ReviewImagesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_review_detail_images is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREVIEWPHOTO: {
        if ("layout/item_review_photo_0".equals(tag)) {
          return new ReviewImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_review_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREVIEWTOPMINIPOICARD: {
        if ("layout/item_review_top_mini_poi_card_0".equals(tag)) {
          return new PoiReviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_review_top_mini_poi_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROUTETIMESELECTOR: {
        if ("layout/item_route_time_selector_0".equals(tag)) {
          return new RouteDateTimeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_route_time_selector is invalid. Received: " + tag);
      }
      // The item_search_result layout (120) and item_article_list (103) are bound by
      // FavoriteItemBinding and FavoriteItemBindingImpl respectively. The tag, not the similarity
      // of the class names, decides which one is built.
      case  LAYOUT_ITEMSEARCHRESULT: {
        if ("layout/item_search_result_0".equals(tag)) {
          return new FavoriteItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_result is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHRESULTLIST: {
        if ("layout/item_search_result_list_0".equals(tag)) {
          return new PoiResultItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_result_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHRESULTRELATEDTHEMEMAP: {
        if ("layout/item_search_result_related_thememap_0".equals(tag)) {
          return new RelatedThemeMapItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_result_related_thememap is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTABLIST: {
        if ("layout/item_tab_list_0".equals(tag)) {
          return new TabItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_tab_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIA: {
        if ("layout/item_via_0".equals(tag)) {
          return new ViaItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_via is invalid. Received: " + tag);
      }
      // Ids 125 to 128 are the layout_ prefixed layouts. Their tags keep that prefix after
      // "layout/", giving for example "layout/layout_route_input_0".
      case  LAYOUT_LAYOUTROUTEINPUT: {
        if ("layout/layout_route_input_0".equals(tag)) {
          return new RouteInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_input is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTESEARCHHISTORY: {
        if ("layout/layout_route_search_history_0".equals(tag)) {
          return new SearchHistoryBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_search_history is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTESEARCHTOOLBAR: {
        if ("layout/layout_route_search_toolbar_0".equals(tag)) {
          return new SearchInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_search_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHTOOLBAR: {
        if ("layout/layout_search_toolbar_0".equals(tag)) {
          return new SearchToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_POIWEBFRAGMENT: {
        if ("layout/poi_web_fragment_0".equals(tag)) {
          return new PoiEndWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poi_web_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RAMENBUTTONLAYOUT: {
        if ("layout/ramen_button_layout_0".equals(tag)) {
          return new TopInfoLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for ramen_button_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_REVIEWAPPEALDIALOG: {
        if ("layout/review_appeal_dialog_0".equals(tag)) {
          return new DialogMessageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for review_appeal_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_REVIEWPOSTTOOLBAR: {
        if ("layout/review_post_toolbar_0".equals(tag)) {
          return new ReviewPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for review_post_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHRESULTFILTERBOTTOMSHEET: {
        if ("layout/search_result_filter_bottom_sheet_0".equals(tag)) {
          return new SearchFilterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_result_filter_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHRESULTRELATEDTHEMEMAP: {
        if ("layout/search_result_related_theme_map_0".equals(tag)) {
          return new RelatedThemeMapBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for search_result_related_theme_map is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHRESULTSORTBOTTOMSHEET: {
        if ("layout/search_result_sort_bottom_sheet_0".equals(tag)) {
          return new ListDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_result_sort_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHTOPHORIZONTALUI: {
        if ("layout/search_top_horizontal_ui_0".equals(tag)) {
          return new ShortcutsBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_top_horizontal_ui is invalid. Received: " + tag);
      }
      case  LAYOUT_SELFREVIEWTOTALIZATION: {
        if ("layout/self_review_totalization_0".equals(tag)) {
          return new CountTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for self_review_totalization is invalid. Received: " + tag);
      }
      case  LAYOUT_TRANSITTOOLBAR: {
        if ("layout/transit_toolbar_0".equals(tag)) {
          return new ToolbarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for transit_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWDETAILSECTIONTIME: {
        if ("layout/view_detail_section_time_0".equals(tag)) {
          return new ViewDetailTimeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_detail_section_time is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWOFFLINEMAPSTYLESELECTOR: {
        if ("layout/view_offline_map_style_selector_0".equals(tag)) {
          return new ItemListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_offline_map_style_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWROUTEDETAILSTARTWALKSUMMARY: {
        if ("layout/view_route_detail_start_walk_summary_0".equals(tag)) {
          return new RouteWalkDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_route_detail_start_walk_summary is invalid. Received: " + tag);
      }
      // This is the last case, id 142. Adding a layout needs a new constant, a put in the static
      // block, a case in a switch and a key in InnerLayoutIdLookup. Without the put or without the
      // case, this method returns null for the new layout; without the key, getLayoutId returns 0
      // for its tag.
      case  LAYOUT_VIEWYAHOOMAP: {
        if ("layout/view_yahoo_map_0".equals(tag)) {
          return new MapSightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_yahoo_map is invalid. Received: " + tag);
      }
      }
    }
    // Reached only for an id this mapper did not register, where the lookup gave 0. Null means
    // this mapper has no binding for the layout, and no exception is raised, unlike the tag
    // failures above.
    return null;
  }

  /**
   * Builds a binding for a layout given as several root views. Only browser_footer is handled
   * here. Every other id returns null, registered or not, including ids that the single-view
   * overload accepts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first root to read a tag from, so the method returns null
    // before any lookup. Without this check, views[0] would throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload. R.layout.browser_footer gives 6, and an
    // unregistered id gives 0, which skips to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. The remaining roots are passed to the binding
      // without any tag check here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // The same rule as in the single-view path: a registered id whose first root has no tag
        // throws instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // A switch with one case. For any registered id other than 6 it matches nothing, control
      // leaves the if block, and the method returns null even though the tag was read.
      switch(localizedLayoutId) {
        case  LAYOUT_BROWSERFOOTER: {
          if ("layout/browser_footer_0".equals(tag)) {
            // The whole array goes to the constructor, not just views[0]. This is the same
            // constructor the single-view path reaches by wrapping its view in a one-element
            // array.
            return new WebToolbarBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for browser_footer is invalid. Received: " + tag);
        }
      }
    }
    // Reached for an unregistered id, and for any registered id other than browser_footer.
    return null;
  }

  /**
   * The reverse of the tag check above: given a tag such as "layout/common_fab_0", it returns
   * R.layout.common_fab. getDataBinder then turns that into internal id 7 and accepts a root with
   * exactly that tag, so both tables must use identical strings for each layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // The method answers 0 for null directly, without consulting the map. 0 is also the answer for
    // any tag not in the map, so a caller cannot tell a null tag from an unknown one.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initializer. The 142-entry map is
    // therefore built on the first call here, not when this outer class is initialized.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary avoids unboxing null, which would throw NullPointerException. For example,
    // "layout/common_fab_1" is not a key and gives 0, while "layout/common_fab_0" gives the
    // common_fab resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable-property id back to its name: 11 gives "item" and 21 gives "viewModel". Any id
   * outside 0 to 22, including negative ones, gives null, because SparseArray.get returns null for
   * a missing key. The first call also triggers the initialization of InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list and new mapper instances on every call and caches none of them. The result
   * always holds exactly two mappers, in the order of the add calls below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two adds, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The first dependency is the mapper from the androidx data binding baseAdapters package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The second dependency is a mapper from another package of this app. This class's own tables
    // hold no entries for that mapper's layouts.
    result.add(new jp.co.weltalin.android.transit.ytransit_sdk.DataBinderMapperImpl());
    return result;
  }

  /**
   * A static holder class whose table is built on the first convertBrIdToString call, not when the
   * outer class is initialized. Its keys run from 0 to 22 with no gaps.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 23 matches the 23 puts below, keys 0 through 22.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      // Key 0 is "_all". Keys 1 to 22 follow the property names in case-sensitive alphabetical
      // order, from "canDiaAdjust" to "vm".
      sKeys.put(0, "_all");
      sKeys.put(1, "canDiaAdjust");
      sKeys.put(2, "data");
      sKeys.put(3, "defaultStyleForTime");
      sKeys.put(4, "delayTime");
      sKeys.put(5, "delayTimeString");
      sKeys.put(6, "entity");
      sKeys.put(7, "handlers");
      sKeys.put(8, "index");
      sKeys.put(9, "isExpandedAndNoriire");
      sKeys.put(10, "isFirstPosition");
      sKeys.put(11, "item");
      sKeys.put(12, "lat");
      sKeys.put(13, "listener");
      sKeys.put(14, "lon");
      sKeys.put(15, "name");
      sKeys.put(16, "notify");
      sKeys.put(17, "scheduledTimeStr");
      sKeys.put(18, "station");
      sKeys.put(19, "stopStationDelayTime");
      sKeys.put(20, "via");
      sKeys.put(21, "viewModel");
      // This is the highest key, 22, so convertBrIdToString(23) and every larger id return null.
      sKeys.put(22, "vm");
    }
  }

  /**
   * A map from root-view tag to layout resource id, built on first use and read only by
   * getLayoutId. Each key is "layout/" plus the layout name plus "_0", the same string that
   * getDataBinder compares for that layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the initial capacity of 142 up to a 256-slot table, whose resize threshold at
     * the default 0.75 load factor is 192. All 142 puts therefore fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(142);

    static {
      // Keys must be distinct. A duplicate string would replace the earlier resource id, and
      // getLayoutId would then return only the later layout for that tag.
      sKeys.put("layout/activity_main_0", jp.co.weltalin.android.apps.map.R.layout.activity_main);
      sKeys.put("layout/activity_main_multitask_0", jp.co.weltalin.android.apps.map.R.layout.activity_main_multitask);
      sKeys.put("layout/activity_offline_map_0", jp.co.weltalin.android.apps.map.R.layout.activity_offline_map);
      sKeys.put("layout/address_directory_index_bar_0", jp.co.weltalin.android.apps.map.R.layout.address_directory_index_bar);
      sKeys.put("layout/balloon_route_0", jp.co.weltalin.android.apps.map.R.layout.balloon_route);
      // browser_footer's tag resolves here like any other. getLayoutId does not distinguish
      // layouts that the View[] overload also handles.
      sKeys.put("layout/browser_footer_0", jp.co.weltalin.android.apps.map.R.layout.browser_footer);
      sKeys.put("layout/common_fab_0", jp.co.weltalin.android.apps.map.R.layout.common_fab);
      sKeys.put("layout/common_status_bar_space_0", jp.co.weltalin.android.apps.map.R.layout.common_status_bar_space);
      sKeys.put("layout/common_toolbar_0", jp.co.weltalin.android.apps.map.R.layout.common_toolbar);
      sKeys.put("layout/common_toolbar_setting_0", jp.co.weltalin.android.apps.map.R.layout.common_toolbar_setting);
      sKeys.put("layout/common_toolbar_without_shadow_0", jp.co.weltalin.android.apps.map.R.layout.common_toolbar_without_shadow);
      sKeys.put("layout/common_toolbar_without_status_bar_0", jp.co.weltalin.android.apps.map.R.layout.common_toolbar_without_status_bar);
      sKeys.put("layout/component_content_profile_0", jp.co.weltalin.android.apps.map.R.layout.component_content_profile);
      sKeys.put("layout/component_favorite_guide_0", jp.co.weltalin.android.apps.map.R.layout.component_favorite_guide);
      sKeys.put("layout/dialog_flight_tab_introduction_0", jp.co.weltalin.android.apps.map.R.layout.dialog_flight_tab_introduction);
      sKeys.put("layout/dialog_fragment_car_route_date_time_setting_0", jp.co.weltalin.android.apps.map.R.layout.dialog_fragment_car_route_date_time_setting);
      sKeys.put("layout/dialog_fragment_route_date_time_setting_0", jp.co.weltalin.android.apps.map.R.layout.dialog_fragment_route_date_time_setting);
      sKeys.put("layout/dialog_fragment_route_option_0", jp.co.weltalin.android.apps.map.R.layout.dialog_fragment_route_option);
      sKeys.put("layout/dialog_offline_map_introduction_0", jp.co.weltalin.android.apps.map.R.layout.dialog_offline_map_introduction);
      sKeys.put("layout/dialog_renewal_transit_introduction_0", jp.co.weltalin.android.apps.map.R.layout.dialog_renewal_transit_introduction);
      sKeys.put("layout/dialog_review_post_campaign_0", jp.co.weltalin.android.apps.map.R.layout.dialog_review_post_campaign);
      sKeys.put("layout/dialog_top_card_introduction_0", jp.co.weltalin.android.apps.map.R.layout.dialog_top_card_introduction);
      sKeys.put("layout/for_you_card_list_fragment_0", jp.co.weltalin.android.apps.map.R.layout.for_you_card_list_fragment);
      sKeys.put("layout/fragment_address_directory_0", jp.co.weltalin.android.apps.map.R.layout.fragment_address_directory);
      sKeys.put("layout/fragment_address_search_0", jp.co.weltalin.android.apps.map.R.layout.fragment_address_search);
      sKeys.put("layout/fragment_anti_crime_detail_0", jp.co.weltalin.android.apps.map.R.layout.fragment_anti_crime_detail);
      sKeys.put("layout/fragment_area_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_area_setting);
      sKeys.put("layout/fragment_bicycle_route_0", jp.co.weltalin.android.apps.map.R.layout.fragment_bicycle_route);
      sKeys.put("layout/fragment_browser_0", jp.co.weltalin.android.apps.map.R.layout.fragment_browser);
      sKeys.put("layout/fragment_car_route_0", jp.co.weltalin.android.apps.map.R.layout.fragment_car_route);
      sKeys.put("layout/fragment_debug_0", jp.co.weltalin.android.apps.map.R.layout.fragment_debug);
      sKeys.put("layout/fragment_edit_via_0", jp.co.weltalin.android.apps.map.R.layout.fragment_edit_via);
      sKeys.put("layout/fragment_event_detail_0", jp.co.weltalin.android.apps.map.R.layout.fragment_event_detail);
      sKeys.put("layout/fragment_favorite_0", jp.co.weltalin.android.apps.map.R.layout.fragment_favorite);
      sKeys.put("layout/fragment_favorite_detail_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_detail_list);
      sKeys.put("layout/fragment_favorite_group_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_group_list);
      sKeys.put("layout/fragment_favorite_item_editor_0", jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_item_editor);
      sKeys.put("layout/fragment_favorite_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_list);
      sKeys.put("layout/fragment_for_you_card_0", jp.co.weltalin.android.apps.map.R.layout.fragment_for_you_card);
      sKeys.put("layout/fragment_for_you_slide_content_0", jp.co.weltalin.android.apps.map.R.layout.fragment_for_you_slide_content);
      sKeys.put("layout/fragment_history_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_history_setting);
      sKeys.put("layout/fragment_image_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_image_list);
      sKeys.put("layout/fragment_map_anticrime_0", jp.co.weltalin.android.apps.map.R.layout.fragment_map_anticrime);
      sKeys.put("layout/fragment_map_layer_select_0", jp.co.weltalin.android.apps.map.R.layout.fragment_map_layer_select);
      sKeys.put("layout/fragment_map_view_0", jp.co.weltalin.android.apps.map.R.layout.fragment_map_view);
      sKeys.put("layout/fragment_mypage_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_mypage_setting);
      sKeys.put("layout/fragment_notice_0", jp.co.weltalin.android.apps.map.R.layout.fragment_notice);
      sKeys.put("layout/fragment_notification_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_notification_setting);
      sKeys.put("layout/fragment_notification_time_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_notification_time_setting);
      sKeys.put("layout/fragment_offline_map_0", jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map);
      sKeys.put("layout/fragment_offline_map_bottom_sheet_download_state_0", jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_bottom_sheet_download_state);
      sKeys.put("layout/fragment_offline_map_download_place_0", jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_download_place);
      sKeys.put("layout/fragment_offline_map_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_setting);
      sKeys.put("layout/fragment_offline_map_top_0", jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_top);
      sKeys.put("layout/fragment_offline_map_view_pager_content_0", jp.co.weltalin.android.apps.map.R.layout.fragment_offline_map_view_pager_content);
      sKeys.put("layout/fragment_place_detail_0", jp.co.weltalin.android.apps.map.R.layout.fragment_place_detail);
      sKeys.put("layout/fragment_place_detail_image_item_0", jp.co.weltalin.android.apps.map.R.layout.fragment_place_detail_image_item);
      sKeys.put("layout/fragment_place_detail_image_page_0", jp.co.weltalin.android.apps.map.R.layout.fragment_place_detail_image_page);
      sKeys.put("layout/fragment_place_register_0", jp.co.weltalin.android.apps.map.R.layout.fragment_place_register);
      sKeys.put("layout/fragment_place_select_0", jp.co.weltalin.android.apps.map.R.layout.fragment_place_select);
      sKeys.put("layout/fragment_poi_card_0", jp.co.weltalin.android.apps.map.R.layout.fragment_poi_card);
      sKeys.put("layout/fragment_quicktool_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_quicktool_setting);
      sKeys.put("layout/fragment_register_place_map_0", jp.co.weltalin.android.apps.map.R.layout.fragment_register_place_map);
      sKeys.put("layout/fragment_register_place_search_0", jp.co.weltalin.android.apps.map.R.layout.fragment_register_place_search);
      sKeys.put("layout/fragment_registration_spot_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_registration_spot_list);
      sKeys.put("layout/fragment_review_detail_0", jp.co.weltalin.android.apps.map.R.layout.fragment_review_detail);
      sKeys.put("layout/fragment_route_0", jp.co.weltalin.android.apps.map.R.layout.fragment_route);
      sKeys.put("layout/fragment_route_accident_detail_0", jp.co.weltalin.android.apps.map.R.layout.fragment_route_accident_detail);
      sKeys.put("layout/fragment_route_detail_0", jp.co.weltalin.android.apps.map.R.layout.fragment_route_detail);
      sKeys.put("layout/fragment_route_detail_start_walk_0", jp.co.weltalin.android.apps.map.R.layout.fragment_route_detail_start_walk);
      sKeys.put("layout/fragment_route_shortcut_0", jp.co.weltalin.android.apps.map.R.layout.fragment_route_shortcut);
      sKeys.put("layout/fragment_search_0", jp.co.weltalin.android.apps.map.R.layout.fragment_search);
      sKeys.put("layout/fragment_search_history_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_search_history_list);
      sKeys.put("layout/fragment_search_result_0", jp.co.weltalin.android.apps.map.R.layout.fragment_search_result);
      sKeys.put("layout/fragment_search_result_grid_0", jp.co.weltalin.android.apps.map.R.layout.fragment_search_result_grid);
      sKeys.put("layout/fragment_search_result_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_search_result_list);
      sKeys.put("layout/fragment_search_result_list_mode_0", jp.co.weltalin.android.apps.map.R.layout.fragment_search_result_list_mode);
      sKeys.put("layout/fragment_start_and_goal_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_start_and_goal_setting);
      sKeys.put("layout/fragment_tab_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_tab_list);
      sKeys.put("layout/fragment_tab_list_toolbar_0", jp.co.weltalin.android.apps.map.R.layout.fragment_tab_list_toolbar);
      sKeys.put("layout/fragment_tab_page_container_0", jp.co.weltalin.android.apps.map.R.layout.fragment_tab_page_container);
      sKeys.put("layout/fragment_tab_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_tab_setting);
      sKeys.put("layout/fragment_tabs_container_0", jp.co.weltalin.android.apps.map.R.layout.fragment_tabs_container);
      sKeys.put("layout/fragment_theme_mass_0", jp.co.weltalin.android.apps.map.R.layout.fragment_theme_mass);
      sKeys.put("layout/fragment_theme_mass_detail_view_0", jp.co.weltalin.android.apps.map.R.layout.fragment_theme_mass_detail_view);
      sKeys.put("layout/fragment_theme_mass_filter_view_0", jp.co.weltalin.android.apps.map.R.layout.fragment_theme_mass_filter_view);
      sKeys.put("layout/fragment_top_card_0", jp.co.weltalin.android.apps.map.R.layout.fragment_top_card);
      sKeys.put("layout/fragment_top_recommend_0", jp.co.weltalin.android.apps.map.R.layout.fragment_top_recommend);
      sKeys.put("layout/fragment_transit_detour_setting_0", jp.co.weltalin.android.apps.map.R.layout.fragment_transit_detour_setting);
      sKeys.put("layout/fragment_transit_dia_adjust_0", jp.co.weltalin.android.apps.map.R.layout.fragment_transit_dia_adjust);
      sKeys.put("layout/fragment_transit_disclaimer_0", jp.co.weltalin.android.apps.map.R.layout.fragment_transit_disclaimer);
      sKeys.put("layout/fragment_transit_summary_list_0", jp.co.weltalin.android.apps.map.R.layout.fragment_transit_summary_list);
      sKeys.put("layout/fragment_video_guide_0", jp.co.weltalin.android.apps.map.R.layout.fragment_video_guide);
      sKeys.put("layout/fragment_video_guide_contents_0", jp.co.weltalin.android.apps.map.R.layout.fragment_video_guide_contents);
      sKeys.put("layout/header_item_poi_search_result_0", jp.co.weltalin.android.apps.map.R.layout.header_item_poi_search_result);
      sKeys.put("layout/include_favorite_deleted_color_0", jp.co.weltalin.android.apps.map.R.layout.include_favorite_deleted_color);
      sKeys.put("layout/include_favorite_item_title_editor_0", jp.co.weltalin.android.apps.map.R.layout.include_favorite_item_title_editor);
      sKeys.put("layout/include_favorite_memo_0", jp.co.weltalin.android.apps.map.R.layout.include_favorite_memo);
      sKeys.put("layout/include_map_view_notification_0", jp.co.weltalin.android.apps.map.R.layout.include_map_view_notification);
      sKeys.put("layout/include_map_view_right_container_0", jp.co.weltalin.android.apps.map.R.layout.include_map_view_right_container);
      sKeys.put("layout/include_search_history_0", jp.co.weltalin.android.apps.map.R.layout.include_search_history);
      sKeys.put("layout/include_theme_mass_poi_module_0", jp.co.weltalin.android.apps.map.R.layout.include_theme_mass_poi_module);
      sKeys.put("layout/item_article_list_0", jp.co.weltalin.android.apps.map.R.layout.item_article_list);
      sKeys.put("layout/item_emg_0", jp.co.weltalin.android.apps.map.R.layout.item_emg);
      sKeys.put("layout/item_for_you_card_slider_content_0", jp.co.weltalin.android.apps.map.R.layout.item_for_you_card_slider_content);
      sKeys.put("layout/item_mypage_scrollview_0", jp.co.weltalin.android.apps.map.R.layout.item_mypage_scrollview);
      sKeys.put("layout/item_notice_0", jp.co.weltalin.android.apps.map.R.layout.item_notice);
      sKeys.put("layout/item_notice_subheader_0", jp.co.weltalin.android.apps.map.R.layout.item_notice_subheader);
      sKeys.put("layout/item_offline_map_navigation_button_0", jp.co.weltalin.android.apps.map.R.layout.item_offline_map_navigation_button);
      sKeys.put("layout/item_offline_map_style_selector_0", jp.co.weltalin.android.apps.map.R.layout.item_offline_map_style_selector);
      sKeys.put("layout/item_poi_search_result_grid_1_0", jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_1);
      sKeys.put("layout/item_poi_search_result_grid_2_0", jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_2);
      sKeys.put("layout/item_poi_search_result_grid_3_0", jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_3);
      sKeys.put("layout/item_poi_search_result_grid_4a_0", jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_4a);
      sKeys.put("layout/item_poi_search_result_grid_4b_0", jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result_grid_4b);
      sKeys.put("layout/item_review_detail_images_0", jp.co.weltalin.android.apps.map.R.layout.item_review_detail_images);
      sKeys.put("layout/item_review_photo_0", jp.co.weltalin.android.apps.map.R.layout.item_review_photo);
      sKeys.put("layout/item_review_top_mini_poi_card_0", jp.co.weltalin.android.apps.map.R.layout.item_review_top_mini_poi_card);
      sKeys.put("layout/item_route_time_selector_0", jp.co.weltalin.android.apps.map.R.layout.item_route_time_selector);
      sKeys.put("layout/item_search_result_0", jp.co.weltalin.android.apps.map.R.layout.item_search_result);
      sKeys.put("layout/item_search_result_list_0", jp.co.weltalin.android.apps.map.R.layout.item_search_result_list);
      sKeys.put("layout/item_search_result_related_thememap_0", jp.co.weltalin.android.apps.map.R.layout.item_search_result_related_thememap);
      sKeys.put("layout/item_tab_list_0", jp.co.weltalin.android.apps.map.R.layout.item_tab_list);
      sKeys.put("layout/item_via_0", jp.co.weltalin.android.apps.map.R.layout.item_via);
      sKeys.put("layout/layout_route_input_0", jp.co.weltalin.android.apps.map.R.layout.layout_route_input);
      sKeys.put("layout/layout_route_search_history_0", jp.co.weltalin.android.apps.map.R.layout.layout_route_search_history);
      sKeys.put("layout/layout_route_search_toolbar_0", jp.co.weltalin.android.apps.map.R.layout.layout_route_search_toolbar);
      sKeys.put("layout/layout_search_toolbar_0", jp.co.weltalin.android.apps.map.R.layout.layout_search_toolbar);
      sKeys.put("layout/poi_web_fragment_0", jp.co.weltalin.android.apps.map.R.layout.poi_web_fragment);
      sKeys.put("layout/ramen_button_layout_0", jp.co.weltalin.android.apps.map.R.layout.ramen_button_layout);
      sKeys.put("layout/review_appeal_dialog_0", jp.co.weltalin.android.apps.map.R.layout.review_appeal_dialog);
      sKeys.put("layout/review_post_toolbar_0", jp.co.weltalin.android.apps.map.R.layout.review_post_toolbar);
      sKeys.put("layout/search_result_filter_bottom_sheet_0", jp.co.weltalin.android.apps.map.R.layout.search_result_filter_bottom_sheet);
      sKeys.put("layout/search_result_related_theme_map_0", jp.co.weltalin.android.apps.map.R.layout.search_result_related_theme_map);
      sKeys.put("layout/search_result_sort_bottom_sheet_0", jp.co.weltalin.android.apps.map.R.layout.search_result_sort_bottom_sheet);
      sKeys.put("layout/search_top_horizontal_ui_0", jp.co.weltalin.android.apps.map.R.layout.search_top_horizontal_ui);
      sKeys.put("layout/self_review_totalization_0", jp.co.weltalin.android.apps.map.R.layout.self_review_totalization);
      sKeys.put("layout/transit_toolbar_0", jp.co.weltalin.android.apps.map.R.layout.transit_toolbar);
      sKeys.put("layout/view_detail_section_time_0", jp.co.weltalin.android.apps.map.R.layout.view_detail_section_time);
      sKeys.put("layout/view_offline_map_style_selector_0", jp.co.weltalin.android.apps.map.R.layout.view_offline_map_style_selector);
      sKeys.put("layout/view_route_detail_start_walk_summary_0", jp.co.weltalin.android.apps.map.R.layout.view_route_detail_start_walk_summary);
      // This is the last of 142 keys, one per layout constant. It matches the tag string compared
      // in case 142 of getDataBinder.
      sKeys.put("layout/view_yahoo_map_0", jp.co.weltalin.android.apps.map.R.layout.view_yahoo_map);
    }
  }
}
