/*
 * Shows a list of congestion bursts kept on the host, ordered by rank or by distance from the
 * stored target location, and links it to the burst map screen. Building the options menu also
 * loads the list: bursts already cached on the host are sorted and drawn at once, otherwise an API
 * fetch starts and its callback gets the results. applySortBy copies host.congestionBursts into
 * burstList, refreshList draws burstList and scrolls to host.selectedBurstId, and resetState moves
 * the map back to the stored target, clears the shared host data and closes the list.
 */
package jp.co.weltalin.android.apps.mic.maps.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.api.CongestionBurstApi;
import jp.co.weltalin.android.apps.mic.maps.common.InfoContainerView;
import jp.co.weltalin.android.apps.mic.maps.data.CongestionBurst;
import jp.co.weltalin.android.apps.mic.maps.view.CongestionBurstListAdapter;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.animate.Animation;
import jp.co.weltalin.android.maps.animate.MoveAnimation;
import jp.co.weltalin.android.maps.animate.ZoomAnimation;

public class CongestionBurstListFragment extends BaseFragment {
	
	/**
	 * Chooses how burstList is ordered: RANK keeps the host list order, DISTANCE sorts a copy by
	 * distance from targetLocation.
	 */
	enum SortBy {
		RANK
		, DISTANCE
	}

	ListView listView;
	private CongestionBurstListAdapter adapter;
	private ProgressDialogFragment loadingDialog;
	private Button rankButton;
	private Button distanceButton;
	/**
	 * 押下された時の位置
	 */
	private LatLng targetLocation = null;
	/**
	 * 押下された時の表示領域
	 */
	private double targetZoom = 0;

	/**
	 * Pull-to-refresh container; fetchList turns its spinner on before each API request.
	 */
	SwipeRefreshLayout refreshLayout;
	
	//　ソートタイプ
	SortBy sortBy = SortBy.RANK;
	
