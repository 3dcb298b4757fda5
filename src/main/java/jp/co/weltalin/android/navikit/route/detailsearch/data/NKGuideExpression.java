/*
 * Builds the guidance strings for one route section (main text, sub texts, icon name, route-detail
 * text and spoken text) and stores them in public fields of a serializable, cloneable value
 * object. Transit legs use buildRideStart, buildRideEnd or buildRideTransfer, which copy station
 * names, formatted times and track data from NKSectionData. Other sections go through
 * buildNormalType, which branches on route category. Car sections are keyed on guide-node
 * attribute bits and the tollway figure. Walk sections are keyed on roadDirection, a corrected
 * roadDirectionOpt, transportation type and up/down type, after a nearby landmark (cross symbol)
 * has been chosen. Later steps read fields written by earlier ones, so the call order inside
 * buildNormalType matters, and the landmark search also reads the previous section's
 * guideExpression.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import android.text.TextUtils;

import java.io.Serializable;

import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;

/**
 * 案内口調構築クラス
 */
public class NKGuideExpression implements Serializable, Cloneable {

    //乗車区間の案内パターン
    private static final int SECTION_RIDE_START = -1;
    /**
     * The ride patterns are negative, so they never collide with the walk values 1–11, the car
     * values 101–106 or the default 0 in pattern.
     */
    private static final int SECTION_RIDE_END = -2;
    private static final int SECTION_RIDE_TRANSFAR = -3;
    private static final int SECTION_RIDE_MOVE = -4;

    //自動車
    private static final int SECTION_DRIVE_1 = 101;
    private static final int SECTION_DRIVE_2 = 102;
    private static final int SECTION_DRIVE_3 = 103;
    private static final int SECTION_DRIVE_4 = 104;
    private static final int SECTION_DRIVE_5 = 105;
    private static final int SECTION_DRIVE_6 = 106;

    //徒歩
    private static final int SECTION_WALK_1 = 1;
    /**
     * getCrossSymbolGuideString compares pattern with the literals 1, 2 and 3, which are the walk
     * crossing/passage patterns; renumbering these constants would change that phrasing.
     */
    private static final int SECTION_WALK_2 = 2;
    private static final int SECTION_WALK_3 = 3;
    private static final int SECTION_WALK_4 = 4;
    private static final int SECTION_WALK_5 = 5;
    private static final int SECTION_WALK_6 = 6;
    private static final int SECTION_WALK_7 = 7;
    private static final int SECTION_WALK_8 = 8;
    private static final int SECTION_WALK_9 = 9;
    private static final int SECTION_WALK_10 = 10;
    private static final int SECTION_WALK_11 = 11;

    //案内パターン
    public int pattern = 0;
    //アイコンファイル名
    public String iconName = null;

    /**
     * routeDetailText is the single-line text for the route detail list. buildNormalType sets it
     * from a landmark-aware guide string or a landmark name, and clears it after an origin or
     * via-point section; the ride builders set it to a station name. mainText0, mainText1 and
     * mainText2 are joined in that order to form the main guidance. The walk builders may leave a
     * "%s" in them, which updateMakeMainText fills in.
     */
    public String routeDetailText = "";
    public boolean isLandmark = false;
    public String mainText0 = "";
    public String mainText1 = "";
    public String mainText2 = "";

    //発声案内口調
    public String utteranceText = "";
    /**
     * Spoken counterpart of routeDetailText, built by getUtteranceCrossSymbolGuideString from
     * utteranceText rather than mainText2.
     */
    public String utteranceCrossSymbolGuideText = "";

    //level1テキスト
    public String subText = "";

    //level1スタイル
    public int subTextStyle = 0;

    // level2テキスト
    public String subText2 = "";

    //トラックNo
    public String trackNo = "";

    //乗車位置
    public String ridingPositionText = "";

    //level2スタイル
    public int subText2Style = 0;

    //案内に使う目印
    public NKCrossSymbol guideCrossSymbol = null;

    //案内に使う目印の名称
    public String guideCrossSymbolName = null;

    //案内目印の位置種別（1:角 2:こえた先 3:進んだ先 4:前を通過）
    public int guideCrossSymbolPos = 0;

    //案内目印のpos_flag
    public int guideCrossSymbolPosFlag = 0;

    //通過する改札・出入口の名称
    public String gatewayName = null;

    //補正後のroadDirectionOpt
    public Integer retouchRoadDirectionOption = null;
    //SpannableStringを使えるか
    public boolean canUseSpannableString = true;
    //駅出入口を通過する案内か
    public boolean usePassGateWay = false;

    /**
     * SectionDataからガイド口調を作成する
     */
    public void buildNormalType(int trafficFlag, String origin, TotalNaviResponse.Result.Route route, TotalNaviResponse.Result.Section currSection,
                                TotalNaviResponse.Result.Landmark currLandmark, NKSectionData currData, NKSectionData prevData) {
        // Read before branching because the gateway checks further down decide on this landmark's
        // ticket-gate or entry/exit flags.
        NKLandmarkData fromLm = currData.getFromLandmark();

        // 自動車ルートと徒歩ルートで口調を作り分ける
        if (isCarRoute(route)) {
            // The car path never calls updateMakeMainText, because only the walk text builder
            // produces "%s" placeholders.
            buildCar(currSection, currLandmark);
        } else {
            // buildWalk has to run first: updateMakeMainText replaces the "%s" that
            // makeMaintextAndIconWalk leaves when trafficFlag is non-zero. For example,
            // roadDirection 2, trafficFlag 1 and origin "X" end as mainText1 "右手", mainText2 "にX"
            // and utteranceText "に目的地です".
            buildWalk(trafficFlag, currSection, currLandmark, prevData, currData);
            updateMakeMainText(trafficFlag, origin);
        }

        // ルート詳細用のテキストを設定する
        int roadDirection = currSection.getRoadDirection();
        int roadDirectionOpt = currSection.getRoadDirectionOpt();

        // 出発地・到着地・経由地以外と目印追加区間は目印を含む案内口調を使う
        if (!(roadDirection == 9 || roadDirection == 10 || roadDirection == 12 || (roadDirection == 0 && roadDirectionOpt == 0)) || currData.isAddCrossSymbolSection) {
            // The landmark-aware strings are used unless roadDirection is 9, 10 or 12, or both
            // direction values are 0; an added cross-symbol section always uses them. For example,
            // roadDirection 2 takes this branch, while roadDirection 9 in a normal section takes
            // the landmark's entrance name or, if that is empty, its name.
            routeDetailText = getCrossSymbolGuideString(trafficFlag);
            utteranceCrossSymbolGuideText = getUtteranceCrossSymbolGuideString(trafficFlag);
        } else {
            // An empty entrance name counts as having none, so the plain landmark name is used
            // instead.
            if (!currLandmark.getEntranceName().equals("")) {
                //入口名があるケース
                routeDetailText = currLandmark.getEntranceName();
            } else {
                routeDetailText = currLandmark.getName();
            }
        }
        //徒歩ルートで改札・駅出入口を通過する場合
        if (isCarRoute(route) == false && currData.isAddCrossSymbolSection == false) {
            // At a ticket gate, both the detail text and gatewayName become the landmark's
            // representative area point name.
            if (fromLm.isTicketGate()) {
                routeDetailText = currLandmark.getRepresentAreapointName();
                gatewayName = currLandmark.getRepresentAreapointName();
            } else if (fromLm.isEntryOrExitGate()) {
                // isInt is true for a purely numeric entrance name such as "3", giving the station
                // name followed by "3"; a name like "A3" is used as it stands.
                if (isInt(currLandmark.getEntranceName())) {
                    //入口名が番号だけなら駅名を付ける
                    routeDetailText = currLandmark.getName() + currLandmark.getEntranceName();
                } else {
                    routeDetailText = currLandmark.getEntranceName();
                }
                gatewayName = currLandmark.getEntranceName();

                // This replaces the detail text just built with a fixed "passing the station
                // entrance" sentence. It also rewrites the main, sub and spoken texts, so earlier
                // values from buildWalk do not survive for this case.
                routeDetailText = "駅出入口：" + currLandmark.getRepresentAreapointName() + "を通過します";
                subText = currLandmark.getRepresentAreapointName();
                subText2 = "";
                //メイン
                mainText0 = "";
                mainText1 = "駅出入口";
                mainText2 = "を通過";

                //発声案内口調
                utteranceText = "を通過します";
                utteranceCrossSymbolGuideText = "";

                // Flag that later code can use to tell the gate-passing wording from the normal
                // walk wording.
                usePassGateWay = true;
            }
        }
        //一個前のセクションが出発地または経由地の場合はテキストを消す
        if (prevData != null) {
            // Runs last so it wins over every text set above: after an origin section
            // (roadDirection 9 with roadType -1) or a via point (roadDirection 12), both detail
            // strings are emptied.
            if (((prevData.getRoadDirection() == 9 && prevData.getRoadType() == -1)) || (prevData.getRoadDirection() == 12)) {
                routeDetailText = "";
                utteranceCrossSymbolGuideText = "";
            }
        }

        // Spannable text is disabled for via-point sections and for trafficFlag 2; every other
        // case allows it.
        canUseSpannableString = (roadDirection == 12 || trafficFlag == 2) ? false : true;
    }

