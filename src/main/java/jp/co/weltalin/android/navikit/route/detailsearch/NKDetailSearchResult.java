/*
 * Collects the routes returned by a detail search, along with that request's parameters, engine
 * path, URL and cancel flag, on top of the error state from ErrorInfo. Routes are kept in the
 * order added, and getInformation exposes only the first. setError also appends an empty route, so
 * getInformation still returns an object after an error. logDetailData writes the first route's
 * traffic summaries and section groups to the debug log, or only the error message when one is
 * set.
 */
package jp.co.weltalin.android.navikit.route.detailsearch;

import app.navigation.route.RouteTypeText;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.ErrorInfo;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLandmarkData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionGroup;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

/**
 * ルート探索結果リクエストのerrorCodeとErrorMessage<br>
 * 各情報の取得として、利用するもの
 *
 */
public class NKDetailSearchResult extends ErrorInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Keeps hours and minutes only; logFormat uses it for group departure and arrival times.
     */
    private static final SimpleDateFormat logFormat_formatter = new SimpleDateFormat("HH:mm");

    private NKDetailSearchParameters parameters;
    public boolean isCanceled;            // 途中でキャンセルされたかどうか

    // 各ルートの情報郡
    ArrayList<NKRouteData> informationList;
    public String routingEnginePath;    // どのソースのルート探索APIのデータなのか
    public String executedUrl;    // リクエストしたURL

    public NKDetailSearchResult() {
        // Every new result starts with an empty list, and routes arrive through addInformation or
        // setError.
        informationList = new ArrayList<NKRouteData>();
        parameters = null;
        isCanceled = false;
        routingEnginePath = null;
        executedUrl = null;
    }

    /**
     * Null gives an empty string so a group missing a time still logs. A departure at half past
     * nine shows as 09:30.
     */
    private String logFormat(Date date) {
        if (date == null) {
            return "";
        }
        return logFormat_formatter.format(date);
    }

    // NKRouteDataを一つ追加
    public void addInformation(NKRouteData info) {
        // Appends with no null or duplicate check. The first route added is the one getInformation
        // returns.
        informationList.add(info);
    }

    // エラーをセットする
    @Override
    public void setError() {
        // Records the error first, then appends an empty NKRouteData so that readers of
        // getInformation get an object rather than null.
        super.setError();

        // 空のNKRouteDataを追加しておく
        addInformation(new NKRouteData());
    }

    // NKRouteDataを返す
    public NKRouteData getInformation() {
        // Returns null only when the list is empty; otherwise it returns the first route, however
        // many exist.
        if (informationList.size() <= 0) {
            return null;
        }
        return informationList.get(0);
    }

    // すべてのルートデータを取得
    public ArrayList<NKRouteData> getInformationList() {
        // Returns the live list, not a copy, so a caller's changes affect this result.
        return informationList;
    }

    // NKRouteDataの初期化
    public void initInformationList() {
        // Replaces the list rather than clearing it. A list obtained earlier from
        // getInformationList keeps its routes and no longer tracks this result.
        informationList = new ArrayList<NKRouteData>();
    }

    // 探索に利用したrequestのParametersを持っておく
    public void setParameters(NKDetailSearchParameters p) {
        // Stored by reference, so later changes to p show through getParameters.
        parameters = p;
    }

    // 利用したParametersを返す
    public NKDetailSearchParameters getParameters() {
        return parameters;
    }


    /**
     * 以下デバッグログ
     */
    public void logDetailData() {

        // Any exception raised while logging is caught and logged here rather than reaching the
        // caller, such as a null first route or a group index past the end of the section list.
        try {
            String errorMessage = getErrorMessage();

            // A set error message ends logging after one line, and no route data is read.
            if (errorMessage != null) {

                DebugLog.debug("totalnavi", "ErrorMessage:" + errorMessage);
                return;
            }

            // Only the first route is logged. With an empty list this is null, and the next line
            // fails into the catch.
            NKRouteData data = getInformation();
            // 利用している全輸送機関の情報
            ArrayList<NKSummaryOfTraffic> rt = data.getSummaryOfTraffics();
            for (int j = 0; j < rt.size(); j++) {
                NKSummaryOfTraffic item = rt.get(j);
                String trafficName;
                int flg = item.getTrafficBit();
                trafficName = RouteTypeText.describeType(flg);

                // The int cast truncates time to whole minutes, so 12.9 logs as 12.
                DebugLog.info("totalnavi", "j:" + j + " traffic:" + trafficName + " color:" + item.getColor()
                        + " ride: " + item.transfer_on_name + " 〜 " + item.transfer_off_name
                        + " time: " + (int) (item.time) + "分"
                );
            }

            // 各セクション情報
            ArrayList<NKSectionData> sectionDatas = data.getSectionDatas();

            // 全体軌跡
            data.getTotalLatLngs();

            // ルートグループ
            ArrayList<NKSectionGroup> groupList = data.sectionGroupList;

            for (int i = 0; i < groupList.size(); i++) {
                NKSectionGroup group = groupList.get(i);

                String trafficName;
                int flg = group.trafficFlg;

                trafficName = RouteTypeText.describeType(flg);

                StringBuilder logGroupString = new StringBuilder("group:" + i + " traffic:" + trafficName
                        + " ddate:" + logFormat(group.departureDate)
                        + " adate:" + logFormat(group.arrivalDate));

                // startIndex and endIndex are both inclusive indexes into the route's section
                // list, so a group from 2 to 4 logs sections 2, 3 and 4.
                for (int j = group.startIndex; j <= group.endIndex; j++) {
                    NKSectionData sectionData = sectionDatas.get(j);
                    NKLandmarkData from = sectionData.getFromLandmark();
                    NKLandmarkData to = sectionData.getToLandmark();


                    // デバッグ用ログ
                    logGroupString.append("\n  section:");
                    logGroupString.append(j);
                    logGroupString.append(" id:");
                    logGroupString.append(sectionData.getSectionId());
                    logGroupString.append(" name:");
                    logGroupString.append(sectionData.getName());
                    logGroupString.append(" indoor:");
                    logGroupString.append(sectionData.isIndoor());
                    logGroupString.append(" IA:");
                    logGroupString.append(sectionData.isIASupport());
                    logGroupString.append(" ");

                    logGroupString.append(from.getIndoorId());
                    logGroupString.append("(");
                    logGroupString.append(from.getIndoorIdFloorLevel());
                    logGroupString.append("F)");
                    logGroupString.append("IA:");
                    logGroupString.append(from.isIASupport());

                    logGroupString.append(" 〜 ");

                    logGroupString.append(to.getIndoorId());
                    logGroupString.append("(");
                    logGroupString.append(to.getIndoorIdFloorLevel());
                    logGroupString.append("F)");
                    logGroupString.append("IA:");
                    logGroupString.append(to.isIASupport());

                    logGroupString.append(" from.name(id):");
                    logGroupString.append(from.getName());
                    logGroupString.append("(");
                    logGroupString.append(from.getId());
                    logGroupString.append(")");

                    logGroupString.append(" from.ent_name:");
                    logGroupString.append(from.getEntranceName());

                    logGroupString.append(" to.name(id):");
                    logGroupString.append(to.getName());
                    logGroupString.append("(");
                    logGroupString.append(to.getId());
                    logGroupString.append(")");

                    logGroupString.append(" to.ent_name:");
                    logGroupString.append(to.getEntranceName());

                    logGroupString.append(" expression:(");
                    logGroupString.append(sectionData.guideExpression.pattern);
                    logGroupString.append(")");
                    logGroupString.append(" rd:");
                    logGroupString.append(sectionData.guideExpression.routeDetailText);
                    logGroupString.append(" m0:");
                    logGroupString.append(sectionData.guideExpression.mainText0);
                    logGroupString.append(" m1:");
                    logGroupString.append(sectionData.guideExpression.mainText1);
                    logGroupString.append(" m2:");
                    logGroupString.append(sectionData.guideExpression.mainText2);
                    logGroupString.append(" s1");
                    logGroupString.append(sectionData.guideExpression.subText);
                    logGroupString.append(" s2:");
                    logGroupString.append(sectionData.guideExpression.subText2);
                    logGroupString.append(" tno:");
                    logGroupString.append(sectionData.guideExpression.trackNo);
                }

                // Writes one log entry per group, with each section on its own indented line.
                DebugLog.info("totalnavi", logGroupString.toString());
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    // 複製
    @Override
    public NKDetailSearchResult clone() {

        try {
            // The copy gets its own list holding the same NKRouteData objects. Adding or removing
            // routes on one result does not affect the other, but editing a shared route does.
            NKDetailSearchResult result = (NKDetailSearchResult) super.clone();
            result.informationList = new ArrayList<NKRouteData>(informationList);
            return result;
        } catch (Exception e) {
            DebugLog.error(e);
        }

        // Reached only after an exception has been logged, so callers must handle null.
        return null;
    }
}
