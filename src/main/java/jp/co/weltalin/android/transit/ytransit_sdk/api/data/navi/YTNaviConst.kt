/*
 * Groups the integer and string codes that describe route search data, each set in its own nested
 * object, so callers write YTNaviConst.TrafficType.TRAFFIC_BUS without creating an instance. The
 * integer transport and station kinds each use one distinct bit, from 1 up to 256. The
 * TrafficTypes and StationTypes annotations tie annotated Int parameters or fields to those lists
 * so lint can check them. The string sets are plain text values: Japanese words for car position
 * and door side, English codes for seats, and lower-case English words for bus doors and payment.
 * No member holds mutable state.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi

import androidx.annotation.IntDef

/**
 * 乗換SDKで利用する定数群
 */
class YTNaviConst {
    /**
     * [YTNaviData#StationData#Info#Transport#traffic_type] に定義されている輸送機関の種別を表す定数群
     */
    object TrafficType {
        /**
         * 輸送機関の種別：電車(新幹線・特急除く)
         */
        const val TRAFFIC_TRAIN = 1

        /**
         * 輸送機関の種別：飛行機
         */
        const val TRAFFIC_FLIGHT = 2

        /**
         * 輸送機関の種別：シャトルバス
         */
        const val TRAFFIC_SHUTTLE_BUS = 4

        /**
         * 輸送機関の種別：船
         */
        const val TRAFFIC_SHIP = 8

        /**
         * 輸送機関の種別：徒歩
         */
        const val TRAFFIC_WALK = 16

        /**
         * 輸送機関の種別：バス
         */
        const val TRAFFIC_BUS = 32

        /**
         * 輸送機関の種別：新幹線、特急
         */
        const val TRAFFIC_FAST_BUS = 64

        /**
         * 輸送機関の種別：鉄道路線変更の地点
         */
        const val TRAFFIC_LANDMARK = 128

        /**
         * 輸送機関の種別：深夜バス
         */
        const val TRAFFIC_MIDNIGHT_BUS = 256
    }

    /**
     * Without flag = true, lint accepts only one listed value at a time for an annotated Int, not
     * an OR of several bits, even though each constant is a separate bit.
     */
    @IntDef(
        value = [
            TrafficType.TRAFFIC_TRAIN,
            TrafficType.TRAFFIC_FLIGHT,
            TrafficType.TRAFFIC_SHUTTLE_BUS,
            TrafficType.TRAFFIC_SHIP,
            TrafficType.TRAFFIC_WALK,
            TrafficType.TRAFFIC_BUS,
            TrafficType.TRAFFIC_FAST_BUS,
            TrafficType.TRAFFIC_LANDMARK,
            TrafficType.TRAFFIC_MIDNIGHT_BUS
        ]
    )
    /**
     * RUNTIME retention keeps TrafficTypes readable through reflection at run time, in addition to
     * the source-level lint check.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TrafficTypes

    /**
     * [YTNaviData#LinkInfo#linkinfo_type] に定義されている駅種別を表す定数群
     */
    object StationType {
        /**
         * 駅種別：電車(新幹線・特急除く)
         */
        const val STATION_TRAIN = 1

        /**
         * 駅種別：飛行機
         */
        const val STATION_FLIGHT = 2

        /**
         * 駅種別：シャトルバス
         */
        const val STATION_SHUTTLE_BUS = 4

        /**
         * 駅種別：船
         */
        const val STATION_SHIP = 8

        /**
         * 駅種別：徒歩
         */
        const val STATION_WALK = 16

        /**
         * 駅種別：バス
         */
        const val STATION_BUS = 32

        /**
         * 駅種別：新幹線、特急
         */
        const val STATION_FAST_BUS = 64

        /**
         * 駅種別：鉄道路線変更の地点
         */
        const val STATION_LANDMARK = 128
    }

    /**
     * Lists eight station kinds and has no counterpart to TRAFFIC_MIDNIGHT_BUS (256), so 256 fails
     * the StationTypes check even though it passes TrafficTypes.
     */
    @IntDef(
        value = [
            StationType.STATION_TRAIN,
            StationType.STATION_FLIGHT,
            StationType.STATION_SHUTTLE_BUS,
            StationType.STATION_SHIP,
            StationType.STATION_WALK,
            StationType.STATION_BUS,
            StationType.STATION_FAST_BUS,
            StationType.STATION_LANDMARK
        ]
    )
    /**
     * As with TrafficTypes, RUNTIME retention keeps StationTypes visible to reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class StationTypes

    /**
     * [YTNaviData#TimeInfo#ticket_fare] に定義されているチケット料金
     */
    object TimeType {
        /**
         * 値: "Outside"( APIリクエストにおける[time_type]が23:00～5:00のとき:通常運賃表記 )
         */
        const val TIMETABLE_OUTSIDE = "Outside"

        /**
         * 値: "Timetable"( 時刻表の出力(必ず出力) )
         */
        const val TIMETABLE_TIMETABLE = "Timetable"

        /**
         * 値: "Interval"( 間隔表特徴表記 )
         */
        const val TIMETABLE_INTERVAL = "Interval"

        /**
         * 値: "None"( 指定なし )
         */
        const val TIMETABLE_NONE = "None"

