/*
 * Builds a route summary search request from NKSummarySearchParameters, runs it over HTTP and
 * turns the protobuf response into an NKSummarySearchResult. The constructor copies the parameters
 * into request properties. search() then starts the inherited fetch and adds a header when the
 * fetch starts. On completion, parseResponse sorts each route into walk-only, transit, car,
 * bicycle or flight lists and picks a best category. The finished result, marked if cancel() was
 * called, goes to the RouteNavigator together with the caller's SearchCallback and the
 * reportEnabled flag.
 */
package app.route.search;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;

import app.navigation.route.RouteNavigator;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.navikit.core.TimestampedRecord;
import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.HttpFetchTask;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchParameters;
import jp.co.weltalin.android.navikit.route.detailsearch.DetailSearchTask;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

public class SummarySearchTask extends TimestampedRecord {
    /**
     * Passed unchanged to RouteNavigator.onSummaryResult with every result, so a caller can clear
     * it any time before the response completes.
     */
    public boolean reportEnabled = true;
    private RouteNavigator searchManager = null;
    private NKSummarySearchParameters parameters = null;
    /**
     * Written by cancel() and read in the completion listener; volatile makes a write from one
     * thread visible to the listener wherever it runs.
     */
    private volatile boolean canceled = false;
    /**
     * Handed to DetailSearchTask.parseRoute for every route in the response.
     */
    private List<NKIndoorData> indoorData;

    /**
     * If setUrl throws MalformedURLException, the rest of the try block is skipped and the error
     * is only logged, so none of the request properties below are set.
     */
    public SummarySearchTask(RouteNavigator searchManager, String url, NKSummarySearchParameters searchParameters, String appId, List<NKIndoorData> indoorData) {
        super();
        try {
            this.searchManager = searchManager;
            this.parameters = searchParameters;
            this.indoorData = indoorData;
            // URLを設定
            setUrl(url);
            // パラメータを設定
            setRequestProperty("appid", appId);
            setRequestProperty("from", searchParameters.generateParameterOfFrom());
            setRequestProperty("to", searchParameters.generateParameterOfTo());
            String via = searchParameters.generateParameterOfVia();
            // via is sent only when non-empty, unlike from and to, which are set unconditionally.
            if (!TextUtils.isEmpty(via)) {
                setRequestProperty("via", via);
            }
            setRequestProperty("date", searchParameters.generateParameterOfDate());
            setRequestProperty("datetype", searchParameters.generateParameterOfDateType());
            setRequestProperty("ptn", searchParameters.generateParameterOfPattern());
            setRequestProperty("ws", searchParameters.speed);
            setRequestProperty("expkind", searchParameters.generateParameterOfExpressType());
            // Station codes are skipped when null or empty, while the Y codes below are skipped
            // only when null, so an empty Y code is still sent.
            if (searchParameters.fromStationCode != null && !searchParameters.fromStationCode.equals("")) {
                setRequestProperty("fcode", searchParameters.fromStationCode);
            }
            if (searchParameters.toStationCode != null && !searchParameters.toStationCode.equals("")) {
                setRequestProperty("tcode", searchParameters.toStationCode);
            }
            if (searchParameters.fromYStationCode != null) {
                setRequestProperty("fycode", searchParameters.fromYStationCode);
            }
            if (searchParameters.toYStationCode != null) {
                setRequestProperty("tycode", searchParameters.toYStationCode);
            }
            setRequestProperty("esmode", String.valueOf(searchParameters.version));
            setRequestProperty("fromonroad", String.valueOf(searchParameters.fromonroad));
            setRequestProperty("transitsort", String.valueOf(searchParameters.transitSort));
            setRequestProperty("congestion", "1");
            setRequestProperty("lsinfo", "1");
            if (searchParameters.irid != null) {
                setRequestProperty("irid", searchParameters.generateParameterOfIrid());
            }
            if (searchParameters.reroute) {
                setRequestProperty("reroute", "1");
            }
            List<String> toGuidepoints = searchParameters.toGuidePoints;
            if (toGuidepoints != null) {
                setRequestProperty("tguidepoint", TextUtils.join(",", toGuidepoints));
            }
            setRequestProperty("detail", String.valueOf(searchParameters.detailType));
            setRequestProperty("xsymbol", String.valueOf(searchParameters.xsymbol));
            setRequestProperty("ms", String.valueOf(searchParameters.msType));
            // A missing smcd is generated once and stored back into searchParameters, so a later
            // task built from the same parameters object sends the same ten-character value.
            if (searchParameters.smcd == null) {
                searchParameters.smcd = generateRandomString(10);
            }
            setRequestProperty("smcd", searchParameters.smcd);
            setRequestProperty("carnum", String.valueOf(1));
            setRequestProperty("carmode", "2");
            setRequestProperty("caretc", "1");
            setRequestProperty("carsi", "1");
            setRequestProperty("trfsource", "3");
            setRequestProperty("transitnum", "6");
            setRequestProperty("rfb", String.valueOf(searchParameters.rfb));
            setRequestProperty("tickettype", String.valueOf(searchParameters.ticketType));
            setRequestProperty("almode", String.valueOf(searchParameters.almode));

            // The al-prefixed properties are added only when almode equals RouteFlagsA.value;
            // alirid additionally needs iridFlight to be non-null.
            if (searchParameters.almode == app.navigation.route.RouteFlagsA.value) {
                setRequestProperty("alnum", "6");
                setRequestProperty("aldate", searchParameters.generateParameterOfAldate());
                setRequestProperty("aldatetype", searchParameters.generateParameterOfAldateType());
                setRequestProperty("alws", searchParameters.speedFlight);
                setRequestProperty("alptn", searchParameters.generateParameterOfAlptn());
                setRequestProperty("alexpkind", searchParameters.generateParameterOfAlexpkind());
                setRequestProperty("altransitsort", String.valueOf(searchParameters.flightSort));

                // alirid
                if (searchParameters.iridFlight != null) {
                    setRequestProperty("alirid", searchParameters.generateParameterOfAlirid());
                }
            }

        } catch (MalformedURLException e) {
            DebugLog.error(e);
        }
    }