    /**
     * 乗車開始の案内口調を作成する
     */
    public void buildRideStart(NKSectionData currData) {
        // On boarding, mainText0 is the section's own name, subText is the departure landmark and
        // subText2 is the departure time with "発". Track number and riding position are copied
        // only for train sections.
        pattern = SECTION_RIDE_START;
        NKLandmarkData currLdm = currData.getFromLandmark();
        this.mainText0 = currData.getName();
        this.subText = currLdm.getName();
        // formatTime takes characters 8–11 of the decimal time value. For example, a 12-digit
        // value ending in 1230 gives "12:30".
        this.subText2 = formatTime(currData.getDepartureDatetime()) + "発";
        if (currData.isTrafficBitTrain()) {
            this.trackNo = currData.getDepartureTrack();
            this.ridingPositionText = currData.ridingPositionText;
        }
        this.routeDetailText = currLdm.getName();
    }

    /**
     * 降車の案内口調を作成する
     */
    public void buildRideEnd(NKSectionData currData) {
        // On alighting, the arrival landmark (the section's to-landmark) becomes mainText0 and the
        // section name moves to subText. The arrival time, track and riding position are used,
        // mirroring buildRideStart.
        pattern = SECTION_RIDE_END;
        NKLandmarkData currLdm = currData.getFromLandmark();
        NKLandmarkData nextLdm = currData.getToLandmark();
        this.mainText0 = nextLdm.getName();
        this.subText = currData.getName();
        this.subText2 = formatTime(currData.getArrivalDatetime()) + "着";
        if (currData.isTrafficBitTrain()) {
            this.trackNo = currData.getArrivalTrack();
            this.ridingPositionText = currData.ridingPositionText;
        }
        this.routeDetailText = nextLdm.getName();
    }

    /**
     * 乗り換えの案内口調を作成する
     */
    public void buildRideTransfer(NKSectionData prevData, NKSectionData currData) {
        // The previous leg's arrival landmark and this leg's departure landmark are compared by
        // name only.
        NKLandmarkData prevLdm = prevData.getToLandmark();
        NKLandmarkData currLdm = currData.getFromLandmark();

        // 同じ駅で乗り換えの場合とそうでない場合がある
        if (currLdm.getName().equals(prevLdm.getName())) {
            // Same station: a plain transfer whose detail text is that station. Different
            // stations, for example arriving at "A" and boarding at "B": pattern
            // SECTION_RIDE_MOVE, mainText1 "B" and detail text "A".
            pattern = SECTION_RIDE_TRANSFAR;
            this.routeDetailText = currLdm.getName();
        } else {
            pattern = SECTION_RIDE_MOVE;
            this.mainText1 = currLdm.getName();
            this.routeDetailText = prevLdm.getName();
        }

        // mainText0 is always the station where the previous leg ended. Departure time and track
        // come from the new leg.
        this.mainText0 = prevLdm.getName();
        this.subText = currData.getName();
        this.subText2 = formatTime(currData.getDepartureDatetime()) + "発";

        if (currData.isTrafficBitTrain()) {
            this.trackNo = currData.getDepartureTrack();
            this.ridingPositionText = currData.ridingPositionText;
        }
    }

    @Override
    public String toString() {
        return "NKGuideExpression{" + "pattern=" + pattern + ", icon='" + iconName + "', main0='" + mainText0 + "', main1='" + mainText1 + "', main2='" + mainText2 + "', sub='" + subText + "', subStyle=" + subTextStyle + ", sub2='" + subText2 + "', sub2Style=" + subText2Style + ", detailText=" + routeDetailText + ", isLand:" + isLandmark + '}';
    }

