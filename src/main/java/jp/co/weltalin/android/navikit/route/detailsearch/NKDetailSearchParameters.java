/*
 * Holds the request parameters for a routing call as public fields, and turns the origin and
 * destination into comma-separated query values. The no-argument constructor fills every field
 * with defaults. The String constructor fills the same defaults, keeps the path in queryOfRouting,
 * picks the engine path from it, and reads known query parameters back into the fields.
 * generateParameterOfFrom and generateParameterOfTo write longitude, latitude, hierarchy, indoor
 * ID and floor level, dropping trailing indoor fields that are unset, and the queryTo helpers
 * split such values back apart by position. One static yyyyMMddHHmm formatter is shared by date
 * formatting and parsing, guarded by locking on it.
 */
package jp.co.weltalin.android.navikit.route.detailsearch;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.navikit.route.SearchParameters;
import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.NKLatLng;

public class NKDetailSearchParameters extends SearchParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public final static String API_CAR = "/car";
    public final static String API_WALK = "/walk";
    public final static String API_TRANSIT = "/transit";
    /**
     * Shared by every instance and thread, so each use locks on this object because
     * SimpleDateFormat is not thread-safe. It uses the default locale, unlike CompactDateParser,
     * which fixes the Japanese locale.
     */
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmm");

    // [API]?appid=apikey&from=lng,lat&to=lng,lat&X-Sun-Reserve、以降のパラメータ
    public String queryOfRouting;

    public boolean isRerouting;

    public int fromonroad;

    public int rerouteCutIndex;

    public int xsymbol;

    // URL
    public String routingEnginePath;

    // 事前設定項目
    public String appid;

    // 出発地 目的地
    public NKLatLng from;
    public NKLatLng to;
    public String smcd;
    public String fromStationCode;
    public String toStationCode;

    // 日付
    public Date currentDateTime;

    public int detailType;

    // 屋内経路案内用
    public String fromHierarchy;    // 屋内移動時の出発地施設
    public String fromIndoorId;     // 屋内移動時の出発地フロアID
    public String fromFloorLevel;   // 屋内移動時の出発地フロアレベル
    public List<String> fromGuidePoints; // 屋内移動時の出発地で経由する施設のIDリスト
    public String toHierarchy;      // 屋内移動時の目的地施設
    public String toIndoorId;       // 屋内移動時の目的地フロアID
    public String toFloorLevel;     // 屋内移動時の目的地フロアレベル
    public List<String> toGuidePoints;   // 屋内移動時の目的地で経由する施設のIDリスト

    // オプションパラメータ
    public String datetypeQuery;
    public String wsQuery;
    public String ptnQuery;
    public String tollwayQuery;
    public String expkindQuery;
    public String courseIndexQuery;
    public String serializeDataQuery;
    public String orgParamsQuery;
    public String naviParamsQuery;
    public String trainIdQuery;
    public String tsindexQuery;
    public String assignInstQuery;

    /**
     * Needs currentDateTime to be set; both constructors leave it null unless a date query
     * parameter was read. The result is twelve digits in year-month-day-hour-minute order.
     */
    public String generateParameterOfDate() {
        synchronized (timeFormatter) {
            return timeFormatter.format(currentDateTime);
        }
    }

    /**
     * from must be non-null. The indoor fields go through String.valueOf, so a null field becomes
     * the text "null" and counts as set.
     */
    public String generateParameterOfFrom() {
        String[] items = {
                String.valueOf(from.longitude),
                String.valueOf(from.latitude),
                String.valueOf(fromHierarchy),
                String.valueOf(fromIndoorId),
                String.valueOf(fromFloorLevel)
        };

        // hierarchy, id, floor index すべて指定されていない場合
        if (items[2].isEmpty() && items[3].isEmpty() && items[4].isEmpty()) {
            return items[0] + "," + items[1];
        }

        // idとfloorIndexが指定されていない場合
        if (items[3].isEmpty() && items[4].isEmpty()) {
            StringBuilder builder = new StringBuilder(items[0]);
            for (int i = 1; i < 3; i++) {
                builder.append(",");
                builder.append(items[i]);
            }
            return builder.toString();
        }

        // idかfloorIndexが指定されている場合
        {
            // Writes all five fields even when some are empty. For example, an empty hierarchy
            // with indoor ID "A" and an empty floor gives "139.7,35.6,,A,", so position, not
            // presence, tells the reader which field is which.
            StringBuilder builder = new StringBuilder(items[0]);
            for (int i = 1; i < items.length; i++) {
                builder.append(",");
                builder.append(items[i]);
            }
            return builder.toString();
        }
    }

    /**
     * Mirrors generateParameterOfFrom for the destination, with the same three output shapes. to
     * must be non-null.
     */
    public String generateParameterOfTo() {
        String[] items = {
                String.valueOf(to.longitude),
                String.valueOf(to.latitude),
                String.valueOf(toHierarchy),
                String.valueOf(toIndoorId),
                String.valueOf(toFloorLevel)
        };

        // hierarchy, id, floor index すべて指定されていない場合
        if (items[2].isEmpty() && items[3].isEmpty() && items[4].isEmpty()) {
            return items[0] + "," + items[1];
        }

        // idとfloorIndexが指定されていない場合
        if (items[3].isEmpty() && items[4].isEmpty()) {
            StringBuilder builder = new StringBuilder(items[0]);
            for (int i = 1; i < 3; i++) {
                builder.append(",");
                builder.append(items[i]);
            }
            return builder.toString();
        }

        // idかfloorIndexが指定されている場合
        {
            StringBuilder builder = new StringBuilder(items[0]);
            for (int i = 1; i < items.length; i++) {
                builder.append(",");
                builder.append(items[i]);
            }
            return builder.toString();
        }
    }

    public int msType;
    public int version;
    public int regulation;

    // ////////////////////////////////////////////////////////////////////////////////
    // コンストラクタ
    // ////////////////////////////////////////////////////////////////////////////////
    public NKDetailSearchParameters() {
        // These defaults are repeated by hand in the String constructor, which does not call this
        // one, so any field added here must also be set there.
        queryOfRouting = "";

        isRerouting = false;

        fromonroad = 10;

        rerouteCutIndex = 0;

        xsymbol = 0;

        // URL
        routingEnginePath = null;

        // 事前設定項目
        appid = "";

        // 出発地 目的地
        from = null;
        fromHierarchy = "";
        fromIndoorId = "";
        fromFloorLevel = "";
        fromGuidePoints = null;


        to = null;
        toHierarchy = "";
        toIndoorId = "";
        toFloorLevel = "";
        toGuidePoints = null;

        // 日付
        currentDateTime = null;

        detailType = -1;

        // オプションパラメータ
        datetypeQuery = "";
        wsQuery = "";
        ptnQuery = "";
        tollwayQuery = "";
        expkindQuery = "";
        courseIndexQuery = "";
        serializeDataQuery = "";
        orgParamsQuery = "";
        naviParamsQuery = "";
        trainIdQuery = "";
        tsindexQuery = "";

        msType = 1;
        version = 2;
        regulation = 1;

        smcd = "";

        fromStationCode = "";
        toStationCode = "";

        assignInstQuery = "";
    }

    /**
     * Rebuilds parameters from an existing request path containing an engine segment and a query.
     * The defaults match the no-argument constructor, and the path's values then override them.
     */
    public NKDetailSearchParameters(String urlPath) {
        isRerouting = false;
        fromonroad = 10;
        rerouteCutIndex = 0;
        xsymbol = 0;

        // URL
        routingEnginePath = null;

        // 事前設定項目
        appid = "";

        detailType = -1;

        // 出発地 目的地
        from = null;
        fromHierarchy = "";
        fromIndoorId = "";
        fromFloorLevel = "";
        fromGuidePoints = null;

        to = null;
        toHierarchy = "";
        toIndoorId = "";
        toFloorLevel = "";
        toGuidePoints = null;

        msType = 1;
        version = 2;
        regulation = 1;

        // 日付
        currentDateTime = null;

        // オプションパラメータ
        datetypeQuery = "";
        wsQuery = "";
        ptnQuery = "";
        tollwayQuery = "";
        expkindQuery = "";
        courseIndexQuery = "";
        serializeDataQuery = "";
        orgParamsQuery = "";
        naviParamsQuery = "";
        trainIdQuery = "";
        tsindexQuery = "";

        smcd = "";

        fromStationCode = "";
        toStationCode = "";

        assignInstQuery = "";

        // Set after the defaults so the parsed values below replace them. The raw path is kept
        // unchanged.
        this.queryOfRouting = urlPath;
        routingEnginePath = detectEngine(urlPath);
        // Uri.parse needs a full URL to expose the query, so a fixed base is prefixed and only the
        // query part is read. A from or to value with no comma, or with a non-numeric coordinate,
        // throws out of this constructor.
        storeOriginalQueryParameters("https://map.yahooapis.jp/navi/" + urlPath);
    }

    /**
     * Uses a substring match checked in the order transit, walk, car. A path containing both
     * /transit and /walk yields /transit, and one containing neither, even an empty string, yields
     * /car. urlPath must be non-null.
     */
    public static String detectEngine(String urlPath) {
        if (urlPath.contains(API_TRANSIT)) {
            return API_TRANSIT;
        } else if (urlPath.contains(API_WALK)) {
            return API_WALK;
        } else {
            return API_CAR;
        }
    }

    /**
     * Falls back to the current time, not null, when the string does not parse. A bad date query
     * therefore still leaves currentDateTime set.
     */
    private static Date datetimeStringToDate(String datetimeString) {

        Date date;

        try {
            synchronized (timeFormatter) {
                date = timeFormatter.parse(datetimeString);
            }
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Reads the fifth comma-separated field. String.split drops trailing empty strings, so
     * "1,2,H,," splits into three items and this returns an empty string, which matches what the
     * generators write for unset fields.
     */
    private String queryToFloorLevel(String str) {
        String[] parameters = str.split(",");
        if (parameters.length < 5) {
            return "";
        } else {
            return parameters[4];
        }
    }

    /**
     * Returns the third field, or an empty string when the value has fewer than three fields.
     */
    private String queryToHierarchy(String str) {
        String[] parameters = str.split(",");
        if (parameters.length < 3) {
            return "";
        } else {
            return parameters[2];
        }
    }

    /**
     * Returns the fourth field, so "1,2,,A" gives "A" and "1,2,H" gives an empty string.
     */
    private String queryToIndoorId(String str) {
        String[] parameters = str.split(",");
        if (parameters.length < 4) {
            return "";
        } else {
            return parameters[3];
        }
    }

    /**
     * The query holds longitude first, so items[1], the latitude, is passed first here. For
     * example, "139.7,35.6" becomes latitude 35.6 and longitude 139.7.
     */
    private NKLatLng queryToLatLng(String str) {
        String[] items = str.split(",");
        return new NKLatLng(Double.parseDouble(items[1]), Double.parseDouble(items[0]));
    }

    // URLのクエリパラメータを各フィールドに取り込む
    private void storeOriginalQueryParameters(String str) {

        Uri uri = Uri.parse(str);

        List<String> paramNameList = Arrays.asList(
                "from",
                "to",
                "date",
                "datetype",
                "ws",
                "ptn",
                "tollway",
                "expkind",
                "course_index",
                "rerote",
                "serializedata",
                "orgparams",
                "naviparams",
                "trainid",
                "tsindex",
                "assigninst");

        // getQueryParameter returns the decoded value of a name's first occurrence, or null when
        // the name is absent. Absent names are skipped, so their fields keep the constructor
        // defaults.
        for (String paramName : paramNameList) {
            String paramValue = uri.getQueryParameter(paramName);
            if (paramValue == null) {
                continue;
            } else if (TextUtils.equals(paramName, "from")) {
                // All four origin fields are set from this one value, so a from value without
                // indoor parts resets the hierarchy, ID and floor to empty.
                from = queryToLatLng(paramValue);
                fromHierarchy = queryToHierarchy(paramValue);
                fromIndoorId = queryToIndoorId(paramValue);
                fromFloorLevel = queryToFloorLevel(paramValue);
            } else if (TextUtils.equals(paramName, "to")) {
                to = queryToLatLng(paramValue);
                toHierarchy = queryToHierarchy(paramValue);
                toIndoorId = queryToIndoorId(paramValue);
                toFloorLevel = queryToFloorLevel(paramValue);
            } else if (TextUtils.equals(paramName, "date")) {
                currentDateTime = datetimeStringToDate(paramValue);
            } else if (TextUtils.equals(paramName, "datetype")) {
                datetypeQuery = paramValue;
            } else if (TextUtils.equals(paramName, "ws")) {
                wsQuery = paramValue;
            } else if (TextUtils.equals(paramName, "ptn")) {
                ptnQuery = paramValue;
            } else if (TextUtils.equals(paramName, "tollway")) {
                tollwayQuery = paramValue;
            } else if (TextUtils.equals(paramName, "expkind")) {
                expkindQuery = paramValue;
            } else if (TextUtils.equals(paramName, "course_index")) {
                courseIndexQuery = paramValue;
            } else if (TextUtils.equals(paramName, "serializedata")) {
                serializeDataQuery = paramValue;
            } else if (TextUtils.equals(paramName, "orgparams")) {
                orgParamsQuery = paramValue;
            } else if (TextUtils.equals(paramName, "naviparams")) {
                naviParamsQuery = paramValue;
            } else if (TextUtils.equals(paramName, "trainid")) {
                trainIdQuery = paramValue;
            } else if (TextUtils.equals(paramName, "tsindex")) {
                tsindexQuery = paramValue;
            } else if (TextUtils.equals(paramName, "assigninst")) {
                assignInstQuery = paramValue;
            }
        }
    }

    // 複製
    @Override
    public NKDetailSearchParameters clone() {

        try {
            // Returns whatever super.clone produces, cast to this type. Any exception is logged
            // and null is returned, so callers must check for null.
            return (NKDetailSearchParameters) super.clone();
        } catch (Exception e) {
            DebugLog.error(e);
        }

        return null;
    }
}