	//　渋滞渋い数名を格納
	ArrayList<CongestionBurst> burstList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fgm_congestion_burst_list, container, false);
		
		listView = (ListView)rootView.findViewById(R.id.list);
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		//ソートボタン
		rankButton = (Button)rootView.findViewById(R.id.btnSortRank);
		// The rank button's listener type is IconCallback; it, the distance listener, the map bar
		// listener and the refresh listener each get this fragment so they can call back into it.
		rankButton.setOnClickListener(new IconCallback(this));
		distanceButton = (Button)rootView.findViewById(R.id.btnSortDistance);
		distanceButton.setOnClickListener(new DistanceSortClickListener(this));

		//地図
		LinearLayout mapBar = (LinearLayout)rootView.findViewById(R.id.menuBar);
		mapBar.setOnClickListener(new MapBarClickListener(this));
		
		// 引っ張って更新
		refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(new BurstRefreshListener(this));
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//activityが無い、ホストが無い、キャッシュがない場合は生成しない
		if(activity == null || host == null || host.cache == null){
			return;
		}
		if(host.congestionBursts != null && host.congestionBursts.size() > 0){
			//一覧表示するためのバーを表示
			applySortBy(sortBy);
			refreshList();
		}
		else {
			fetchList();
		}
		//タイトルをいれる
		InfoContainerView container = new InfoContainerView(activity);
		TextView title = new TextView(activity);	
		title.setText(activity.getString(R.string.congestion_burst_list_title));
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		title.setCompoundDrawablesWithIntrinsicBounds( R.drawable.as_btn_common_tf_impact, 0, 0, 0);
		title.setCompoundDrawablePadding((int)toPixels(3));
		title.setPadding((int)toPixels(12), 0, 0, 0);
		title.setGravity(Gravity.CENTER_VERTICAL);
		container.addView(title);
		
		// Item 2 only carries the title view as its action view; item 3 is the map button handled
		// in onOptionsItemSelected.
		MenuItem infoItem = menu.add(Menu.NONE, 2, Menu.NONE, "");
		infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		infoItem.setActionView(container);

		//地図ボタンを表示
		MenuItem mapItem = menu.add(Menu.NONE, 3, Menu.NONE, "地図");
		mapItem.setIcon(R.drawable.as_btn_tab_map);
		mapItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		int iconId = R.drawable.as_tab_routesearch;
		setActionBarIcon(iconId);

		addInfoContainer(container, makeMenuItem(true), makeMenuItem(false));

		if(activity.getResearchView().isShowing()) {// リサーチ表示のチェック
			activity.closeResearch();
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(activity != null && host != null){
			// Hiding drops the adapter so the list is rebuilt the next time it is drawn; showing
			// reports screen 29 to the tracker.
			if(hidden == true){
				clearList();
			}else{
				host.screenTracker.track(29);
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
				
		switch (item.getItemId()) {
		// Back closes the side menu if it is open, then resetState restores the map and clears all
		// burst data.
		case android.R.id.home:
			sendEvent("nav", "back", "0");
			if(activity.getSideMenu().isOpen()) {
				activity.sideMenu.close();
			}
			resetState();
			break;
		case 3:
			//次の渋滞・渋い数名のマップへ
			sendEvent("nav", "map", "0");
			host.showBurstMap = true;
			//前画面データをわたす
			if(host.isFragmentActive("tag_CongestionBurstMapFragment") == false) {
				CongestionBurstMapFragment mapFragment = (CongestionBurstMapFragment)host.findFragment("tag_CongestionBurstMapFragment");

				if(mapFragment != null) {
					mapFragment.setTarget(targetLocation, targetZoom);
				}
				host.showFragment("tag_CongestionBurstMapFragment");
			} else {
				host.restoreFragment("tag_CongestionBurstMapFragment");
			}
			
			result = super.onOptionsItemSelected(item);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Does nothing when burstList is null or empty, so the view keeps what it showed before. Each
	 * call makes a new adapter, and the update time is taken from the first entry only.
	 */
	final void refreshList() {
		if(host != null && burstList != null && burstList.size() > 0) {
			
			// 一覧を再描画する
			adapter = new CongestionBurstListAdapter(activity, burstList);
			listView.setAdapter(adapter);
			// 選択中の項目の位置へ移動
			int selection = findPositionById(host.selectedBurstId);
			listView.setSelection(selection);
			//更新時間を見てみる
			CongestionBurst targetBurst = (CongestionBurst)(burstList.get(0));
			if(rootView != null && targetBurst != null) {
				
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
					Date date = sdf.parse(targetBurst.getUpdateTime());
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// The hour goes through %s without padding and the minute through %02d, so
					// hour 9 and minute 5 read as 9:05.
					String updateTime = String.format("更新時間  %s:%02d 現在", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
					TextView updateTimeView = (TextView)rootView.findViewById(R.id.updateTime);
					updateTimeView.setText(updateTime);
				} catch(ParseException e) {
					AppLog.error("NextMapFragment", e.getMessage(), activity, e);
					
				}
				
			}
			
			listView.setOnItemClickListener(new BurstItemClickListener(this));
		}
		
	}
	
	/**
	 * The spinner is turned on here but not turned off in this method; results arrive through
	 * BurstListCallback.
	 */
	final void fetchList() {
		
		// リスト取得
		try {
			refreshLayout.setRefreshing(true);
			CongestionBurstApi api = new CongestionBurstApi();
			api.fetch(new BurstListCallback(this));
		} catch (MalformedURLException e) {
			// On a malformed URL the loading dialog is dismissed and the error logged.
			dismissLoading();
			
			AppLog.error("NextMapFragment", e.getMessage(), activity, e);
		}
	}
	
	/**
	 * Does nothing when no dialog is held, and uses the state-loss variant so it can run after the
	 * fragment state is saved.
	 */
	private void dismissLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismissAllowingStateLoss();
		}
		loadingDialog = null;
	}
	
	private void clearList(){
		if( listView != null ){
			listView.setAdapter(null);
		}
		// 古いアダプタを解除する
		if(adapter != null) {
			adapter = null;
		}
	}

	
	/**
	 * A targetZoom of 0 means no stored view, so the map only moves back when both location and
	 * zoom were set by setTarget.
	 */
	final void resetState() {

		// 中心位置を元に戻す
		if( targetLocation != null 
				&& targetZoom != 0
				&& activity != null 
				&& activity.mapView != null) {
			
			//移動前に表示していた位置に戻す
			if(activity.getResearchView().isShowing()) {// リサーチ表示のチェック
				activity.closeResearch();
			}

			ArrayList<Animation> anims = new ArrayList<Animation>();
			ZoomAnimation zoom_anime = new ZoomAnimation(targetZoom, 1000);
			MoveAnimation move_anime = new MoveAnimation(targetLocation, 1000);
			anims.add(zoom_anime);
			anims.add(move_anime);
			activity.mapView.getMapController().animateTo(anims);
		}
		// クリア
		setTarget(null, 0);
		host.screenTracker.track(10);
		//次の渋滞のデータクリア
		host.congestionBursts = null;
		host.selectedBurstId = 0;
		burstList = null;
		setOffset(0);
		
		host.mapOverlay.refresh();

		//リスト消す
		close();

	}
	
	public void setTarget(LatLng target, double zoom) {
		targetLocation = target;
		targetZoom = zoom;
     }
	
	/**
	 * Works on a clone of host.congestionBursts, so sorting never reorders the host's list. The
	 * active sort button is marked selected and made unclickable, and the other button gets the
	 * reverse. Without a targetLocation, DISTANCE keeps the host order.
	 */
	private void applySortBy(SortBy sortBy) {
		
		if(sortBy == SortBy.RANK) {
			//ボタン有効無効
			rankButton.setClickable(false);
			distanceButton.setSelected(false);
			
			if(host != null && host.congestionBursts != null) {
				burstList = (ArrayList<CongestionBurst>)host.congestionBursts.clone();
			}
			rankButton.setSelected(true);
			distanceButton.setClickable(true);
		} else if(sortBy == SortBy.DISTANCE) {
			//ボタン有効無効
			distanceButton.setClickable(false);
			rankButton.setSelected(false);
			
			if(host != null && host.congestionBursts != null) {
				burstList = (ArrayList<CongestionBurst>)host.congestionBursts.clone();
			}
			if(targetLocation != null) {
				Collections.sort(burstList, new DistanceComparator(targetLocation));
			}
			distanceButton.setSelected(true);
			rankButton.setClickable(true);
		}
	}
	
	/**
	 * Any value other than "nearby", null included, selects rank order; the new order takes effect
	 * at the next applySortBy.
	 */
	public void setSortOrder(String order) {

		if("nearby".equals(order)) {
			sortBy = SortBy.DISTANCE;
		} else {
			sortBy = SortBy.RANK;
		}
	}
	
	/**
	 * In RANK order the id itself is used as the list position. In DISTANCE order the list is
	 * scanned for the matching id, and 0, the top row, is returned when no entry matches.
	 */
	private int findPositionById(int id) {
		if(sortBy == SortBy.RANK) {
			return id;
		} else if(sortBy == SortBy.DISTANCE) {
			for(int i = 0; i < burstList.size(); i++) {
				CongestionBurst targetItem = burstList.get(i);
				if(targetItem.getId() == id) {
					return i;
				}
			}			
		}
		return 0;
	}

}
