/*
 * Maps the station dictionary of a route search from JSON with Gson: a list of stations, each with
 * a geometry and many names, codes and flags keyed by the JSON names in the annotations.
 * Station.type is read as a bit set by hasInfo and isBus, which classify a station from it.
 * toString turns the whole object back into JSON through the shared Gson from GsonProvider.
 * Station and Geometry are inner classes, so Java serialization also writes their enclosing
 * instance, and each level implements Serializable for that to work.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.transit.ytransit_sdk.util.GsonProvider;

public class Dictionary implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1565377077776969968L;

    /**
     * Stays null when the JSON has no "Station" key, so callers must check before iterating.
     */
    @SerializedName("Station")
    public List<Station> stations = null;

    /**
     * Output uses the SerializedName keys rather than the Java field names, so it mirrors the
     * received JSON layout.
     */
    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }

    /**
     * 経路情報ステーション
     *
     */
    public class Station implements Serializable {

        private static final long serialVersionUID = -1565377077776966548L;

        /**
         * Null when the station JSON has no "Geometry" object; type and coordinates are both kept
         * as raw strings.
         */
        @SerializedName("Geometry")
        public Geometry geometry;

        /**
         * 経路情報ステーション ジオメトリ
         */
        public class Geometry implements Serializable {

            private static final long serialVersionUID = -156537707884668L;

            /**
             * 経路情報ステーション ジオメトリ タイプ
             */
            @SerializedName("Type")
            public String type;

            /**
             * 経路情報ステーション ジオメトリ 座標
             */
            @SerializedName("Coordinates")
            public String coordinates;
        }

        @SerializedName("Gid")
        public String gid;

        /**
         * 経路情報ステーション ID
         */
        @SerializedName("Id")
        public String id;

        /**
         * 経路情報ステーション 名前
         */
        @SerializedName("Name")
        public String name;

        /**
         * 経路情報ステーション すべて（入口）
         */
        @SerializedName("Entrance")
        public String entrance;

        /**
         * 経路情報ステーション すべて（入口コード）
         */
        @SerializedName("EntranceCode")
        public String entranceCode;

        /**
         * 経路情報ステーション 読み
         */
        @SerializedName("Yomi")
        public String yomi;

        /**
         * 経路情報ステーション TC発行機関存在
         */
        @SerializedName("ExistPublisher")
        public boolean existPublisher;

        /**
         * 経路情報ステーション タイプ
         */
        @SerializedName("Type")
        public int type;

        /**
         * 経路情報ステーション 政府番号
         */
        @SerializedName("GovernmentCode")
        public String governmentCode;

        /**
         * 経路情報ステーション 経路ガイドマップコード
         */
        @SerializedName("GuideMapCode")
        public String guideMapCode;

        /**
         * 経路情報ステーション 出口案内存在
         */
        @SerializedName("HasExitGuidance")
        public boolean hasExitGuidance;

        /**
         * 経路情報ステーション 空港コード
         */
        @SerializedName("AirportCode")
        public String airportCode;

        /**
         * 経路情報ステーション 福祉施設存在
         */
        @SerializedName("HasWellfareFacilities")
        public boolean hasWellfareFacilities;

        /**
         * 経路情報ステーション マス等存在
         */
        @SerializedName("HasPublicity")
        public boolean hasPublicity;

        /**
         * 経路情報ステーション ANADP空港コード
         */
        @SerializedName("ANADPAirportCode")
        public String anaDpAirportCode;

        /**
         * 経路情報ステーション JALDP空港コード
         */
        @SerializedName("JALDPAirportCode")
        public String jalDpAirportCode;

        /**
         * 経路情報ステーション ガイドポイントレベル
         */
        @SerializedName("GuidePointLevel")
        public int guidePointLevel;

        /**
         * 経路情報ステーション 最寄駅名
         */
        @SerializedName("NearStationName")
        public String nearStationName;

        /**
         * 経路情報ステーション 最寄駅コード
         */
        @SerializedName("NearStationCode")
        public String nearStationCode;

        /**
         * 経路情報ステーション 最寄駅座標
         */
        @SerializedName("NearStationCoordinates")
        public String nearStationCoordinates;

        /**
         * Kept as the raw string from the JSON; no time format is parsed here.
         */
        @SerializedName("SecTime")
        public String secTime;

        /**
         * 経路情報ステーション エリアコード
         */
        @SerializedName("AreaCode")
        public String areaCode;

        /**
         * 経路情報ステーション 駅コード
         */
        @SerializedName("StationCode")
        public String stationCode;

        /**
         * 経路情報ステーション バス停ガイドマップコード
         */
        @SerializedName("BusStopGuideMapCode")
        public int busStopGuideMapCode;

        /**
         * 経路情報ステーション ガイドポイント座標
         */
        @SerializedName("GuidePointCoordinates")
        public String guidePointCoordinates;

        /**
         * True for types exactly 1, 2 or 32, or for any type with bit 4 or bit 64 set; for example
         * 5 (4+1) and 68 (64+4) qualify, while 8, 33 and 0 do not.
         */
        public boolean hasInfo() {
            return type == 1
                    || type == 2
                    || type == 32
                    || (type & 4) != 0
                    || (type & 64) != 0;
        }

        /**
         * Tests the same two bits as the last two clauses of hasInfo, so every bus station also
         * has info, while types 1, 2 and 32 have info without being bus.
         */
        public boolean isBus() {
            return (type & 4) != 0 || (type & 64) != 0;
        }
    }
}