    @Override
    public NKGuideExpression clone() {
        NKGuideExpression newInstance = null;
        try {
            // Object.clone makes a shallow copy, so the copy shares the same guideCrossSymbol and
            // retouchRoadDirectionOption objects as this one. If cloning throws, the stack trace
            // is printed and null is returned.
            newInstance = (NKGuideExpression) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newInstance;
    }

    /* ---- ここから下は自動車用の口調組み立てのメソッド --- */

    /**
     * 自動車ルートのガイド口調を作成する
     */
    private void buildCar(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        // Only guidenodeAttr and secName take part in the choice below. The first matching test
        // wins, in this order. For example, attribute 0x0110 contains 0x0100 and goes to the ferry
        // pattern, not the branch pattern. If nothing matches, no field is written and pattern
        // keeps its earlier value (0 on a new instance).
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();//案内ノード属性
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // 案内ノード属性でパターンを振り分ける
        if (guidenodeAttr == 0x0001) {
            // Exact equality, not a bit test: 0x0001 combined with any other bit fails here and
            // falls through to the later checks.
            makePatternCar1(currSection, currLandmark);
        } else if (hasBit(guidenodeAttr, 0x0100)) {
            makePatternCar2(currSection, currLandmark);
        } else if (hasBit(guidenodeAttr, 0x0010)) {
            makePatternCar3(currSection, currLandmark);
        } else if (hasBit(guidenodeAttr, 0x0080) && !secName.isEmpty()) {
            // The named branch/merge pattern also needs a non-empty section name. With 0x0080 but
            // no name, the later bit tests decide.
            makePatternCar4(currSection, currLandmark);
        } else if (hasBit(guidenodeAttr, 0x0004) || hasBit(guidenodeAttr, 0x0200)) {
            // Either bit is enough; makePatternCar5 re-checks the same two bits before picking a
            // turn text.
            makePatternCar5(currSection, currLandmark);
        } else if (hasBit(guidenodeAttr, 0x0002)) {
            makePatternCar6(currSection, currLandmark);
        }
    }

    /**
     * 出発地・目的地・目的地周辺の口調を作成する
     */
    private void makePatternCar1(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        pattern = SECTION_DRIVE_1;
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // roadDirection is checked before roadType, so a section with roadDirection 9 is labelled
        // as the origin even if roadType is 11. When none of the three cases applies, mainText1 is
        // left unchanged.
        if (roadDirection == 9) {
            this.mainText1 = "出発地";
        } else if (roadDirection == 10) {
            this.mainText1 = "目的地";
        } else if (roadType == 11) {
            // 目的地周辺
            if (roadDirection > 1 && roadDirection < 9) {
                // strRoadDirection prefixes the direction, so roadDirection 2 gives "右方向目的地周辺";
                // values 1 and 9 or above get the bare text.
                this.mainText1 = strRoadDirection(roadDirection) + "目的地周辺";
            } else {
                this.mainText1 = "目的地周辺";
            }
        }
    }

    /**
     * フェリーの乗船・下船の口調を作成する
     */
    private void makePatternCar2(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        pattern = SECTION_DRIVE_2;
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // roadType 7 means boarding; every other roadType is treated as disembarking. Both cases
        // put the landmark name in subText with style 1.
        if (roadType == 7) {
            // 乗船
            this.subText = landTxt;
            this.subTextStyle = 1;
            this.mainText1 = "港";
            this.mainText2 = "フェリー乗船";
        } else {
            // 下船
            this.subText = landTxt;
            this.subTextStyle = 1;
            this.mainText1 = "港";
            this.mainText2 = "下船";
        }
    }

    /**
     * 分岐・合流の口調を作成する
     */
    private void makePatternCar3(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        pattern = SECTION_DRIVE_3;
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // The landmark name goes into subText with style 3 only when it is non-empty. The section
        // name goes into subText2 with style 5 when the price flag is set, otherwise style 4.
        if (!landTxt.isEmpty()) {
            this.subText = landTxt;
            this.subTextStyle = 3;
        }
        if (secName != null && !secName.equals("")) {
            this.subText2 = secName;
            if (isPriceIncluded) {
                this.subText2Style = 5;
            } else {
                this.subText2Style = 4;
            }
        }
        // Figures 1 and 3 are right branches and 2 and 4 are left branches; each has its own icon.
        // 5 and 6 are merges and 7 and 8 continue straight. Any other figure leaves iconName and
        // the main texts unchanged.
        switch (figure) {
            case 1:
                iconName = "route_arrow_highr_b";
                mainText1 = "右";
                mainText2 = "へ分岐";
                break;
            case 2:
                iconName = "route_arrow_highl_b";
                mainText1 = "左";
                mainText2 = "へ分岐";
                break;
            case 3:
                iconName = "route_arrow_highr_yb";
                mainText1 = "右";
                mainText2 = "へ分岐";
                break;
            case 4:
                iconName = "route_arrow_highl_yb";
                mainText1 = "左";
                mainText2 = "へ分岐";
                break;
            case 5:
                iconName = "route_arrow_mainr";
                mainText1 = "合流";
                mainText2 = "する";
                break;
            case 6:
                iconName = "route_arrow_mainl";
                mainText1 = "合流";
                mainText2 = "する";
                break;
            case 7:
                iconName = "route_arrow_str";
                mainText1 = "そのまますすむ";
                break;
            case 8:
                iconName = "route_arrow_stl";
                mainText1 = "そのまますすむ";
                break;
            default:
                break;
        }
    }

    /**
     * 名称のある分岐・合流の口調を作成する
     */
    private void makePatternCar4(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        pattern = SECTION_DRIVE_4;
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // subText gets the section name without a check; buildCar only reaches this method with a
        // non-empty name, so subText and subText2 both carry it.
        this.subText = secName;
        this.subTextStyle = 3;
        if (secName != null && !secName.equals("")) {
            this.subText2 = secName;
            if (isPriceIncluded) {
                this.subText2Style = 5;
            } else {
                this.subText2Style = 4;
            }
        }
        // Unlike makePatternCar3, an unknown figure here still gives the plain straight arrow and
        // "直進".
        switch (figure) {
            case 1:
                iconName = "route_arrow_highr_b";
                mainText1 = "右方向";
                break;
            case 2:
                iconName = "route_arrow_highl_b";
                mainText1 = "左方向";
                break;
            case 3:
                iconName = "route_arrow_highr_yb";
                mainText1 = "右方向";
                break;
            case 4:
                iconName = "route_arrow_highl_yb";
                mainText1 = "左方向";
                break;
            case 5:
                iconName = "route_arrow_mainr";
                mainText1 = "本線合流";
                break;
            case 6:
                iconName = "route_arrow_mainl";
                mainText1 = "本線合流";
                break;
            case 7:
                iconName = "route_arrow_str";
                mainText1 = "直進";
                break;
            case 8:
                iconName = "route_arrow_stl";
                mainText1 = "直進";
                break;
            default:
                iconName = "route_arrow_st";
                mainText1 = "直進";
                break;
        }
    }

    /**
     * 交差点での右左折などの口調を作成する
     */
    private void makePatternCar5(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        pattern = SECTION_DRIVE_5;
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // The landmark name is shown as subText (style 2) only when attribute bit 0x0008 is also
        // set; otherwise subText is left unchanged.
        if (hasBit(guidenodeAttr, 0x0008)) {
            //交差点名
            this.subText = landTxt;
            this.subTextStyle = 2;
        }
        if (secName != null && !secName.equals("")) {
            this.subText2 = secName;
            if (isPriceIncluded) {
                this.subText2Style = 5;
            } else {
                this.subText2Style = 4;
            }
        }

        // This repeats buildCar's entry condition, so on that path the switch always runs.
        // roadDirection values outside 1–8 leave mainText1 and iconName unset.
        if (hasBit(guidenodeAttr, 0x0004) || hasBit(guidenodeAttr, 0x0200)) {
            switch (roadDirection) {
                case 1:
                    mainText1 = "直進";
                    iconName = "route_arrow_st";
                    break;
                case 2:
                    mainText1 = "右折";
                    iconName = "route_arrow_r";
                    break;
                case 3:
                    mainText1 = "左折";
                    iconName = "route_arrow_l";
                    break;
                case 4:
                    mainText1 = "斜め右方向";
                    iconName = "route_arrow_highr";
                    break;
                case 5:
                    mainText1 = "斜め左方向";
                    iconName = "route_arrow_highl";
                    break;
                case 6:
                    mainText1 = "後方右方向";
                    iconName = "route_arrow_backr";
                    break;
                case 7:
                    mainText1 = "後方左方向";
                    iconName = "route_arrow_backl";
                    break;
                case 8:
                    mainText1 = "Uターン";
                    iconName = "route_arrow_u";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 道路を直進する口調を作成する
     */
    private void makePatternCar6(TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark) {
        pattern = SECTION_DRIVE_6;
        int roadDirection = currSection.getRoadDirection();
        int roadType = currSection.getRoadType();
        int guidenodeAttr = currSection.getGuidenodeAttr();
        int figure = currSection.getTollway().getFigure();
        String landTxt = currLandmark.getName();
        String secName = currSection.getName();
        boolean isPriceIncluded = currSection.getPriceFlg();

        // subText shows the road name when there is one. Without a name it falls back to the
        // toll-road or ordinary-road label chosen by the price flag. The name is repeated in
        // subText2 with style 5 or 4.
        this.subTextStyle = 1;
        if (!secName.isEmpty()) {
            this.subText = secName;
        } else if (isPriceIncluded) {
            this.subText = "有料道路";
        } else {
            this.subText = "一般道";
        }
        if (!secName.equals("")) {
            this.subText2 = secName;
            if (isPriceIncluded) {
                this.subText2Style = 5;
            } else {
                this.subText2Style = 4;
            }
        }
        iconName = "route_arrow_st";
        mainText1 = "直進";
    }

    /**
     * ルートのカテゴリが自動車かどうかを判定する
     */
    private boolean isCarRoute(TotalNaviResponse.Result.Route route) {
        // Only the route category decides car versus walk; category 2 is the car case.
        return route.getCategory() == 2;
    }

    /* ---- ここから下は徒歩用の口調組み立てのメソッド --- */

    /**
     * 徒歩ルートのガイド口調を作成する
     */
    private void buildWalk(int trafficFlag, TotalNaviResponse.Result.Section currSection, TotalNaviResponse.Result.Landmark currLandmark, NKSectionData prevData, NKSectionData currData) {
        String entraceTxt;
        // entraceTxt is the landmark name only when guide-node bit 0x200 is set; null means no
        // named marker. That null is what separates pattern 1 from 2/3 and pattern 11 from 10
        // below.
        if ((currSection.getGuidenodeAttr() & 0x200) == 0) {
            entraceTxt = null;
        } else {
            entraceTxt = currLandmark.getName();
        }

        int roadDirection = currSection.getRoadDirection();
        int roadDirectionOpt = currSection.getRoadDirectionOpt();
        int transportationType = currSection.getTransportationType();
        int updownType = currSection.getUpdownType();
        int nextRoadType = currSection.getRoadType();

        int currFloorLev = currSection.getFloorLevel();
        int nextFloorLev = currSection.getFloorLevelNext();

        //一区間前
        int prevRoadType = prevData != null ? prevData.getRoadType() : Integer.MIN_VALUE;

        // Must run before retouchRoadDirectionOpt, which reads the guideCrossSymbolName chosen
        // here.
        searchGuideCrossSymbol(trafficFlag, prevData, currData);
        int retouchRoadDirectionOpt = retouchRoadDirectionOpt(trafficFlag, entraceTxt, roadDirection, roadDirectionOpt, transportationType);
        // The corrected value is kept on the instance, while the raw roadDirectionOpt from the
        // section is not stored.
        retouchRoadDirectionOption = retouchRoadDirectionOpt;

        // 横断・通路（目印名あり）
        if (entraceTxt != null && 12 <= retouchRoadDirectionOpt && retouchRoadDirectionOpt <= 18
                && (transportationType == -1 || transportationType == 0)) {
            // The tests below are tried in order and the first match returns. Patterns 1–3 cover
            // crossings and passages (opt 12–18, no transportation). Patterns 4–5 cover the same
            // options with transportation 1–6. Patterns 6–9 cover transportation with opt -1, 0 or
            // 19, split by turning or not. Patterns 10–11 cover plain walking. Inputs matching
            // none of them, such as transportation 7 or updownType 4, leave all texts unchanged.
            makePattern1(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType);
            return;
        }

        // 横断・通路（目印名なし）
        if (entraceTxt == null && 12 <= retouchRoadDirectionOpt && retouchRoadDirectionOpt <= 18
                && (transportationType == -1 || transportationType == 0)) {

            // Directions 2–7 count as turns, so pattern 2 adds the turn side as subText. The else
            // branch covers every other value (for example 8), so one of the two always runs here.
            if (2 <= roadDirection && roadDirection <= 7) {
                makePattern2(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType);
                return;
            } else if (roadDirection < 2 || 7 < roadDirection) {
                makePattern3(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType);
                return;
            }
        }

        // 横断・通路区間での階段・エスカレーターなどの利用
        if (12 <= retouchRoadDirectionOpt && retouchRoadDirectionOpt <= 18 && 1 <= transportationType && transportationType <= 6) {

            // updownType 0 or 2 picks pattern 4, and 1 or 3 picks pattern 5. Both call the same
            // helpers, and the up/down icon itself is chosen from updownType inside
            // makeMaintextAndIconUpDown.
            if (updownType == 0 || updownType == 2) {
                makePattern4(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, currFloorLev, nextFloorLev);
                return;
            } else if (updownType == 1 || updownType == 3) {
                makePattern5(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, currFloorLev, nextFloorLev);
                return;
            }
        }

        // 右左折して階段・エスカレーターなどを利用
        if (2 <= roadDirection && roadDirection <= 7 && (retouchRoadDirectionOpt == -1 || retouchRoadDirectionOpt == 0 || retouchRoadDirectionOpt == 19) && 1 <= transportationType && transportationType <= 6) {

            // Same split as above, but for turning directions 2–7 with no crossing option. The
            // turn side becomes subText unless the floor text replaces it.
            if (updownType == 0 || updownType == 2) {
                makePattern6(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, currFloorLev, nextFloorLev);
                return;
            } else if (updownType == 1 || updownType == 3) {
                makePattern7(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, currFloorLev, nextFloorLev);
                return;
            }

        }
        // 右左折せずに階段・エスカレーターなどを利用
        if ((roadDirection < 2 || 7 < roadDirection) && (retouchRoadDirectionOpt == -1 || retouchRoadDirectionOpt == 0 || retouchRoadDirectionOpt == 19) && 1 <= transportationType && transportationType <= 6) {

            // Non-turning directions (below 2 or above 7) with transportation: no turn text, only
            // the floor text when the floor changes.
            if (updownType == 0 || updownType == 2) {
                makePattern8(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, currFloorLev, nextFloorLev);
                return;
            } else if (updownType == 1 || updownType == 3) {
                makePattern9(entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, currFloorLev, nextFloorLev);
                return;
            }

        }
        // 通常の歩行
        if ((roadDirection >= 0 && roadDirection <= 10 || roadDirection == 12) && (retouchRoadDirectionOpt == -1 || retouchRoadDirectionOpt == 0 || retouchRoadDirectionOpt == 19) && (transportationType == -1 || transportationType == 0)) {
            // Plain walking accepts roadDirection 0–10 and 12 (11 is excluded). The marker name,
            // when present, turns pattern 10 into pattern 11.
            if (entraceTxt == null) {
                makePattern10(trafficFlag, entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType, prevRoadType);
            } else {
                makePattern11(trafficFlag, entraceTxt, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType);
            }
            return;
        }
    }

    // メインテキストの%sを名称で置き換える
    private void updateMakeMainText(int trafficFlag, String nextCrossSymbolName) {
        // With trafficFlag 0, makeMaintextAndIconWalk produces no "%s", so there is nothing to
        // replace.
        if (trafficFlag == 0) {
            return;
        }
        // A null or empty name leaves any "%s" in place.
        if (TextUtils.isEmpty(nextCrossSymbolName)) {
            return;
        }
        if (mainText0.contains("%s")) {
            this.mainText0 = String.format(mainText0, nextCrossSymbolName);
        }
        if (mainText1.contains("%s")) {
            this.mainText1 = String.format(mainText1, nextCrossSymbolName);
        }
        if (mainText2.contains("%s")) {
            this.mainText2 = String.format(mainText2, nextCrossSymbolName);
        }

        if (utteranceText.contains("%s")) {
            // The spoken text is not filled with the name: flag 1 inserts "目的地" and any other
            // non-zero flag inserts "経由地".
            this.utteranceText = String.format(utteranceText, (trafficFlag == 1) ? "目的地" : "経由地");
        }
    }

    /**
     * trafficFlagの0x1000または0x0800が立っているかを判定する
     */
    private boolean isCarRoute(TotalNaviResponse.Result.Section section) {
        // This overload is chosen when a Section is passed. It tests the section's traffic flag
        // bits instead of the route category, and either bit alone (for example 0x0800) gives
        // true.
        boolean isZoomSection = (section.getTrafficFlag() & 0x1000) != 0 || (section.getTrafficFlag() & 0x0800) != 0;
        return isZoomSection;
    }

    /**
     * 横断・通路（目印名あり）
     */
    private void makePattern1(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType) {
        // The marker name becomes subText with style 2, next to the crossing or passage text.
        pattern = SECTION_WALK_1;
        makeMaintextAndIconAcross(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        this.subText = nextCrossSymbolName;
        this.subTextStyle = 2;
    }

    /**
     * 横断・通路（右左折あり）
     */
    private void makePattern2(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType) {
        // buildWalk only calls this for directions 2–7, so makeSubtextTurn always sets subText to
        // the right or left side.
        pattern = SECTION_WALK_2;
        makeMaintextAndIconAcross(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeSubtextTurn(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        this.subTextStyle = 1;
    }

    /**
     * 横断・通路（右左折なし）
     */
    private void makePattern3(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType) {
        // No turn and no marker: the sub line is cleared so no earlier value remains.
        pattern = SECTION_WALK_3;
        makeMaintextAndIconAcross(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        this.subText = "";
        this.subTextStyle = 0;
    }

    /**
     * 横断・通路区間での階段・エスカレーターなど（上下指定なし）
     */
    private void makePattern4(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int currFloorLev, int nextFloorLev) {
        // subText first gets the crossing phrase and is then overwritten with the destination
        // floor when the floor changes on stairs, escalator or elevator; the call order decides
        // which one stays.
        pattern = SECTION_WALK_4;
        makeMaintextAndIconUpDown(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeSubtextAcross(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeUpDownSubText(currFloorLev, nextFloorLev, transportationType);
        this.subTextStyle = 1;
    }

    /**
     * 横断・通路区間での階段・エスカレーターなど（上り・下り）
     */
    private void makePattern5(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int currFloorLev, int nextFloorLev) {
        pattern = SECTION_WALK_5;
        makeMaintextAndIconUpDown(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeSubtextAcross(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeUpDownSubText(currFloorLev, nextFloorLev, transportationType);
        this.subTextStyle = 1;
    }

    /**
     * 右左折して階段・エスカレーターなど（上下指定なし）
     */
    private void makePattern6(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int currFloorLev, int nextFloorLev) {
        // Same order as pattern 4, but the first subText is the turn side instead of the crossing
        // phrase.
        pattern = SECTION_WALK_6;
        makeMaintextAndIconUpDown(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeSubtextTurn(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeUpDownSubText(currFloorLev, nextFloorLev, transportationType);
        this.subTextStyle = 1;
    }

    /**
     * 右左折して階段・エスカレーターなど（上り・下り）
     */
    private void makePattern7(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int currFloorLev, int nextFloorLev) {
        pattern = SECTION_WALK_7;
        makeMaintextAndIconUpDown(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeSubtextTurn(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        makeUpDownSubText(currFloorLev, nextFloorLev, transportationType);
        this.subTextStyle = 1;
    }

    /**
     * 右左折せずに階段・エスカレーターなど（上下指定なし）
     */
    private void makePattern8(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int currFloorLev, int nextFloorLev) {
        // subText is cleared first, so only a floor change can give it a value; the style stays 0
        // even then.
        pattern = SECTION_WALK_8;
        makeMaintextAndIconUpDown(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        this.subText = "";
        makeUpDownSubText(currFloorLev, nextFloorLev, transportationType);
        this.subTextStyle = 0;
    }

    /**
     * 右左折せずに階段・エスカレーターなど（上り・下り）
     */
    private void makePattern9(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int currFloorLev, int nextFloorLev) {
        pattern = SECTION_WALK_9;
        makeMaintextAndIconUpDown(nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType);
        this.subText = "";
        makeUpDownSubText(currFloorLev, nextFloorLev, transportationType);
        this.subTextStyle = 0;
    }

    /**
     * 通常の歩行（目印名なし）
     */
    private void makePattern10(int trafficFlag, String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType, int prevRoadType) {
        pattern = SECTION_WALK_10;
        // 道路種別23の区間から直進で抜ける場合は屋外に出る案内にする
        if (roadDirection == 1 && prevRoadType == 23 && nextRoadType != 23 && nextRoadType != -1) {
            this.mainText1 = "屋外";
            this.mainText2 = "に出る";
            this.utteranceText = "に出ます";
        } else {
            makeMaintextAndIconWalk(trafficFlag, nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType);
        }

        this.subText = "";
        this.subTextStyle = 0;
    }

    /**
     * 通常の歩行（目印名あり）
     */
    private void makePattern11(int trafficFlag, String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType) {
        pattern = SECTION_WALK_11;
        // The same direction text as pattern 10, with the marker name shown as subText in style 2.
        makeMaintextAndIconWalk(trafficFlag, nextCrossSymbolName, roadDirection, retouchRoadDirectionOpt, transportationType, updownType, nextRoadType);

        this.subText = nextCrossSymbolName;
        this.subTextStyle = 2;
    }

    /**
     * 横断・通路のテキストとアイコンを作成する
     */
    private void makeMaintextAndIconAcross(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType) {
        // Callers only arrive with opt 12–18, so a case always matches. Options 12–15 are
        // crossings ("をわたる") and options 16–18 are passages ("へすすむ").
        switch (retouchRoadDirectionOpt) {
            case 12:
                iconName = "route_naviicon_crosswalk";
                mainText1 = "横断歩道";
                mainText2 = "をわたる";
                // 発声案内
                utteranceText = "を渡ります";
                break;
            case 13:
                iconName = "route_naviicon_walk";
                mainText1 = "道路";
                mainText2 = "をわたる";
                utteranceText = "を渡ります";
                break;
            case 14:
                iconName = "route_naviicon_pede";
                mainText1 = "歩道橋";
                mainText2 = "をわたる";
                utteranceText = "を渡ります";
                break;
            case 15:
                iconName = "route_naviicon_railway";
                mainText1 = "踏切";
                mainText2 = "をわたる";
                utteranceText = "を渡ります";
                break;
            case 16:
                iconName = "route_naviicon_walk";
                mainText1 = "連絡通路";
                mainText2 = "へすすむ";
                utteranceText = "へ進みます";
                break;
            case 17:
                iconName = "route_naviicon_walk";
                mainText1 = "屋内通路";
                mainText2 = "へすすむ";
                utteranceText = "へ進みます";
                break;
            case 18:
                iconName = "route_naviicon_walk";
                mainText1 = "敷地内通路";
                mainText2 = "へすすむ";
                utteranceText = "へ進みます";
                break;
        }
    }

    /**
     * 階段・エスカレーターなど上下移動のテキストとアイコンを作成する
     */
    private void makeMaintextAndIconUpDown(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType) {
        // Transportation 1–4 have separate up (updownType 1), down (3) and generic (0 or 2)
        // wordings and icons. Other updownType values set only mainText1, so mainText2, the icon
        // and the spoken text keep their earlier values. Types 5 and 6 ignore updownType.
        switch (transportationType) {
            case 5:
                mainText1 = "動く歩道";
                mainText2 = "を利用";
                utteranceText = "を利用します";
                iconName = "route_naviicon_walk";
                break;
            case 4:
                mainText1 = "スロープ";
                switch (updownType) {
                    case 1:
                        // 上る
                        iconName = "route_naviicon_slope_u";
                        mainText2 = "を上る";
                        utteranceText = "を上ります";
                        break;
                    case 3:
                        // 下る
                        iconName = "route_naviicon_slope_d";
                        mainText2 = "を下る";
                        utteranceText = "をくだります";
                        break;
                    case 2:
                        iconName = "route_naviicon_slope";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                    case 0:
                        iconName = "route_naviicon_slope";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                }
                break;
            case 3:
                mainText1 = "エレベータ";
                switch (updownType) {
                    case 1:
                        // 上る
                        iconName = "route_naviicon_elv_u";
                        mainText2 = "で昇る";
                        utteranceText = "で昇ります";
                        break;
                    case 3:
                        // 下る
                        iconName = "route_naviicon_elv_d";
                        mainText2 = "で降りる";
                        utteranceText = "で降ります";
                        break;
                    case 2:
                        iconName = "route_naviicon_elv";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                    case 0:
                        iconName = "route_naviicon_elv";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                }
                break;
            case 2:
                mainText1 = "エスカレータ";
                switch (updownType) {
                    case 1:
                        // 上る
                        iconName = "route_naviicon_esc_u";
                        mainText2 = "で昇る";
                        utteranceText = "で昇ります";
                        break;
                    case 3:
                        // 下る
                        iconName = "route_naviicon_esc_d";
                        mainText2 = "で降りる";
                        utteranceText = "で降ります";
                        break;
                    case 2:
                        iconName = "route_naviicon_esc";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                    case 0:
                        iconName = "route_naviicon_esc";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                }
                break;
            case 1:
                mainText1 = "階段";
                switch (updownType) {
                    case 1:
                        // 上る
                        iconName = "route_naviicon_stair_u";
                        mainText2 = "を上る";
                        utteranceText = "を上がります";
                        break;
                    case 3:
                        // 下る
                        iconName = "route_naviicon_stair_d";
                        mainText2 = "を下りる";
                        utteranceText = "を下ります";
                        break;
                    case 2:
                        iconName = "route_naviicon_stair";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                    case 0:
                        iconName = "route_naviicon_stair";
                        mainText2 = "を利用";
                        utteranceText = "を利用します";
                        break;
                }
                break;
            case 6:
                mainText1 = "段差";
                mainText2 = "に注意して進む";
                utteranceText = "に注意して進みます";
                iconName = "route_naviicon_walk";
                break;
        }
    }

    /**
     * 進行方向のテキストとアイコンを作成する
     */
    private void makeMaintextAndIconWalk(int trafficFlag, String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType, int nextRoadType) {

        // trafficFlagが0以外なら「〜に%s」の形にする
        switch (roadDirection) {

            // With a non-zero trafficFlag, each direction becomes "<side>に%s", for
            // updateMakeMainText to fill; with flag 0 it is an instruction. Only directions 6 and
            // 7 set mainText0 ("大きく"). Directions 9, 10 and 12 set no icon, and 11 changes
            // nothing.
            case 0:
            case 1:
                iconName = "route_arrow_st";
                if (trafficFlag != 0) {
                    this.mainText1 = "前方";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText1 = "";
                    this.mainText2 = "そのまますすむ";
                    this.utteranceText = "そのまま進みます";
                }
                break;
            case 2:
                iconName = "route_arrow_r";
                if (trafficFlag != 0) {
                    this.mainText1 = "右手";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText1 = "右";
                    this.mainText2 = "にまがる";
                    this.utteranceText = "に曲がります";
                }
                break;
            case 3:
                iconName = "route_arrow_l";
                if (trafficFlag != 0) {
                    this.mainText1 = "左手";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText1 = "左";
                    this.mainText2 = "にまがる";
                    this.utteranceText = "に曲がります";
                }
                break;
            case 4:
                iconName = "route_arrow_highr";
                if (trafficFlag != 0) {
                    this.mainText1 = "右手";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText1 = "右";
                    this.mainText2 = "方向にすすむ";
                    this.utteranceText = "方向に進みます";
                }
                break;
            case 5:
                iconName = "route_arrow_highl";
                if (trafficFlag != 0) {
                    this.mainText1 = "左手";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText1 = "左";
                    this.mainText2 = "方向にすすむ";
                    this.utteranceText = "方向に進みます";
                }
                break;
            case 6:
                iconName = "route_arrow_backr";
                if (trafficFlag != 0) {
                    this.mainText0 = "大きく";
                    this.mainText1 = "右手";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText0 = "大きく";
                    this.mainText1 = "右";
                    this.mainText2 = "にまがる";
                    this.utteranceText = "に曲がります";
                }
                break;
            case 7:
                iconName = "route_arrow_backl";
                if (trafficFlag != 0) {
                    this.mainText0 = "大きく";
                    this.mainText1 = "左手";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText0 = "大きく";
                    this.mainText1 = "左";
                    this.mainText2 = "にまがる";
                    this.utteranceText = "に曲がります";
                }
                break;
            case 8:
                iconName = "route_arrow_u";
                if (trafficFlag != 0) {
                    this.mainText1 = "反対方向";
                    this.mainText2 = "に%s";
                    this.utteranceText = "に%sです";
                } else {
                    this.mainText1 = "反対";
                    this.mainText2 = "方向にすすむ";
                    this.utteranceText = "方向に進みます";
                }
                break;
            case 9:
                this.mainText1 = "出発";
                break;
            case 10:
                this.mainText1 = "到着";
                break;
            case 12:
                this.mainText1 = "経由地";
                this.utteranceText = "付近に到着します";
                break;
        }
    }

    /**
     * 横断・通路のサブテキストを作成する
     */
    private void makeSubtextAcross(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType) {
        // Same option numbers as makeMaintextAndIconAcross, written as a full phrase for the sub
        // line. Options outside 12–18 leave subText alone.
        switch (retouchRoadDirectionOpt) {
            case 12:
                this.subText = "横断歩道を渡る";
                break;
            case 13:
                this.subText = "道路を渡る";
                break;
            case 14:
                this.subText = "歩道橋を渡る";
                break;
            case 15:
                this.subText = "踏切を渡る";
                break;
            case 16:
                this.subText = "連絡通路へすすむ";
                break;
            case 17:
                this.subText = "屋内通路へすすむ";
                break;
            case 18:
                this.subText = "敷地内通路へすすむ";
                break;
        }
    }

    /**
     * 右左折の方向をサブテキストにする
     */
    private void makeSubtextTurn(String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType, int updownType) {
        // Directions 2, 4 and 6 are right-hand and 3, 5 and 7 are left-hand; any other value
        // leaves subText unchanged.
        switch (roadDirection) {
            case 2:
            case 4:
            case 6:
                this.subText = "右方向";
                break;
            case 3:
            case 5:
            case 7:
                this.subText = "左方向";
                break;
        }
    }

    /**
     * 階段・エスカレーター・エレベーターで階が変わる場合に行き先の階をサブテキストにする
     */
    private void makeUpDownSubText(int currFloorLev, int nextFloorLev, int transportationType) {
        // Only stairs, escalator or elevator (types 1–3) get a floor text, and only when the level
        // changes. Levels count from 0, so 0 gives "1階へ" and 2 gives "3階へ", while -1 gives "B1階へ".
        // The int addition happens before the string join, so 2 becomes "3階へ" and not "21階へ".
        if (currFloorLev != nextFloorLev) {
            if (transportationType == 1 || transportationType == 2 || transportationType == 3) {
                if (nextFloorLev >= 0) {
                    this.subText = nextFloorLev + 1 + "階へ";
                } else {
                    this.subText = "B" + (-nextFloorLev) + "階へ";
                }
            }
        } else {
            return;
        }
    }

    /**
     * 横断歩道・道路の横断を進行方向で案内する場合はroadDirectionOptを0に置き換える
     */
    private int retouchRoadDirectionOpt(int trafficFlag, String nextCrossSymbolName, int roadDirection, int retouchRoadDirectionOpt, int transportationType) {
        // For trafficFlag 2 every option becomes 0, so crossing and passage patterns are never
        // used for that flag.
        if (trafficFlag == 2) {
            return 0;
        }
        // Crossing options 12 and 13 without transportation become 0 (plain walking) when the
        // section turns (2–7), or when it goes straight (0 or 1) and there is an entrance name or
        // a chosen guide-symbol name. For example, opt 12 with direction 2 becomes 0, while opt 12
        // going straight with no names stays 12. Options 14–18 are only changed by trafficFlag 2.
        if ((retouchRoadDirectionOpt == 12 || retouchRoadDirectionOpt == 13) &&
                (transportationType == -1 || transportationType == 0) &&
                (roadDirection == 2 || roadDirection == 4 || roadDirection == 6
                        || roadDirection == 3 || roadDirection == 5 || roadDirection == 7
                        || (!(nextCrossSymbolName == null && guideCrossSymbolName == null) && (roadDirection == 0 || roadDirection == 1)))
        ) {
            return 0;
        }
        return retouchRoadDirectionOpt;
    }

    /**
     * 案内に使う目印を探す
     */
    private void searchGuideCrossSymbol(int trafficFlag, NKSectionData prevData, NKSectionData currData) {

        // Both early returns leave the guide-symbol fields as they were, so a reused instance
        // keeps its earlier choice.
        if (prevData == null) {
            return;
        }
        if (trafficFlag == 2) {
            return;
        }

        NKCrossSymbol returnCrossSymbol = null;
        int returnCrossSymbolPos = 0;
        // The search runs in three stages: corner markers of this section (pos 1), then markers
        // near the end of the previous section (pos 2), then markers near the start of this
        // section (pos 3). Within a stage, a marker on the turning side, or any marker when the
        // section does not turn, wins at once. Otherwise the first eligible marker is kept as a
        // fallback.
        if (currData.isAddCrossSymbolSection == false) {
            // 角にある目印
            for (int i = 0; i < currData.crossSymbolList.size(); i++) {
                NKCrossSymbol cs = currData.crossSymbolList.get(i);

                // 優先度N:0の目印は使わない
                String priority = cs.getPriority();
                if (priority != null && priority.equals("N:0")) {
                    continue;
                }

                // A corner value from 101 to 109 with cornerflag 1 marks a corner marker. On a
                // right turn (2) posflag 2 counts as the turning side, and on a left turn (3)
                // posflag 1 does.
                if (cs.getCorner() > 100 && cs.getCorner() < 110 && cs.getCornerflag() == 1) {
                    // 曲がる側にある目印か、右左折以外なら確定する
                    if ((currData.getRoadDirection() == 2 && cs.getPosflag() == 2) || (currData.getRoadDirection() == 3 && cs.getPosflag() == 1)
                            || (currData.getRoadDirection() != 2 && currData.getRoadDirection() != 3)) {
                        returnCrossSymbol = cs;
                        returnCrossSymbolPos = 1;
                        break;
                    }
                    if (returnCrossSymbol == null) {
                        returnCrossSymbol = cs;
                        returnCrossSymbolPos = 1;
                    }
                }
            }

            // 一区間前の終点付近にある目印
            if (returnCrossSymbol == null && prevData.crossSymbolList != null) {
                for (int i = 0; i < prevData.crossSymbolList.size(); i++) {
                    NKCrossSymbol cs = prevData.crossSymbolList.get(i);

                    String priority = cs.getPriority();
                    if (priority != null && priority.equals("N:0")) {
                        continue;
                    }

                    // Near means less than 30 before the previous section's end. For example,
                    // distance 120 and sdist 100 give 20, so the marker is near. The comparison
                    // with the previous guide symbol is by identity.
                    double pointDistance = prevData.distance - cs.getSdist();
                    boolean isNear = pointDistance < 30.0;

                    // 角の目印と一区間前の案内で使った目印は除外する
                    if (isNear && !(cs.getCorner() > 100 && cs.getCorner() < 110 && cs.getCornerflag() == 1)
                            && cs != prevData.guideExpression.guideCrossSymbol) {

                        if ((currData.getRoadDirection() == 2 && cs.getPosflag() == 2) || (currData.getRoadDirection() == 3 && cs.getPosflag() == 1)
                                || (currData.getRoadDirection() != 2 && currData.getRoadDirection() != 3)) {
                            returnCrossSymbol = cs;
                            returnCrossSymbolPos = 2;
                            break;
                        }
                        if (returnCrossSymbol == null) {
                            returnCrossSymbol = cs;
                            returnCrossSymbolPos = 2;
                        }
                    }
                }
            }

            // 当区間の始点付近にある目印
            if (returnCrossSymbol == null) {
                for (int i = 0; i < currData.crossSymbolList.size(); i++) {
                    NKCrossSymbol cs = currData.crossSymbolList.get(i);

                    String priority = cs.getPriority();
                    if (priority != null && priority.equals("N:0")) {
                        continue;
                    }

                    double pointDistance = currData.distance - cs.getSdist();
                    // The marker must lie within 30 of this section's start, and more than 30 must
                    // remain to its end unless this is one of the first two sections. For example,
                    // distance 200 and sdist 10 pass, but distance 35 and sdist 10 (25 left) pass
                    // only when sectionListIndex is 1 or less.
                    if (cs.getSdist() < 30.0 && (pointDistance > 30.0 || currData.sectionListIndex <= 1)) {

                        if ((currData.getRoadDirection() == 2 && cs.getPosflag() == 2) || (currData.getRoadDirection() == 3 && cs.getPosflag() == 1)
                                || (currData.getRoadDirection() != 2 && currData.getRoadDirection() != 3)) {
                            returnCrossSymbol = cs;
                            returnCrossSymbolPos = 3;
                            break;
                        }
                        if (returnCrossSymbol == null) {
                            returnCrossSymbol = cs;
                            returnCrossSymbolPos = 3;
                        }
                    }
                }
            }
        } else {
            // In an added cross-symbol section the first listed marker is used as it stands, and
            // pos 4 selects the "passing in front of" wording.
            returnCrossSymbol = currData.crossSymbolList.get(0);
            returnCrossSymbolPos = 4;
        }
        if (returnCrossSymbol != null) {
            // When the real name begins with the first five characters of the name (or the whole
            // name, if it is shorter than six), the real name is used alone, as it is for
            // convenience-store names. For example, name "Cafe" with real name "Blue" gives
            // "Cafe【Blue】".
            String rnm = returnCrossSymbol.getRealname();
            if (rnm != null && !rnm.equals("")) {
                String tnm = returnCrossSymbol.getName();
                // 名称の先頭5文字が正式名称に含まれるか見る
                String tnmSlice = tnm.length() >= 6 ? tnm.substring(0, 5) : tnm;

                if (rnm.contains(tnmSlice)) {
                    guideCrossSymbolName = rnm;
                } else if (returnCrossSymbol.getName().contains("コンビニ")) {
                    guideCrossSymbolName = rnm;
                } else {
                    guideCrossSymbolName = returnCrossSymbol.getName() + "【" + rnm + "】";
                }
            } else {
                guideCrossSymbolName = returnCrossSymbol.getName();
            }
        }
        // These are written even when nothing was found, so a null result also clears the position
        // and posflag. guideCrossSymbolName, however, keeps any earlier value.
        guideCrossSymbol = returnCrossSymbol;
        guideCrossSymbolPos = returnCrossSymbolPos;
        guideCrossSymbolPosFlag = (returnCrossSymbol != null) ? returnCrossSymbol.getPosflag() : 0;
    }

    /**
     * 目印を含む案内口調を作成する
     */
    private String getCrossSymbolGuideString(int trafficFlag) {
        String crossSymbolMainText = null;
        // Marker phrasing is only used with trafficFlag 0 and a marker name; otherwise the result
        // is mainText0, mainText1 and mainText2 joined. Walk patterns 1–3 join the marker with "の"
        // and other patterns use "を". For example, "Post" at pos 1 with "右" and "にまがる" gives
        // "Postの角を右にまがる". The marker forms drop mainText0, and a position outside 1–4 returns
        // null.
        if (guideCrossSymbolName != null && trafficFlag == 0) {
            if (guideCrossSymbolPos == 4) {
                crossSymbolMainText = guideCrossSymbolName + "前を通過する";
            } else if (pattern != 1 && pattern != 2 && pattern != 3) {
                if (guideCrossSymbolPos == 1) {
                    crossSymbolMainText = guideCrossSymbolName + "の角を" + mainText1 + mainText2;
                } else if (guideCrossSymbolPos == 2) {
                    crossSymbolMainText = guideCrossSymbolName + "をこえた先を" + mainText1 + mainText2;
                } else if (guideCrossSymbolPos == 3) {
                    crossSymbolMainText = mainText1 + mainText2 + "と" + guideCrossSymbolName;
                }
            } else {
                if (guideCrossSymbolPos == 1) {
                    crossSymbolMainText = guideCrossSymbolName + "の角の" + mainText1 + mainText2;
                } else if (guideCrossSymbolPos == 2) {
                    crossSymbolMainText = guideCrossSymbolName + "をこえた先の" + mainText1 + mainText2;
                } else if (guideCrossSymbolPos == 3) {
                    crossSymbolMainText = mainText1 + mainText2 + "と" + guideCrossSymbolName;
                }
            }
        } else {
            crossSymbolMainText = mainText0 + mainText1 + mainText2;
        }
        return crossSymbolMainText;
    }

    /**
     * 発声用に目印を含む案内口調を作成する
     */
    private String getUtteranceCrossSymbolGuideString(int trafficFlag) {
        String crossSymbolMainText = null;
        // Same choice as getCrossSymbolGuideString, but positions 1 and 2 and the fallback end
        // with utteranceText instead of mainText2. Position 3 appends "です" to the displayed text.
        if (guideCrossSymbolName != null && trafficFlag == 0) {
            if (guideCrossSymbolPos == 4) {
                crossSymbolMainText = guideCrossSymbolName + " 前を通過します";
            } else if (pattern != 1 && pattern != 2 && pattern != 3) {
                if (guideCrossSymbolPos == 1) {
                    crossSymbolMainText = guideCrossSymbolName + "の角を" + mainText1 + utteranceText;
                } else if (guideCrossSymbolPos == 2) {
                    crossSymbolMainText = guideCrossSymbolName + "をこえた先を" + mainText1 + utteranceText;
                } else if (guideCrossSymbolPos == 3) {
                    crossSymbolMainText = mainText1 + mainText2 + "と" + guideCrossSymbolName + "です";
                }
            } else {
                if (guideCrossSymbolPos == 1) {
                    crossSymbolMainText = guideCrossSymbolName + "の角の" + mainText1 + utteranceText;
                } else if (guideCrossSymbolPos == 2) {
                    crossSymbolMainText = guideCrossSymbolName + "をこえた先の" + mainText1 + utteranceText;
                } else if (guideCrossSymbolPos == 3) {
                    crossSymbolMainText = mainText1 + mainText2 + "と" + guideCrossSymbolName + "です";
                }
            }
        } else {
            crossSymbolMainText = mainText0 + mainText1 + utteranceText;
        }
        return crossSymbolMainText;
    }

    /**
     * 日時の数値から「HH:mm」を取り出す
     */
    private String formatTime(long time) {
        // Any failure, such as a value with fewer than 12 digits that makes substring throw, gives
        // an empty string instead of an exception.
        try {
            String timeString = String.valueOf(time);
            return timeString.substring(8, 10) + ":" + timeString.substring(10, 12);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when every bit of the mask is set; for example, hasBit(0x0204, 0x0200) is true.
     * For the single-bit masks used here, this is a plain bit test.
     */
    private static boolean hasBit(int value, int mask) {
        return (value & mask) == mask;
    }

    /**
     * Uses Integer.parseInt: "12" and "-3" are true, while "A1", "", null and values beyond the
     * int range are false.
     */
    private boolean isInt(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private String strRoadDirection(int roadDirection) {
        // makePatternCar1 only passes 2–8 here; any value outside 1–10 gives an empty string.
        switch (roadDirection) {
            case 1:
                return "前方";
            case 2:
                return "右方向";
            case 3:
                return "左方向";
            case 4:
                return "斜め右方向";
            case 5:
                return "斜め左方向";
            case 6:
                return "後方右方向";
            case 7:
                return "後方左方向";
            case 8:
                return "Uターン";
            case 9:
                return "目的地";
            case 10:
                return "属性変化点等";
            default:
                break;
        }
        return "";
    }

}