        /**
         * 値: "Average"( 平均間隔表記 )
         */
        const val TIMETABLE_AVERAGE = "Average"
    }

    /**
     * [YTNaviData#TimeInfo#route] に定義されている車種
     */
    object TrainCarType {
        /**
         * 車種：前
         */
        const val TRAIN_CAR_TYPE_FRONT = "前"

        /**
         * 車種：中
         */
        const val TRAIN_CAR_TYPE_MIDDLE = "中"

        /**
         * 車種：後
         */
        const val TRAIN_CAR_TYPE_BACK = "後"
    }

    /**
     * [YTNaviData#TimeInfo#route] に定義されているドア種類
     */
    object TrainDoorType {
        /**
         * ドア種類：左
         */
        const val TRAIN_DOOR_TYPE_LEFT = "左"

        /**
         * ドア種類：右
         */
        const val TRAIN_DOOR_TYPE_RIGHT = "右"

        /**
         * ドア種類：両方
         */
        const val TRAIN_DOOR_TYPE_BOTH = "両方"
    }

    /**
     * [YTNaviData#TimeInfo#seat_reservation] に定義されている座席の状態を表す定数群
     */
    object ExpressSeatType {
        /**
         * 座席の状態：自由席
         */
        const val SEAT_TYPE_FREE = "Free"

        /**
         * 座席の状態：指定席
         */
        const val SEAT_TYPE_RESERVED = "Reserved"

        /**
         * 座席の状態：グリーン車
         */
        const val SEAT_TYPE_GREEN = "Green"
    }

    /**
     * [YTNaviData#DiaInfo#DiaData#status] に定義されている列車のステータスを表す定数群
     */
    object DiainfoDataCode {
        /**
         * 値: "000200010001"( 運休 )
         */
        const val STATUS_STOP = "000200010001"

        /**
         * 値: "000200010002"( 再開 )
         */
        const val STATUS_RESTART = "000200010002"

        /**
         * 値: "000200010003"( 遅延 )
         */
        const val STATUS_DELAY = "000200010003"

        /**
         * 値: "000200010004"( ステータス変更 )
         */
        const val STATUS_STATUS = "000200010004"

        /**
         * 値: "000200010005"( 平常運転 )
         */
        const val STATUS_NORMAL = "000200010005"

        /**
         * 値: "000200010006"( 変更 )
         */
        const val STATUS_CHANGE = "000200010006"

        /**
         * 値: "000200010099"( その他 )
         */
        const val STATUS_ETC = "000200010099"

        /**
         * 値: "000200049001"( 運行情報 )
         */
        const val STATUS_TRAFFIC_INFO = "000200049001"
    }

    /**
     * STATE_NORMAL is 0, while the other states are the single bits 1, 2 and 4.
     */
    object StationState {
        /**
         * - [YTNaviData#StationData#Info#stationstate]によく使用される状態種別の定数： 通常
         */
        const val STATE_NORMAL = 0;

        /**
         * - [YTNaviData#StationData#Info#stationstate]によく使用される状態種別の定数： 折り返し
         */
        const val STATE_RETURN = 1;

        /**
         * - [YTNaviData#StationData#Info#stationstate]によく使用される状態種別の定数： 乗り入れ
         */
        const val STATE_NORIIRE = 2;

        /**
         * - [YTNaviData#StationData#Info#stationstate]によく使用される状態種別の定数： 通過
         */
        const val STATE_TUUKA = 4;
    }

    /**
     * The values are single bits declared out of numeric order (1, 4, 2, 8), so code must rely on
     * the names, not on declaration order; SEARCH_BEFORE is 4 and SEARCH_AFTER is 2.
     */
    object AssignInst {
        /**
         * - 再探索種別の定数：通常探索
         */
        const val SEARCH_ALL = 1;

        /**
         * - 再探索種別の定数：允許したバッファより後の乗車より探索
         */
        const val SEARCH_BEFORE = 4;

        /**
         * - 再探索種別の定数：允許したバッファより前の乗車より探索
         */
        const val SEARCH_AFTER = 2;

        /**
         * - 再探索種別の定数：時間帯を与え、置換えの探索
         */
        const val REPLACE = 8;
    }


    /**
     * Holds a single numeric error code as an Int, unlike the string status codes in
     * DiainfoDataCode.
     */
    object NaviSearchErrorCode {
        /**
         *  運賃計算 end 時刻表存在しない Error
         */
        const val NOT_EXIST_TIME_TABLE = 3900017
    }

    /**
     * Bus door values are lower-case English text, unlike the Japanese strings in TrainDoorType.
     */
    object BusDoorType {
        /**
         * 乗客の乗降口：前
         */
        const val BUS_DOOR_TYPE_FRONT = "front"

        /**
         * 乗客の乗降口：後
         */
        const val BUS_DOOR_TYPE_REAR = "rear"
    }

    /**
     * Like BusDoorType, these two values are lower-case English words rather than Japanese text.
     */
    object BusPaymentType {
        /**
         * 支払いの時のステータス：乗車前払い
         */
        const val BUS_PAYMENT_TYPE_PRE = "prepay"

        /**
         * 支払いの時のステータス：下車後払い
         */
        const val BUS_PAYMENT_TYPE_POST = "postpay"
    }

}
