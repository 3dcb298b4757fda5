package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.PARoutePoint;
import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.pagidctrl.struct.PAGID_SECTIONINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_SPEEDINFO;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.garmeno.patrfsrvr.struct.PATRF_REQUEST;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import sound.RoadNameInfo;
import sound.SoundEngine;
import sound.SoundEngineListener;

/**
 * ナビエンジンのjava関数群のラッパクラス
 */
public final class YNNaviWrapper implements
		PAGuidanceEngine.PAGuidanceEngineListener,
		PAMapMatching.PAMapMatchingListener,
		PARouteCalcConnection.PARouteCalcConnectionListener,
		PATrafficConnectionListener, SoundEngineListener {

	private YNNaviWrapperListener listener;
	private PARouteCalcConnection routeCalcConnection = null;
	private SoundEngine soundEngine = null;
	private boolean initialized = false;
	private boolean guidanceStarted = false;
	private boolean guidancePaused = false;
	private boolean laneAlertEnabled = true;
	private GuidePointInfo currentGuidePoint = null;
	// 現在の案内地点の通知が済んでいるか
	private boolean isJunctureNotified = false;
	/**
	 * -1 makes the first guidance index count as new.
	 */
	private int lastPhraseIndex = -1;
	private YNTYPE_PHRASE lastPhrase = null;
	private boolean updatePending;
	private String cachedLabel;
	private int retryCount;
	private int alertDistance;
	private final int maxRetryCount;
	private boolean outOfServiceArea;
	private int serviceAreaElapsed;
	private int routeIndex;
	private NaviSettingState phraseSet;
	private ArrayList<RoutePoint> routePoints;
	private ArrayList<RoutePoint> pendingRoutePoints;
	private int passedPointCount;
	private int remainingDistance;
	private String routeLabel;
	private boolean rerouting;
	private int searchMode;
	private int trafficMode;
	private PAGID_RTECALC_REQUEST routeCalcRequest;
	// 音声IDごとのイベント情報
	private final HashMap<Long, SoundEventInfo> eventMap;
	private boolean released;
	private ScheduledExecutorService scheduler;
	private ScheduledTask scheduledTask;
	private NaviRecord previousRecord;
	private int recordInterval;
	private NaviRecord currentRecord;

	private enum YNRoutePointRoadType {
		Highway,
		Normal,
		None
	}

	/**
	 * リクエストURL情報
	 */
	public static class RequestUrlPair {
		/**
		 * リクエストURL
		 */
		public String url = "";
		/**
		 * リクエストパラメータ
		 */
		public String param = "";
	}

	/**
	 * 前方経路中の距離情報
	 */
	public static class TravelDistanceInfo {
		/**
		 * 前方経路全体の距離
		 */
		public int destinationDistance = 0;
		/**
		 * 通過区間数
		 */
		public int count = 0;
		/**
		 * 通過距離情報配列
		 */
		public int[] passDistances = null;
	}

	/**
	 * 前方経路中の所要時間
	 */
	public static class TravelTimeInfo {
		/**
		 * 前方経路全体の所要時間
		 */
		public int destinationTime = 0;
		/**
		 * 通過区間数
		 */
		public int count = 0;
		/**
		 * 通過時間情報配列
		 */
		public int[] passTimes = null;
	}

	/**
	 * ルート検索エラーコード
	 */
	public static class ErrorInfo {
		/**
		 * エラーコード
		 */
		public int code = -1;
		/**
		 * エラー情報
		 */
		public String name = "";
	}

	public static class RoutePoint {
		/**
		 * 999999.0 means the coordinate is unset, the same value convertSpeedInfo treats as
		 * invalid.
		 */
		public double latitude = 999999.0;
		public double longitude = 999999.0;
		public int flagType = 0;
		public int pointIndex = 0;
		public double distance = 0.0;
	}

	private YNRoutePointRoadType getRoadType(final GuidePointInfo guide) {
		YNRoutePointRoadType rs = YNRoutePointRoadType.None;

		if (guide == null)
			return rs;

		// Codes not listed here are Normal. Codes 17–19 are None only for subType 3.
		switch (guide.roadType) {
		case 0:
		case 1:
			rs = YNRoutePointRoadType.Highway;
			break;
		case 8:
		case 9:
		case 10:
			rs = YNRoutePointRoadType.None;
			break;
		case 11:
			rs = YNRoutePointRoadType.Highway;
			break;
		case 17:
		case 18:
		case 19:
			if (guide.subType == 3) {
				rs = YNRoutePointRoadType.None;
			} else {
				rs = YNRoutePointRoadType.Highway;
			}
			break;
		case 20:
			rs = YNRoutePointRoadType.None;
			break;
		case 23:
		case 26:
			rs = YNRoutePointRoadType.None;
			break;
		case 100:
		case 101:
		case 9999:
			rs = YNRoutePointRoadType.None;
			break;
		default:
			rs = YNRoutePointRoadType.Normal;
			break;
		}

		return rs;
	}


	/**
	 * 本線
	 *
	 * @param distance 次の案内地点までの距離
	 */
	private void notifyMainJuncture(int distance) {
		// At 310 m or more this returns before setting isJunctureNotified, so updatePhrase
		// dispatches again on each update until the point is closer. A disabled lane alert also
		// leaves the flag unset.
		if (distance >= 310) {
			return;
		}

		if (this.laneAlertEnabled == false) {
			return;
		}

		// The ID is 0 when nothing is played, so every such event shares key 0 in eventMap and the
		// latest one replaces the earlier.
		long sound_id = this.getPhraseId(lastPhrase);

		SoundEventInfo map = new SoundEventInfo(YNNaviWrapperEventType.MainJuncture);
		eventMap.put(sound_id, map);
		isJunctureNotified = true;
	}

	private void dispatchPhraseNotify(int distance) {
		switch (lastPhrase) {
		// 車線案内
		case PHRASE_NOTIFY_NOT_STRAIGHT:
		case PHRASE_NOTIFY_EXCLSV_LANE_LEFT:
		case PHRASE_NOTIFY_EXCLSV_LANE_RIGHT:
		case PHRASE_NOTIFY_EXCLSV_LANE_BOTH:
			this.notifyLane(distance);
			break;
		// JUNCTION
		case PHRASE_NOTIFY_JUNCTION_LEFT:
		case PHRASE_NOTIFY_JUNCTION_RIGHT:
			this.notifyJuncture(distance);
			break;
		// 本線
		case PHRASE_NOTIFY_JUNCTION_MAIN_LEFT:
		case PHRASE_NOTIFY_JUNCTION_MAIN_RIGHT:
			this.notifyMainJuncture(distance);
			break;
		default:
			break;
		}
	}

	private SpeedChangeInfo convertSpeedInfo(PAGID_SPEEDINFO info) {

		if (info == null) {
			return null;
		}

		// 999999.0 は無効な座標
		if (info.latitude == 999999.0 || info.longitude == 999999.0) {
			return null;
		}

		SpeedChangeInfo adapt = new SpeedChangeInfo();
		adapt.point = new PointInfo();
		adapt.point.latitude = info.latitude;
		adapt.point.longitude = info.longitude;
		adapt.point.distance = info.distance;
		adapt.beforeSpeed = info.beforeSpeed;
		adapt.afterSpeed = info.afterSpeed;
		return adapt;
	}

	/**
	 * 引数の種別が現在の交通情報モードで対象となる種別か判定します
	 * @param type 種別
	 * @return trueで対象
	 */
	private boolean isJamGuideType(int type) {
		// Type 1 is always a target. Type 2 counts only in traffic mode 2, and type 0 only in mode
		// 1.
		if (type == 1) {
			return true;
		}
		if (this.trafficMode == 2 && type == 2) {
			return true;
		}
		if (this.trafficMode == 1 && type == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 音声案内の更新
	 *
	 * @param p 案内情報
	 */
	private void updatePhrase(final PAGuidanceInfo p) {
		if(this.getSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			// 音声設定なし
			return;
		}

		if (p == null) {
			return;
		}

		// The phrase is worked out once for each new guide point index. Later updates for the same
		// index only retry dispatch until something marks the point notified.
		if (p.nextPointIndex == lastPhraseIndex) {
			// インデックスが同じで通知済みの場合は終了
			if(isJunctureNotified) {
				return;
			}
		}

		if (p.nextPointIndex != lastPhraseIndex) {
			lastPhraseIndex = p.nextPointIndex;
			lastPhrase = this.nextPointPhrase(p);
			// A point with no phrase counts as already notified, so nothing is dispatched for it.
			if (lastPhrase == null) {
				isJunctureNotified = true;
			} else {
				isJunctureNotified = false;
			}
		}

		if (!isJunctureNotified) {
			dispatchPhraseNotify(p.nextPointDistance);
		}
	}

	private RoadNameInfo buildRoadNames(String firstName,String secondName) {


		RoadNameInfo roadName = new RoadNameInfo();

		ArrayList<String> ary_firstName = new ArrayList<String>();
		ArrayList<String> ary_secondName = new ArrayList<String>();

		// 表記名称 と かな名称 を取得
		if (firstName != null && !firstName.equals("")) {
			String[] str_array_first = firstName.split(" ");

			// Splitting is on single spaces, and the loop stops at the first empty token, so
			// anything after a double space is ignored.
			for (int iLoop = 0; iLoop < str_array_first.length && str_array_first[iLoop] != null
					&& !str_array_first[iLoop].equals(""); iLoop++) {

				// Tokens after one that starts with this prefix are not used.
				if (!str_array_first[iLoop].startsWith("\u56fd\u9053")) {
					String str_name = NaviStringUtils.cutBefore(str_array_first[iLoop], "\u65b9\u9762");

					if (str_name != null && !str_name.equals("")) {

						if (!NaviStringUtils.containsSymbol(str_name)) {
							ary_firstName.add(str_name);
						}
					}
				} else {
					break;
				}
			}
		}

		if (secondName != null && !secondName.equals("")) {

			String[] str_array_second = secondName.split(" ");

			for (int iLoop = 0; iLoop < str_array_second.length
					&& str_array_second[iLoop] != null
					&& !str_array_second[iLoop].equals(""); iLoop++) {

				// 道路の名前はコクドウ以降は不要。
				if (!str_array_second[iLoop].startsWith("\u30b3\u30af\u30c9\u30a6")) {
					String str_name = NaviStringUtils.cutBefore(str_array_second[iLoop], "\u30db\u30a6\u30e1\u30f3");
					if (str_name != null && !str_name.equals("")) {

						if (!NaviStringUtils.containsSymbol(str_name)) {
							ary_secondName.add(str_name);
						}
					}
				} else {
					break;
				}
			}
		}

		// 名称が1つも取れない場合は空で返す
		if (ary_firstName.size() == 0 && ary_secondName.size() == 0) {
			return roadName;
		}
		// 先にだけあって後がない場合
		else if ((firstName != null && !firstName.equals("")&& ary_firstName.size() == 0)) {
			return roadName;
		}
		// 後にだけあって先がない場合
		else if ((secondName != null && !secondName.equals("")&& ary_secondName.size() == 0)) {
			return roadName;
		}

		// 表記名称の取得
		for (int iLoop = 0; iLoop < ary_firstName.size(); iLoop++) {
			if (iLoop != 0) {
				roadName.destination = roadName.destination + " ";
			}
			roadName.destination = roadName.destination + ary_firstName.get(iLoop);
		}

		// かな名称の取得
		for (int iLoop = 0; iLoop < ary_secondName.size(); iLoop++) {
			if (iLoop != 0) {
				roadName.destinationKana = roadName.destinationKana+ " ";
			}
			roadName.destinationKana = roadName.destinationKana+ ary_secondName.get(iLoop);
		}

		return roadName;
	}

	private boolean fillRouteSections(PARouteInfo route, TravelDistanceInfo distinfo,TravelTimeInfo timeinfo) {
		if (route == null || distinfo == null || timeinfo == null)
			return false;

		PARoutePoint point = new PARoutePoint();

		int[] distances = { 0, 0, 0, 0, 0 };
		int[] times = { 0, 0, 0, 0, 0 };
		int num = route.getPointNum();
		int section_index = 0;
		for (int i = 0; i < num; i++) {
			point = route.getPointAtIndex(i);
			// The separator point's own distance and time count toward the section it closes.
			distances[section_index] += point.sectionDistance;
			times[section_index] += point.sectionTime;

			// 区間の区切り地点
			if (clearExtendedFlag(point.crossType) == 8) {

				if (section_index == 4) {
					return false;
				}

				++section_index;

				// Slots hold running totals, so each new section starts from the previous total.
				distances[section_index] = distances[section_index - 1];
				times[section_index] = times[section_index - 1];
			}
		}


		// The open last section is zeroed, leaving only totals up to each separator. For section
		// distances 100, 200 (separator), 300 and 400, passDistances is {300, 0, 0, 0, 0} and
		// count is 1.
		distances[section_index] = 0;
		times[section_index] = 0;
		distinfo.count = section_index;
		timeinfo.count = section_index;
		distinfo.destinationDistance = route.totalDistance;
		distinfo.passDistances = distances;
		timeinfo.destinationTime = route.totalTime;
		timeinfo.passTimes = times;

		return true;
	}

	private boolean isPhraseMatched(final int type) {
		final boolean isTypeTrinity = (this.trafficMode == 1&& type == 0);
		final boolean isTypetTri = (this.trafficMode == 2 && type == 1);
		return isTypeTrinity || isTypetTri;
	}


	/**
	 * Only words found in every entry with a non-empty name are kept, in first-seen order. For "A
	 * B" and "B C" the result is "B". With no common word, every distinct word is joined. merged's
	 * destination and destinationKana must be non-null.
	 */
	private boolean mergeCommonNames(final List<RoadNameInfo> roadNames,	RoadNameInfo merged) {
		// パラメータチェック
		if ((roadNames == null) || (roadNames.size() == 0) || (merged == null)) {
			return false;
		}

		// 表記とかなの各名称の出現数を記録
		final Map<String, Integer> map_hyouki = new LinkedHashMap<String, Integer>();
		final Map<String, Integer> map_kana = new LinkedHashMap<String, Integer>();
		String tmp_key;
		Integer tmp_value;
		int total_hyouki = roadNames.size();
		int total_kana = roadNames.size();

		for (int i = 0; i < roadNames.size(); i++) {

			if (roadNames.get(i).destination == null|| roadNames.get(i).destination.equals("")) {
				// Empty entries are left out of the total, so they neither block nor count toward
				// a match.
				total_hyouki--;
			} else {
				// 表記
				String[] str_array_hyouki = roadNames.get(i).destination.split(" ");

				for (int index = 0; index < str_array_hyouki.length; index++) {

					tmp_key = str_array_hyouki[index];

					// 今のstr_hyoukiを元にマップの値を得る
					tmp_value = map_hyouki.get(tmp_key);

					if (tmp_value == null) {
						// 保存されていない場合
						tmp_value = new Integer(1);
					} else {
						tmp_value = ++tmp_value;
					}

					map_hyouki.put(tmp_key, tmp_value);
				}

			}

			if (roadNames.get(i).destinationKana == null	|| roadNames.get(i).destinationKana.equals("")) {
				total_kana--;
			} else {
				// かな
				String[] str_array_kana = roadNames.get(i).destinationKana.split(" ");

				for (int index = 0; index < str_array_kana.length; index++) {

					tmp_key = str_array_kana[index];

					// 今のstr_kanaを元にマップの値を得る.
					tmp_value = map_kana.get(tmp_key);

					if (tmp_value == null) {
						// 保存されていない場合
						tmp_value = new Integer(1);
					} else {
						tmp_value = ++tmp_value;
					}

					map_kana.put(tmp_key, tmp_value);
				}
			}

		}

		// 指定した値(= 名称を持つ要素の数)を含むかをチェックする
		boolean isContained_hyouki = map_hyouki.containsValue(total_hyouki);
		boolean isContained_kana = map_kana.containsValue(total_kana);

		// 表記 の最終判定
		if (isContained_hyouki) {
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> hyouki_set = map_hyouki.entrySet();
			Iterator<Map.Entry<String, Integer>> it_hyouki = hyouki_set.iterator();
			while (it_hyouki.hasNext()) {
				Map.Entry<String, Integer> me = it_hyouki.next();
				if (me.getValue() == total_hyouki) { // マップ値＝要素数の場合

					if (!merged.destination.equals("")) {
						merged.destination = merged.destination + " ";
					}
					merged.destination = merged.destination + me.getKey();
				}
			}
		} else { // ひとつも一致しない場合
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> hyouki_set = map_hyouki.entrySet();
			Iterator<Map.Entry<String, Integer>> it_hyouki = hyouki_set.iterator();
			while (it_hyouki.hasNext()) {
				Map.Entry<String, Integer> me = it_hyouki.next();

				if (!merged.destination.equals("")) {
					merged.destination = merged.destination + " ";
				}
				merged.destination = merged.destination + me.getKey();
			}
		}

		// 「かな」の最終判定
		if (isContained_kana) { // ひとつでも一致する場合
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> kana_set = map_kana.entrySet();
			Iterator<Map.Entry<String, Integer>> it_kana = kana_set.iterator();
			while (it_kana.hasNext()) {
				Map.Entry<String, Integer> me = it_kana.next();
				if (me.getValue() == total_kana) { // マップのバリュー（出現数）＝要素数の場合

					if (!merged.destinationKana.equals("")) {
						merged.destinationKana = merged.destinationKana + " ";
					}
					merged.destinationKana = merged.destinationKana + me.getKey();
				}
			}
		} else { // ひとつも一致しない場合
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> kana_set = map_kana.entrySet();
			Iterator<Map.Entry<String, Integer>> it_kana = kana_set.iterator();
			while (it_kana.hasNext()) {
				Map.Entry<String, Integer> me = it_kana.next();

				if (!merged.destinationKana.equals("")) {
					merged.destinationKana = merged.destinationKana + " ";
				}
				merged.destinationKana = merged.destinationKana + me.getKey();
			}
		}

		// 表記とかな とも空文字では無い要素がある場合のみ、trueを返す
		if (!merged.destination.equals("") || !merged.destinationKana.equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * トラフィックリクエスト作成用
	 * @return リクエスト
	 */
	private PATRF_REQUEST buildTrafficRequest() {
		final PATRF_REQUEST req = new PATRF_REQUEST();
		if( this.trafficMode == 1) {
			req.requestType = 4099;
		} else {
			req.requestType = 4144;
		}
		req.infoJam = 12;

		req.requestArea = 9;

		// The interval comes from alertDistance.
		req.intervalSec = alertDistance;

		// Holds for 30 minutes (1800 seconds).
		req.holdSec = 60 * 30;

		return req;
	}
	
	private void copyRoutePoints(){
		if(routePoints != null){
			// ArrayList.clone copies the list only, so both lists share the same RoutePoint
			// objects.
			pendingRoutePoints = (ArrayList<RoutePoint>) routePoints.clone();
		}
	}

	private YNTYPE_DIRECTION directionFromIndex(int index) {
		YNTYPE_DIRECTION dir;

		// Indexes 0–6 go from back-left to back-right, and 7 is a U-turn. Any other value falls
		// back to straight.
		switch (index) {
		case 0:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_LEFT;
			break;
		case 1:
			dir = YNTYPE_DIRECTION.DIRECTION_LEFT;
			break;
		case 2:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_LEFT;
			break;
		case 3:
			dir = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		case 4:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_RIGHT;
			break;
		case 5:
			dir = YNTYPE_DIRECTION.DIRECTION_RIGHT;
			break;
		case 6:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_RIGHT;
			break;
		case 7:
			dir = YNTYPE_DIRECTION.DIRECTION_TURN;
			break;
		default:
			dir = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		}

		return dir;
	}

	private List<SectionInfo> buildTunnelList(final PARouteInfo route,final PAGuidanceInfo info) {
		if (info == null) {
			return null;
		}
		if (info.nextTunnelInfo == null) {
			return null;
		}

		SectionInfo enter = this.buildStopInfo(info.nextTunnelInfo);
		if (enter == null) {
			return null;
		}

		List<SectionInfo> list = new ArrayList<SectionInfo>();

		if (route == null) {
			list.add(enter);
			return list;
		}
		// If the index is out of range, the entry is returned without kind or later tunnels.
		if (enter.startId >= route.getTunnelInfoNum()) {
			list.add(enter);
			return list;
		}

		PAGID_SECTIONINFO src = route.getTunnelInfoAtIndex(enter.startId);
		enter.kind = this.calcDelta(src.startDistance, src.endDistance);

		list.add(enter);

		int offset = getOffsetDistance(route, info);

		// なにかエラーならここで終了
		if (offset == -1) {
			return list;
		}

		// Later tunnels have endId and midId shifted by the offset, and -1 stays as-is. The first
		// entry is not shifted. The loop stops at the first tunnel that cannot be converted.
		int index = info.nextTunnelInfo.index;
		for (int i = index + 1; i < route.getTunnelInfoNum(); i++) {
			SectionInfo info2 = this.buildStopInfo(route.getTunnelInfoAtIndex(i));
			if (info2 == null) {
				break;
			}

			if (info2.endId != -1) {
				info2.endId -= offset;
			}
			if (info2.midId != -1) {
				info2.midId -= offset;
			}
			list.add(info2);
		}

		return list;
	}

	private long getPhraseId(YNTYPE_PHRASE phrase) {
		// 再生無し
		if (phrase == null) {
			return 0;
		}
		YN_SOUND_ENGINE_TYPE soundEngineType = getSoundEngineType();
		if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			// 再生しない場合も0にしておく。
			return 0;
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
			return soundEngine.playPhrase(phrase);
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
			// 録音エンジンでの再生には対応していない
			throw new NullPointerException();
		} else {
			return 0;
		}
	}

	/**
	 * 2点間の距離をメートル単位で算出
	 *
	 * @param lng1
	 *            経度
	 * @param lat1
	 *            緯度
	 * @param lng2
	 *            経度
	 * @param lat2
	 *            緯度
	 * @return 距離（メートル）
	 */
	private static double calcDistanceMeters(double lng1, double lat1,
			double lng2, double lat2) {

		// Flat approximation: the latitude difference is scaled by the polar radius, and the
		// longitude difference by the equatorial radius times the cosine of the mean latitude. For
		// example, 0.001 degrees of latitude is about 110.6 m.
		final double c_equat_radius = 6377397;
		final double c_polar_radius = 6334834;

		double theta_lat = Math.abs(Math.toRadians(lat1) - Math.toRadians(lat2));
		double theta_lng = Math.abs(Math.toRadians(lng1) - Math.toRadians(lng2));

		double orth_dist = theta_lat * c_polar_radius;
		double inline_dist = theta_lng * (Math
				.cos((Math.toRadians(lat1) + Math.toRadians(lat2)) / 2.0f))
				* c_equat_radius;

		double dist = Math.sqrt((orth_dist * orth_dist)
				+ (inline_dist * inline_dist));

		return dist;
	}

	private YNTYPE_DIRECTION directionFromGuidance(
			PAGID_GUIDANCE_DIRECTION_TYPE type) {
		YNTYPE_DIRECTION result;
		// Switching on a null type throws NullPointerException.
		switch (type) {
		case PAGID_GUIDANCE_DIR_BACKWARD:
			result = YNTYPE_DIRECTION.DIRECTION_TURN;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_LEFT:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_LEFT;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_LEFT_BACKWARD:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_LEFT;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_RIGHT:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_RIGHT;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_RIGHT_BACKWARD:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_RIGHT;
			break;
		case PAGID_GUIDANCE_DIR_LEFT:
			result = YNTYPE_DIRECTION.DIRECTION_LEFT;
			break;
		case PAGID_GUIDANCE_DIR_RIGHT:
			result = YNTYPE_DIRECTION.DIRECTION_RIGHT;
			break;
		case PAGID_GUIDANCE_DIR_STRAIGHT:
			result = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		default:
			result = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		}
		return result;

	}

	private List<SectionInfo> buildTunnelInfoList(final PARouteInfo route) {
		// Returns null, not an empty list, when there are no tunnels or the first one cannot be
		// converted.
		if (route == null || route.getTunnelInfoNum() == 0) {
			return null;
		}

		List<SectionInfo> list = new ArrayList<SectionInfo>();

		for (int i = 0; i < route.getTunnelInfoNum(); i++) {
			SectionInfo info_src = this.buildStopInfo(route.getTunnelInfoAtIndex(i));
			if (info_src == null) {
				break;
			}
			list.add(info_src);
		}

		if (list.size() == 0) {
			return null;
		}

		return list;
	}

	private static String joinNames(String[] names) {
		// The result always has three slots. For example, null gives "//", {"a"} gives "a//", and
		// names past the third are ignored.
		if (names == null || names.length == 0) {
			return "//";
		}

		String[] joins = new String[3];

		for (int i = 0; i < 3; i++) {
			joins[i] = "";
			if (i < names.length) {
				if (names[i] != null && !names[i].equals("")) {
					joins[i] = names[i];
				}
			}
		}

		String ret = TextUtils.join("/", joins);
		return ret;
	}

	private long getPhraseSoundIdWithInfo(YNTYPE_PHRASE phrase,
			RoadNameInfo info) {
		// 再生無し
		if (phrase == null) {
			return 0;
		}

		YN_SOUND_ENGINE_TYPE soundEngineType = getSoundEngineType();
		if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			return 0;
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
			return soundEngine.playPhraseWithContext(phrase, info);
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
			// 録音エンジンでの再生には対応していない
			throw new NullPointerException();
		} else {
			return 0;
		}

	}

	/**
	 * 使用しているラベルを取得する
	 * @return 使用しているラベル
	 */
	public String getLabel() {
		// The cache is cleared while uninitialized, so the label is fetched again after the next
		// initialization.
		if (!initialized) {
			cachedLabel = null;
			return null;
		} else {
			if (cachedLabel == null) {
				cachedLabel = this.getProbeUserId();
			}
			return cachedLabel;
		}
	}

	/**
	 * 音声再生中断用
	 *
	 * @param id 音声ID
	 */
	public void cancelPhrase(long id) {
		// Nothing happens unless speech is playing.
		if (soundEngine != null	&& soundEngine.isSpeaking()) {
			SoundEventInfo info = eventMap.get(id);

			if (info != null) {
				info.dropped = true;

				// An event that has not been notified yet is only marked as dropped. The engine
				// offset is left alone.
				if (info.notified == false) {
					// まだ処理されていない場合は除去だけ行う。
					return;
				}
			}
			soundEngine.setEngineOffset(id);
		}
	}


	/**
	 * トラフィックURLを設定
	 * @param route ルート情報
	 * @return 成否 True:成功、False:失敗
	 */
	public boolean setRouteTrafficUrl(RequestUrlPair route) {

		boolean res = false;

		if (route == null) {
			return res;
		}

		if (!initialized) {
			return res;
		}

		if (routeCalcConnection == null) {
			return res;
		}


		String _url = route.url;

		// The stored setting result is updated only when a request is actually made.
		if(_url == null || _url.equals("")) {
			// URL設定不備
			return res;
		}
		
		// 外部渋滞リクエストを設定
		res = routeCalcConnection.setRteTrfUrl(route.url, route.param);
		// 設定結果を保持する
		if (phraseSet == null) {
			// The settings holder is created on first use.
			phraseSet = new NaviSettingState();
		}
		phraseSet.routeTrafficUrlSet = res;
		
		return res;
	}

}
