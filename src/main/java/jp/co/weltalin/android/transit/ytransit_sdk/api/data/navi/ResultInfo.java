package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ResultInfoの実体クラス。
 *
 */
public class ResultInfo implements Serializable {

    private static final long serialVersionUID = -1565377077776658988L;

    public class QueryInfo implements Serializable  {

        private static final long serialVersionUID = -1565377077776968638L;

        public class Feature implements Serializable {

            public class Station implements Serializable {

                private static final long serialVersionUID = -1565377077776968183L;

                @SerializedName("Target")
                public int target;
            }

            private static final long serialVersionUID = -1565377070006968068L;

            @SerializedName("Position")
            public int position = -1;

            @SerializedName("Type")
            public String type;

            @SerializedName("Station")
            public Station station;
        }

        @SerializedName("Feature")
        public List<Feature> features;

    }


    /**
     * The only header value held as a number; an absent "Status" leaves it at 0.
     */
    @SerializedName("Status")
    public int status;

    @SerializedName("Count")
    public String count;

    @SerializedName("Total")
    public String total;

    @SerializedName("Start")
    public String start;

    @SerializedName("Latency")
    public String latency;

    @SerializedName("EngineVer")
    public String engineVer;

    @SerializedName("WithTeiki")
    public String withTeiki;

    @SerializedName("Copyright")
    public String copyright;

    @SerializedName("NaviParams")
    public String naviParams;

    @SerializedName("WebUrl")
    public String webUrl;

    @SerializedName("ForceAverageSearch")
    public String forceAverageSearch;

    @SerializedName("QueryInfo")
    public QueryInfo queryInfo;

    /**
     * Exact, case-sensitive match: "True" gives true, while "true", "TRUE", null or any other
     * value gives false.
     */
    public boolean isForceAverageSearch() {
        return "True".equals(forceAverageSearch);
    }
}
