/*
 * Holds one searched route: totals such as time, distance, price and transfers, the ordered list
 * of NKSectionData sections, and structures derived from those sections. After the sections are
 * set, makeTotalLatLngs joins every section's coordinates into totalLatLngs and records where each
 * section starts; makeGuideDirections then reads those offsets to compute bearings.
 * makeGuideGroups merges consecutive flagged sections into NKSectionGroup ranges, which
 * getGuideGroupIndex searches. The trafficBit value drives the route-kind predicates. Both clone
 * methods make a shallow Object.clone copy with a fresh createTime, and cloneForRerouteMerge also
 * gives the copy empty section and group lists.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import app.navigation.route.RouteTypeText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.NavigationUtils;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

public class NKRouteData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    ///////////////////////
    // メンバ変数
    ///////////////////////
    private long arrivalDatetime     = 0;
    private long departureDatetime  = 0;
    private double totalTimeMinute = 0;
    private double totalDistanceMeter = 0;
    private NKLatLng start = null;
    private NKLatLng end = null;
    private int trafficBit = 0;
    private String description = "";
    private int totalPriceYen = 0;
    private int transferCount = 0;
    private String serializeData = "";
    private String orgParams = "";
    private String naviParams = "";
    /**
     * Stays null until setRouteLatLngs is called; nothing in this class builds it.
     */
    private ArrayList<ArrayList<NKLatLng>> routeLatLngs = null;

    /**
     * Stays null until makeTotalLatLngs runs; isOnRoadEnd, isOnRoadStart and makeGuideDirections
     * all read it.
     */
    private ArrayList<NKLatLng> totalLatLngs = null;

    private ArrayList<NKSectionData> sectionDatas = new ArrayList<NKSectionData>();

    private ArrayList<NKSummaryOfTraffic> summaryOfTraffics = new ArrayList<NKSummaryOfTraffic>();

	/**
	 * このルートの出発地座標
	 */
	private NKLatLng fromLatlng = null;
	/**
	 * このルートの目的地座標
	 */
	private NKLatLng toLatlng = null;

	/**
	 * viaLatlngs and indexViaList are parallel lists that resetWalkViaFromRoute fills together;
	 * their setters copy contents into these same list objects, so references returned by the
	 * getters stay attached to this route.
	 */
	private List<NKLatLng> viaLatlngs = new ArrayList<NKLatLng>();
	private List<Integer> indexViaList = new ArrayList<Integer>();

    /**
     * グループ構造情報
     */
    public ArrayList<NKSectionGroup> sectionGroupList = new ArrayList<NKSectionGroup>();

	/**
	 * NKRouteDataオブジェクト生成時の時刻(millis)
	 */
	private long createTime = System.currentTimeMillis();

	///////////////////////
	// メンバ変数ここまで
	///////////////////////

	public void addSummaryOfTraffic(NKSummaryOfTraffic summaryOfTraffic){
        summaryOfTraffics.add(summaryOfTraffic);
    }

	/**
	 * 生成時刻を更新し、セクション情報とグループ構造を空にしたclone
	 * @return	セクション情報を持たないclone
	 */
	public NKRouteData cloneForRerouteMerge() {
		try {
			// Object.clone copies fields by reference, so the copy shares every list and
			// coordinate with this object until the fields are replaced below.
			NKRouteData routeData = (NKRouteData)super.clone();
			routeData.createTime = System.currentTimeMillis();
			// Fresh lists let the caller fill in merged sections without altering the sections or
			// groups of the route it was cloned from.
			routeData.sectionDatas = new ArrayList<>();
			routeData.sectionGroupList = new ArrayList<>();

			return routeData;
		} catch (CloneNotSupportedException e) {
			DebugLog.error(e);
			return null;
		}
	}

    public long getArrivalDatetime() {
        return arrivalDatetime;
    }

	/**
	 * 生成時刻
	 */
	public long getCreateTime() {
		return createTime;
	}

    public long getDepartureDatetime() {
        return departureDatetime;
    }

    public String getDescription() {
        return description;
    }

    public NKLatLng getEnd() {
        return end;
    }

	public NKLatLng getFromLatlng() {
		return fromLatlng;
	}

	/**
	 * Sectionグループリストより検索
	 *
	 * @param sectionIndex セクションのインデックス
	 * @return Sectionグループリストのインデックス
	 */
	public int getGuideGroupIndex(int sectionIndex) {
		// makeGuideGroups builds disjoint contiguous ranges in order, so the first match is the
		// only one. With groups [0..0], [1..3], [4..4], sectionIndex 2 returns 1. The result is -1
		// when no group covers the index, for example before makeGuideGroups has run.
		for (int i = 0; i < sectionGroupList.size(); i++) {
			NKSectionGroup group = sectionGroupList.get(i);

			if (group.startIndex <= sectionIndex && sectionIndex <= group.endIndex) {
				return i;
			}
		}

		return -1;
	}

	public List<Integer> getIndexViaList() {
		return indexViaList;
	}

	public String getNaviParams() {
        return naviParams;
    }

    public String getOrgParams() {
        return orgParams;
    }

    public ArrayList<ArrayList<NKLatLng>> getRouteLatLngs() {
        return routeLatLngs;
    }

    public ArrayList<NKSectionData> getSectionDatas() {
        return sectionDatas;
    }

    public String getSerializeData() {
        return serializeData;
    }

    public NKLatLng getStart() {
        return start;
    }

    public ArrayList<NKSummaryOfTraffic> getSummaryOfTraffics() {
        return summaryOfTraffics;
    }

	public NKLatLng getToLatlng() {
		return toLatlng;
	}

    public double getTotalDistanceMeter() {
        return totalDistanceMeter;
    }

	public ArrayList<NKLatLng> getTotalLatLngs() {
		return totalLatLngs;
	}

    public int getTotalPriceYen() {
        return totalPriceYen;
    }

    public double getTotalTimeMinute() {
        return totalTimeMinute;
    }

    public int getTrafficBit() {
        return trafficBit;
    }

    public int getTransferCount() {
        return transferCount;
    }

	public List<NKLatLng> getViaLatlngs() {
		return viaLatlngs;
	}

	public boolean isCarRoute(){
		// 2 to the power 11 is 2048, so any trafficBit of 2048 or more counts as a car route
		// whatever its lower bits hold; 2560 (2048 + 512) is true.
		int carRouteBit = (int)Math.pow(2, 11);
		return 	trafficBit >= carRouteBit;
	}

	/**
	 * 目的地が道路上かどうか判定
	 */
	public boolean isOnRoadEnd() {
		// Each missing input makes the method answer true, so the destination is treated as on the
		// road unless the last section says otherwise.
		if(toLatlng==null){
			return true;
		}

		if(totalLatLngs.size()==0){
			return true;
		}

		if(sectionDatas==null||sectionDatas.size()==0){
			return true;
		}

		// 最終セクションのCoordStatusが0なら道路上
		NKSectionData lastSection = sectionDatas.get(sectionDatas.size() - 1);
		// Only the final section's coordinate status decides the answer; a value of 0 means on the
		// road.
		boolean isOnRoad = (lastSection.getCoordinate_status() == 0);

		return isOnRoad;
	}

	/**
	 * 出発地が道路上かどうか判定
	 */
	public boolean isOnRoadStart() {
		// Mirrors isOnRoadEnd, but it checks the origin and the first section instead.
		if(fromLatlng==null){
			return true;
		}

		if(totalLatLngs.size()==0){
			return true;
		}

		if(sectionDatas==null||sectionDatas.size()==0){
			return true;
		}

		// 先頭セクションのCoordStatusが0なら道路上
		NKSectionData firstSection = sectionDatas.get(0);
		boolean isOnRoad = (firstSection.getCoordinate_status() == 0);

		return isOnRoad;
	}

	public boolean isOnlyWalkingRoute(){
		// 2 to the power 9 is 512. The test is exact equality, so 513 (512 plus another bit) is
		// not walking-only.
		int walkingRouteBit = (int)Math.pow(2, 9);
		return 	trafficBit == walkingRouteBit;
	}

	public boolean isUseTransportationRoute(){
		int carRouteBit = (int)Math.pow(2, 11);
		// True for trafficBit from 1 to 2047 except exactly 512; for example 513 gives true, while
		// 512, 0 and 2048 give false.
		return 	trafficBit > 0 && !isOnlyWalkingRoute() && trafficBit < carRouteBit;
	}

    public void makeDataValidated() {
        // Starts at 1 because the first section has no predecessor, so its missing times are left
        // as they are. Sections are filled in order, so a value copied forward can pass on through
        // several sections in a row.
        for (int i = 1; i < sectionDatas.size(); i++) {
            NKSectionData prevSection = sectionDatas.get(i - 1);
            NKSectionData section = sectionDatas.get(i);

            // Departure is filled before arrival so that an arrival copied from departure already
            // holds the inherited value.
            if (section.departureDate == null) {
                section.departureDate = prevSection.arrivalDate;
            }

            if (section.getDepartureDatetime() == 0) {
                section.setDepartureDatetime(prevSection.getArrivalDatetime());
            }

            if (section.arrivalDate == null) {
                section.arrivalDate = section.departureDate;
            }

            if (section.getArrivalDatetime() == 0) {
                section.setArrivalDatetime(section.getDepartureDatetime());
            }
        }
    }

    /**
	 * 方向を各セクションに設定<br>
	 */
	public void makeGuideDirections() {
		// The last section is not visited here, so its guideDirection is left unchanged. The
		// totalLatLngsIndex values read below come from makeTotalLatLngs, which must run first.
		for (int i=0; i<sectionDatas.size()-1; i++) {
			NKSectionData curSection = sectionDatas.get(i);
			NKSectionData nextSection = sectionDatas.get(i + 1);

			NKLatLng srcLatlng = totalLatLngs.get(curSection.totalLatLngsIndex);
			NKLatLng dstLatlng = null;
			// A walking section aims at the next section's first point. Any other section aims at
			// its own second point, which is the following coordinate in totalLatLngs.
			if (curSection.isOnlyWalkingSection()) {
				// 徒歩セクションの場合、次のセクションの始点への方向を計算
				dstLatlng = totalLatLngs.get(nextSection.totalLatLngsIndex);
			} else {
				// When the section starts at the final point of totalLatLngs, dstLatlng remains
				// null when it is passed to computeBearing.
				if ((curSection.totalLatLngsIndex + 1) < totalLatLngs.size()) {
					dstLatlng = totalLatLngs.get(curSection.totalLatLngsIndex + 1);
				}
			}
			curSection.guideDirection = NavigationUtils.computeBearing(srcLatlng, dstLatlng);
		}
	}

	/**
	 * Sectionのグループ構造を作成
	 */
	public void makeGuideGroups() {
		// Groups are rebuilt from scratch on each call, so the ranges always match the current
		// sectionDatas.
		sectionGroupList.clear();

		int sectionSize = sectionDatas.size();

		int startIndex = 0;
		while (startIndex < sectionSize) {
			NKSectionData section = sectionDatas.get(startIndex);

			// A run of consecutive sections for which hasFlag0x200 holds becomes one group, and
			// every other section forms its own group. Flags [no, yes, yes, no, yes] give groups
			// [0..0], [1..2], [3..3], [4..4].
			if (RouteTypeText.hasFlag0x200(section.getTrafficBit())) {
				int endIndex = -1;

				for (int i=startIndex + 1; i<sectionSize; i++) {
					NKSectionData sec = sectionDatas.get(i);
					if (!RouteTypeText.hasFlag0x200(sec.getTrafficBit())) {
						endIndex = i - 1;
						break;
					}
				}

				// -1 means no unflagged section followed, so the run extends to the last section.
				if (endIndex == -1) {
					// Sectionの最後までフラグが続いていた場合はendIndexを設定
					endIndex = sectionSize - 1;
				}

				NKSectionGroup sectionGroup = new NKSectionGroup(sectionDatas, startIndex, endIndex);
				sectionGroup.startIndex = startIndex;
				sectionGroupList.add(sectionGroup);

				// Scanning resumes right after the run, which keeps the groups disjoint and
				// covering every section.
				startIndex = endIndex + 1;
			} else {
				// 単独のグループ
				NKSectionGroup sectionGroup = new NKSectionGroup(sectionDatas, startIndex, startIndex);
				sectionGroupList.add(sectionGroup);

				startIndex += 1;
			}
		}
	}

    /**
     *  各セクションの緯度経度を配置
     */
    public void makeTotalLatLngs () {
        // A new list replaces any earlier one, so repeated calls do not pile up points.
        totalLatLngs = new ArrayList<NKLatLng>();

        int startIndex = 0;
        for (int i = 0; i<sectionDatas.size(); i++) {
            NKSectionData section = sectionDatas.get(i);
			List<NKLatLng> coordinates = section.getCoordinateList();

            totalLatLngs.addAll(coordinates);

            // Records the offset of this section's first point. Sections with 3, 5 and 2 points
            // get offsets 0, 3 and 8, and totalLatLngs ends with 10 points; shared endpoints are
            // not merged.
            section.totalLatLngsIndex = startIndex;
            startIndex += coordinates.size();
        }
    }

	/**
	 * 徒歩部分を経由地に追加する
	 */
	public void resetWalkViaFromRoute() {
		// Both parallel lists are cleared so that they stay the same length after the refill.
		viaLatlngs.clear();
		indexViaList.clear();
		for (NKSectionData section : getSectionDatas()) {
			// Each section whose road direction equals 12 adds its first coordinate and its
			// via-point index, in section order; such a section needs at least one coordinate.
			if (section.getRoadDirection() == 12) {
				viaLatlngs.add(section.getCoordinateList().get(0));
				indexViaList.add(section.getViaPointIndex());
			}
		}
	}

	public void setArrivalDatetime(long arrivalDatetime) {
		this.arrivalDatetime = arrivalDatetime;
	}

	public void setDepartureDatetime(long departureTime) {
		this.departureDatetime = departureTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnd(NKLatLng end) {
		this.end = end;
	}

	public void setFromLatlng(NKLatLng latlng) {
		fromLatlng = latlng;
	}

	public void setIndexViaList(List<Integer> indexViaList) {
		this.indexViaList.clear();
		this.indexViaList.addAll(indexViaList);
	}

	public void setNaviParams(String naviParams) {
		this.naviParams = naviParams;
	}

	public void setOrgParams(String orgParams) {
		this.orgParams = orgParams;
	}

	public void setRouteLatLngs(ArrayList<ArrayList<NKLatLng>> routeLatLngs) {
		this.routeLatLngs = routeLatLngs;
	}

	public void setSectionDatas(ArrayList<NKSectionData> sectionDatas) {
		// Only the reference is stored. totalLatLngs, guide directions and groups are not
		// recomputed until the make methods are called again.
		this.sectionDatas = sectionDatas;
	}

	public void setSerializeData(String serializeData) {
		this.serializeData = serializeData;
	}

	public void setStart(NKLatLng start) {
		this.start = start;
	}

	public void setSummaryOfTraffic(ArrayList<NKSummaryOfTraffic> summaryOfTraffics) {
		this.summaryOfTraffics = summaryOfTraffics;
	}

	public void setToLatlng(NKLatLng toLatlng) {
		this.toLatlng = toLatlng;
	}

	public void setTotalDistanceMeter(double totalDistanceMeter) {
		this.totalDistanceMeter = totalDistanceMeter;
	}

	public void setTotalPriceYen(int totalPriceYen) {
		this.totalPriceYen = totalPriceYen;
	}

	public void setTotalTimeMinute(double totalTimeMinute) {
		this.totalTimeMinute = totalTimeMinute;
	}

	public void setTrafficBit(int trafficBit) {
		this.trafficBit = trafficBit;
	}

	public void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	public void setViaLatlngs(List<NKLatLng> viaLatlngs) {
		this.viaLatlngs.clear();
		this.viaLatlngs.addAll(viaLatlngs);
	}

	@Override
	public NKRouteData clone() {
		try {
			NKRouteData routeData = (NKRouteData)super.clone();
			// Unlike cloneForRerouteMerge, the copy keeps sharing sectionDatas and
			// sectionGroupList with the original; only createTime differs.
			routeData.createTime = System.currentTimeMillis();

			return routeData;
		} catch (CloneNotSupportedException e) {
			DebugLog.error(e);
			return null;
		}
	}
}