    /**
     * ランダム文字列を生成
     *
     * @param length 文字列の長さ
     */
    public static String generateRandomString(int length) {
        // Draws length characters uniformly from the 62-character set using a fresh Random on each
        // call; a length of 0 or less gives an empty string, and length 10 gives ten letters or
        // digits.
        StringBuilder buf = new StringBuilder();
        char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJLKMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random rnd = new Random();
        for (int i = 0; i < length; ++i) {
            buf.append(chars[rnd.nextInt(chars.length)]);
        }
        return buf.toString();
    }


    /**
     * The result's date and datetype are read back from the request properties actually sent. A
     * non-200 status returns early with only an error code and message, so no best category is set
     * on that path; otherwise the body is parsed, each route is classified, and the best category
     * is computed even if parsing failed partway.
     */
    private NKSummarySearchResult parseResponse(HttpFetchTask fetchTask) {
        DebugLog.info("summary", "sumamry url:" + fetchTask.getRequestUrl());
        NKSummarySearchResult result = new NKSummarySearchResult(parameters, fetchTask.getRequestProperty("date"), fetchTask.getRequestProperty("datetype"));
        int statusCode = fetchTask.getResponseCode();

        // ステータスコードがエラーの時は、エラーメッセージを設定して返す
        if (statusCode != HttpURLConnection.HTTP_OK) {
            String erroMessage;

            // 204 or 400 is reported as no suitable route found; any other non-200 status, for
            // example 500, tells the user to try again later.
            if (statusCode == HttpURLConnection.HTTP_NO_CONTENT || statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                erroMessage = "最適なルートが見つかりませんでした";
            } else {
                erroMessage = "時間をおいてからお試しください。";
            }
            result.setErrorCode(statusCode);
            result.setErrorMessage(erroMessage);
            return result;
        } else {
            byte[] body = fetchTask.getBody();

            try {
                TotalNaviResponse.Result pbResult;
                pbResult = TotalNaviResponse.Result.parseFrom(body);//protobufのレスポンス
                // The error code and message are copied from the protobuf even when routes are
                // present, so callers see whatever the server put there.
                TotalNaviResponse.Result.Error error = pbResult.getError();
                result.setErrorCode(error.getCode());
                result.setErrorMessage(error.getMessage());
                int passedViaIndex = parameters.passedViaIndex;
                List<String> setViaNames = parameters.generateNameOfVia();
                // Routes are handled in response order, which decides which walk-only route is
                // kept and the order within each category list.
                for (TotalNaviResponse.Result.Route route : pbResult.getRouteList()) {
                    // 1ルートの全体データ
                    NKSummaryData totalRoute = new NKSummaryData();

                    // 2 NKRouteData に Result のデータを渡す
                    String engine = NKDetailSearchParameters.detectEngine(route.getRoutingQuery());
                    // parseRoute receives the whole response plus this route, the endpoints, via
                    // names and passed-via index from the parameters, the indoor data, and the
                    // engine detected from this route's routing query.
                    totalRoute.setRouteData(DetailSearchTask.parseRoute(pbResult, route, parameters.from, parameters.to, setViaNames, passedViaIndex, indoorData, engine));

                    // 3 カテゴリー判定に使えるデータはSDKで抜き出しておく
                    totalRoute.setSourceCondition(route.getSourceCondition());
                    totalRoute.setCarPrice(route.getCarPrice());
                    // 所要時間の取得
                    totalRoute.setTotalTimeMinute(route.getTime());
                    totalRoute.setTimeMinuteOfWalk(route.getTimeWalk());
                    totalRoute.setTimeMinuteOfDrive(route.getTimeDrive());
                    totalRoute.setTimeMinuteOfBoard(route.getTimeBoarding());
                    totalRoute.setTimeMinuteOfOther(route.getTimeOther());
                    // 距離の取得
                    totalRoute.setTotalDistanceMeter(route.getDistance());
                    totalRoute.setDistanceOfWalk(route.getDistanceWalk());
                    // 類型の取得
                    totalRoute.setTrafficBit(route.getTrafficFlag());
                    // 概要
                    totalRoute.setDescription(route.getDescription());
                    // 到着時刻と出発時刻の取得
                    totalRoute.setArrivalDatetime(route.getArrivalDatetime());
                    totalRoute.setDepartureDatetime(route.getDepartureDatetime());
                    //routing query
                    totalRoute.setQueryOfRouting(route.getRoutingQuery());
                    totalRoute.setCategory(route.getCategory());
                    totalRoute.setSortBit(route.getSort());
                    totalRoute.setDateType(parameters.generateParameterOfDateType());

                    // 4 ResultSet.setRouteSummaryの振り分け
                    if (totalRoute.getCategory() == 1) {
                        if (hasWalkOnlyFlag(totalRoute.getTrafficBit())) {
                            // Only the first walk-only route is kept in its list; later walk-only
                            // routes are skipped here but still reach the all-routes list.
                            if (result.getOnlyWalkRouteSummaries().size() == 0) {
                                result.addOnlyWalkRouteSummary(totalRoute);
                            }
                        } else {
                            result.addTransitRouteSummary(totalRoute);
                        }
                    } else if (totalRoute.getCategory() == 2) {
                        result.addCarRouteSummary(totalRoute);
                    } else if (totalRoute.getCategory() == 4) {
                        result.addBicycleRouteSummary(totalRoute);
                    } else if (totalRoute.getCategory() == 5) {
                        result.addFlightRouteSummary(totalRoute);
                    }
                    // 概要の区間毎のサマリー情報の設定
                    for (TotalNaviResponse.Result.Route.SectionSummary sectionSummary : route.getSectionsSummaryList()) {
                        // Section summaries are attached after the route is classified, each built
                        // with the response-wide landmark list.
                        NKSummaryOfTraffic summaryOfTraffic = new NKSummaryOfTraffic(sectionSummary, pbResult.getLandmarkList());
                        // 概要の区間毎のサマリー情報をelementに設定
                        totalRoute.addSummaryOfTraffic(summaryOfTraffic);
                    }
                    // Every route, whatever its category, is added to the all-routes list.
                    result.addAllRouteSummary(totalRoute);
                }
            } catch (InvalidProtocolBufferException e) {
                // A malformed protobuf and any other failure are handled alike: the result is
                // flagged as an error, routes added before the failure stay in it, and logData
                // runs in every case.
                DebugLog.error(e);
                result.setError();
            } catch (Exception e) {
                DebugLog.error(e);
                result.setError();
            } finally {
                result.logData();
            }
        }

        // 推奨ルートの設定
        int bestCategory = getBestSummaryCategory(result);
        result.setBestSummaryCategory(bestCategory);
        return result;
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    /**
     * 取消
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Starts the inherited fetch; the result always reaches the caller through
     * searchManager.onSummaryResult, never directly through callback.
     */
    public void search(final SearchCallback callback) {
        start(new HttpFetchTask.FetchListener() {
            @Override
            public void onComplete(HttpFetchTask fetchTask) {
                NKSummarySearchResult result = null;
                try {
                    result = parseResponse(fetchTask);
                } catch (Exception e) {
                    DebugLog.error(e);
                    // 検索エラー
                    result = new NKSummarySearchResult(parameters);
                    result.setError();

                } finally {
                    DebugLog.info("NKSummarySearchTask", "detailsearch.finish");

                    // cancel() only marks the result; the request and the delivery below go ahead
                    // regardless.
                    if (canceled) {
                        result.isCanceled = true;
                    }
                    searchManager.onSummaryResult(callback, parameters, result, reportEnabled);
                }
            }

            @Override
            public void onStart(HttpFetchTask fetchTask) {
                // Puts mergevia=1 into the inherited request headers when the fetch reports it has
                // started.
                requestHeaders.put("mergevia", "1");
            }
        });
    }

    /**
     * 推奨ルートのカテゴリーを判定
     * @return category
     */
    public int getBestSummaryCategory(NKSummarySearchResult result) {
        // Example: a walk-only route of 800 m returns 1; one of 3000 m returns 1 only when
        // lastSelectSummary is 1, otherwise it falls through. Then 2 is returned when
        // lastSelectSummary is 2 and car routes exist, or when there are no transit routes at all,
        // which includes a response with no routes; anything else returns 3.
        if (result.getOnlyWalkRouteSummaries().size() > 0) {
            NKSummaryData nkSummaryData = result.getOnlyWalkRouteSummaries().get(0);
            if (nkSummaryData.getTotalDistanceMeter() <= 1000 || (nkSummaryData.getTotalDistanceMeter() <= 4800 && parameters.lastSelectSummary == 1)) {
                return 1;
            }
        }
        
        if ((parameters.lastSelectSummary == 2 && result.getCarRouteSummaries().size() > 0) || result.getTransitRouteSummaries().size() == 0) {
            // 前回車ルートを選択して車ルートがある場合、または電車ルートがない場合
            return 2;
        }

        return 3;// 電車優先
    }

    /**
     * 徒歩のみになっているかどうかを判定
     */
    public static boolean hasWalkOnlyFlag(int trafficFlag) {
        // Matches only the exact value 512; a flag that has that bit plus any other bit does not
        // count as walk-only.
        return trafficFlag == 512;
    }
}
