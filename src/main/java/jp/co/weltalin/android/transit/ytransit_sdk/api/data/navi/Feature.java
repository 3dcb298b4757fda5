/*
 * Models one navigation search result as a tree of plain data holders that Gson fills from JSON,
 * with every type marked Serializable so the tree can also go through Java serialization. Each
 * data field carries a @SerializedName that fixes the exact JSON key, so a Java field name may
 * differ from the key it reads. Data flows downward: the root holds its geometry, a route whose
 * summary Property covers the whole trip, a list of Edge legs that each carry a large Property of
 * their own, and per-edge Vertex entries. Apart from toString, nothing here validates, converts or
 * computes. Keys missing from the JSON leave references null and primitives at their initial
 * values.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.weltalin.android.transit.ytransit_sdk.util.GsonProvider;

/**
 * Root of the tree; id, category and name sit at the bottom of the class but belong to this level,
 * beside geometry, the raw property text and the route.
 */
public class Feature implements Serializable {
    /**
     * Fixed so that stored Java-serialized objects stay readable after compatible edits; changing
     * this number makes every earlier stream fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -1565377077776968012L;

    /**
     * Stays null when the JSON has no Geometry key, so callers must check it before reading
     * coordinates or type.
     */
    @SerializedName("Geometry")
    public Geometry geometry;

    /**
     * A non-static inner class like every nested type in this file, so each instance holds an
     * implicit reference to its enclosing object, and that reference is part of what Java
     * serialization writes.
     */
    public class Geometry implements Serializable {
        private static final long serialVersionUID = -1565377088886968068L;
        /**
         * Kept as one string; nothing in this class splits it into points, so any parsing of the
         * coordinate text happens in the caller.
         */
        @SerializedName("Coordinates")
        public String coordinates;
        @SerializedName("Type")
        public String type;
    }

    /**
     * Shares the JSON key Property with the route and edge levels, but here it is a plain string,
     * whereas RouteInfo.property and Edge.property are structured objects under the same key.
     */
    @SerializedName("Property")
    public String property;

    /**
     * Null when the response has no RouteInfo, for example for a feature that carries only
     * geometry and a name.
     */
    @SerializedName("RouteInfo")
    public RouteInfo routeInfo;

    /**
     * Holds one searched route: a trip-wide summary in property, the ordered legs in edges, and
     * the route section text in routeSectionXml.
     */
    public class RouteInfo implements Serializable {
        private static final long serialVersionUID = -1435377077776968999L;

        /**
         * Trip-wide figures such as distance, times, transfer count, fares and promotions, as
         * opposed to the per-leg values held in Edge.Property.
         */
        public class Property implements Serializable {
            private static final long serialVersionUID = -15653770777761370L;
            @SerializedName("AvailUserPass")
            public String availUserPass;
            /**
             * Boxed, so an absent key gives null rather than false, which lets callers tell "not
             * reported" apart from an explicit false.
             */
            @SerializedName("BestCO2Utilisation")
            public Boolean bestCO2Utilisation;
            /**
             * Numeric-looking values are kept as strings; Gson turns a JSON number such as 12.5
             * into the text "12.5", so any arithmetic needs an explicit parse in the caller.
             */
            @SerializedName("Distance")
            public String distance;
            @SerializedName("ExhaustCO2")
            public String exhaustCO2;
            @SerializedName("ExhaustCO2atPassengerCar")
            public String exhaustCO2atPassengerCar;
            @SerializedName("HasDiagram")
            public String hasDiagram;
            @SerializedName("TimeOnBoard")
            public String timeOnBoard;
            @SerializedName("TimeOther")
            public String timeOther;
            @SerializedName("TimeWalk")
            public String timeWalk;
            @SerializedName("TransferCount")
            public String transferCount;
            /**
             * Kept as opaque text; nothing in this class interprets it.
             */
            @SerializedName("OrgParams")
            public String orgParams;
            @SerializedName("EsNaviParams")
            public String esNaviParams;

            /**
             * Three route rankings arrive as separate string flags; the Str suffix marks that they
             * are not booleans and must be compared as text.
             */
            public class Sort implements Serializable {
                private static final long serialVersionUID = -1565399377776968068L;

                /**
                 * The Java names differ from the JSON keys: Cheap fills isCheapStr, Easy fills
                 * isEasyStr and Fast fills isFastStr. Renaming these fields leaves JSON parsing
                 * intact, but it breaks reading of older Java-serialized data, where the old
                 * field's value would be dropped.
                 */
                @SerializedName("Cheap")
                public String isCheapStr;
                @SerializedName("Easy")
                public String isEasyStr;
                @SerializedName("Fast")
                public String isFastStr;
            }

            @SerializedName("Sort")
            public Sort sort;

            /**
             * Null when the key is absent and empty when the JSON holds []; callers that iterate
             * must handle both cases.
             */
            @SerializedName("PassStation")
            public List<String> passStations;

            /**
             * Same layout as Price except that the seventh field is Type rather than TicketType;
             * the two are separate types, so one cannot be assigned to the other.
             */
            public class ExpPrice implements Serializable {
                private static final long serialVersionUID = -156537707777699938L;
                @SerializedName("EdgeFrom")
                public String edgeFrom;
                @SerializedName("EdgeTo")
                public String edgeTo;
                @SerializedName("PreviousTaxFare")
                public String previousTaxFare;
                @SerializedName("StatusTax10")
                public String statusTax10;
                @SerializedName("Value")
                public String value;
                @SerializedName("WithTeiki")
                public String withTeiki;
                /**
                 * This class reads the JSON key Type, while Price reads TicketType in the same
                 * position, so moving data between the two lists needs a manual copy.
                 */
                @SerializedName("Type")
                public String type;
            }
            @SerializedName("ExpPrice")
            public List<ExpPrice> expPrices;

            /**
             * One fare entry scoped by the EdgeFrom and EdgeTo values; several entries together
             * make up the prices list.
             */
            public class Price implements Serializable {
                private static final long serialVersionUID = -1565377077776963210L;
                @SerializedName("EdgeFrom")
                public String edgeFrom;
                @SerializedName("EdgeTo")
                public String edgeTo;
                @SerializedName("PreviousTaxFare")
                public String previousTaxFare;
                @SerializedName("StatusTax10")
                public String statusTax10;
                @SerializedName("Value")
                public String value;
                @SerializedName("WithTeiki")
                public String withTeiki;
                @SerializedName("TicketType")
                public String ticketType;
            }
            @SerializedName("Price")
            public List<Price> prices;

            /**
             * Trip-wide fare sums, all kept as text. The nested types split the per-span detail
             * (TeikiDetail) from the single summary (Teiki) and its PreviousTaxFare counterpart.
             */
            public class TotalPrice implements Serializable {
                private static final long serialVersionUID = -1565881077776968068L;
                @SerializedName("FarePrice")
                public String farePrice;
                @SerializedName("TotalPrice")
                public String totalPrice;
                @SerializedName("TotalExpPrice")
                public String totalExpPrice;
                @SerializedName("TotalOrgPrice")
                public String totalOrgPrice;
                @SerializedName("TotalPreviousTaxFare")
                public String totalPreviousTaxFare;

                /**
                 * One entry per span, keyed by EdgeFrom and EdgeTo like Price, carrying the three
                 * Teiki period values for that span.
                 */
                public class TeikiDetail implements Serializable {
                    private static final long serialVersionUID = -1921377077776968068L;
                    @SerializedName("EdgeFrom")
                    public String edgeFrom;
                    @SerializedName("EdgeTo")
                    public String edgeTo;
                    @SerializedName("Previous")
                    public String previous;
                    @SerializedName("StatusTax10")
                    public String statusTax10;
                    /**
                     * The JSON keys are Teiki1, Teiki3 and Teiki6; the Java names append "month",
                     * but parsing goes only by the annotation.
                     */
                    @SerializedName("Teiki1")
                    public String teiki1month;
                    @SerializedName("Teiki3")
                    public String teiki3month;
                    @SerializedName("Teiki6")
                    public String teiki6month;
                }
                @SerializedName("TeikiDetail")
                public List<TeikiDetail> teikiDetails;

                /**
                 * A single object rather than a list, unlike teikiDetails above, and it carries a
                 * StatusTax10 flag of its own.
                 */
                public class Teiki implements Serializable {
                    private static final long serialVersionUID = -1565377077776758999L;
                    @SerializedName("Teiki1")
                    public String teiki1month;
                    @SerializedName("Teiki3")
                    public String teiki3month;
                    @SerializedName("Teiki6")
                    public String teiki6month;
                    @SerializedName("StatusTax10")
                    public String statusTax10;
                }
                @SerializedName("Teiki")
                public Teiki teiki;

                /**
                 * Holds the same three period keys as Teiki but has no StatusTax10 field, so any
                 * StatusTax10 key in this JSON object is ignored.
                 */
                public class TeikiPreviousTaxFare implements Serializable {
                    private static final long serialVersionUID = -1565377012636968068L;
                    @SerializedName("Teiki1")
                    public String teiki1month;
                    @SerializedName("Teiki3")
                    public String teiki3month;
                    @SerializedName("Teiki6")
                    public String teiki6month;
                }
                @SerializedName("TeikiPreviousTaxFare")
                public TeikiPreviousTaxFare teikiPreviousTaxFare;
            }
            @SerializedName("TotalPrice")
            public TotalPrice totalPrice;

            /**
             * Primitive, so a missing key reads as false; unlike bestCO2Utilisation, absence
             * cannot be told apart from an explicit false.
             */
            @SerializedName("TourismSpot")
            public boolean tourismSpot;

            /**
             * Route-level promotion entry. Edge.Property declares its own LimitedPromo with the
             * same keys, but the two classes are distinct types and their lists cannot be mixed.
             */
            public class LimitedPromo implements Serializable {
              private static final long serialVersionUID = -2684362014005550858L;
              /**
               * Both ints default to 0 when absent, so a promoId of 0 may mean either "no id sent"
               * or an actual id of 0.
               */
              @SerializedName("PromoId")
              public int promoId;
              @SerializedName("PromoPosition")
              public int promoPosition;
              @SerializedName("PromoImageUrl")
              public String promoImageUrl;
              @SerializedName("PromoImageText")
              public String promoImageText;
              @SerializedName("PromoTarget")
              public String promoTarget;

              /**
               * Groups RequestType and RequestUrl under the RequestInfo key; it is null when the
               * promotion has no request block.
               */
              public class RequestInfo implements Serializable {
                  private static final long serialVersionUID = -2630037798118019968L;
                  @SerializedName("RequestType")
                  public String requestType;
                  @SerializedName("RequestUrl")
                  public String requestUrl;
              }
              @SerializedName("RequestInfo")
              public RequestInfo requestInfo;
            }
            @SerializedName("LimitedPromo")
            public List<LimitedPromo> limitedPromos;

            /**
             * Kept as a raw string; this class does not decode it.
             */
            @SerializedName("SerializeData")
            public String serializeData;
        }
        /**
         * The structured summary sits under the same JSON key, Property, that the root level reads
         * as a plain string.
         */
        @SerializedName("Property")
        public Property property;

        /**
         * One leg of the route. Its property carries everything about the leg, and vertexs lists
         * the points attached to it.
         */
        public class Edge implements Serializable {
            private static final long serialVersionUID = -1554312077996968068L;

            /**
             * Per-leg data. Most values are strings taken as-is from the JSON, and the many nested
             * types below give structure to the sub-objects. Fields that refer to a nested type
             * declared further down compile because Java lets member types be referenced before
             * their declaration.
             */
            public class Property implements Serializable {
                private static final long serialVersionUID = -1565377077776991138L;
                @SerializedName("AirlineThreeLetterCode")
                public String airlineThreeLetterCode;
                @SerializedName("AirportCPName")
                public String airportCPName;
                @SerializedName("AirportTicketLinkURL")
                public String airportTicketLinkURL;
                @SerializedName("AirportTicketLinkBody")
                public String airportTicketLinkBody;
                @SerializedName("AirportTicketLinkSP")
                public String airportTicketLinkSP;
                @SerializedName("AirportDPLinkURL")
                public String airportDPLinkURL;
                @SerializedName("AirportDPLinkBody")
                public String airportDPLinkBody;
                @SerializedName("AirportDPLinkSP")
                public String airportDPLinkSP;
                @SerializedName("AirportDPLinkSPDisp")
                public String airportDPLinkSPDisp;
                @SerializedName("OdakyuAutoBusTicketLinkURL")
                public String odakyuAutoBusTicketLinkURL;
                @SerializedName("KintetsuTicketLinkURL")
                public String kintetsuTicketLinkURL;
                @SerializedName("KintetsuTicketLinkBody")
                public String kintetsuTicketLinkBody;
                @SerializedName("SkyLinerTicketLinkURL")
                public String skyLinerTicketLinkURL;
                @SerializedName("ArrivalDatetime")
                public String arrivalDatetime;
                @SerializedName("ArrivalDirection")
                public String arrivalDirection;
                @SerializedName("ArrivalTrackNumber")
                public String arrivalTrackNumber;
                /**
                 * Kept as text even though the name suggests a number; a caller that needs a time
                 * value must parse it and handle null when the key is absent.
                 */
                @SerializedName("ArrivalUnixTimestamp")
                public String arrivalUnixTimestamp;
                /**
                 * Resolves to the CarTypeList member class below. Each element holds one name.
                 */
                @SerializedName("CarTypeList")
                public List<CarTypeList> carTypeList;
                @SerializedName("Color")
                public String color;
                @SerializedName("CorpFromDetailId")
                public String corpFromDetailId;
                @SerializedName("CorpToDetailId")
                public String corpToDetailId;
                @SerializedName("DepartureDatetime")
                public String departureDatetime;
                @SerializedName("DepartureTrackNumber")
                public String departureTrackNumber;
                @SerializedName("DepartureUnixTimestamp")
                public String departureUnixTimestamp;
                @SerializedName("Destination")
                public String destination;
                @SerializedName("DiaSource")
                public String diaSource;
                @SerializedName("DisplayCongestionUgcTrain")
                public String displayCongestionUgcTrain;
                @SerializedName("Distance")
                public String distance;
                @SerializedName("DrivedayKind")
                public String drivedayKind;
                @SerializedName("ExpTrainType")
                public String expTrainType;
                /**
                 * Primitive boolean, so a missing FirstStation key gives false.
                 */
                @SerializedName("FirstStation")
                public boolean firstStation;
                /**
                 * Gson matches keys exactly and case-sensitively, so this field is filled only by
                 * a JSON key spelled exactly FromTranserCost; ToTranserCost below follows the same
                 * rule.
                 */
                @SerializedName("FromTranserCost")
                public String fromTranserCost;
                @SerializedName("HasDiagram")
                public String hasDiagram;
                @SerializedName("HasPublicity")
                public String hasPublicity;
                @SerializedName("IconUrl")
                public String iconUrl;
                /**
                 * Gson parses each JSON object key into an Integer, so {"12":34} gives the entry
                 * 12 -> 34. A non-numeric key makes parsing fail, and the LinkedHashMap keeps the
                 * entries in the order they appear in the JSON.
                 */
                @SerializedName("ImpactRangeStations")
                public LinkedHashMap<Integer, Integer> impactRangeStations;
                @SerializedName("JalanFrom")
                public String jalanFrom;
                @SerializedName("JalanTo")
                public String jalanTo;
                /**
                 * Each LinePattern carries a list of stations together with from and to positions
                 * kept as strings.
                 */
                @SerializedName("LinePattern")
                public List<LinePattern> linePattern;
                @SerializedName("TimeAttention")
                public TimeAttention timeAttention;
                /**
                 * This LimitedPromo is the member class of Edge.Property, not the route-level one,
                 * because the simple name resolves to the innermost enclosing declaration.
                 */
                @SerializedName("LimitedPromo")
                public List<LimitedPromo> limitedPromos;
                @SerializedName("LineService")
                public LineService lineService;
                @SerializedName("Weather")
                public Weather weather;
                @SerializedName("NormalCongestion")
                public NormalCongestion normalCongestion;
                @SerializedName("RailCongestion")
                public List<RailCongestion> railCongestion;
                @SerializedName("RealtimeIrregularCongestion")
                public RealtimeIrregularCongestion realtimeIrregularCongestion;
                @SerializedName("PreCautionalComment")
                public String preCautionalComment;
                @SerializedName("NumOfCar")
                public String numOfCar;
                /**
                 * Primitive int, so a leg without EdgeId reads as 0.
                 */
                @SerializedName("EdgeId")
                public int edgeId;
                @SerializedName("ExhaustCO2")
                public String exhaustCO2;
                @SerializedName("ExhaustCO2atPassengerCar")
                public String exhaustCO2atPassengerCar;
                @SerializedName("Id")
                public String id;
                @SerializedName("StopStationCount")
                public String stopStationCount;
                /**
                 * A single string, separate from the structured stopStations list further down.
                 */
                @SerializedName("Stations")
                public String stations;
                /**
                 * Null when absent; each Track element has its own int index and string
                 * coordinates.
                 */
                @SerializedName("Track")
                public List<Track> track;
                @SerializedName("TrainKind")
                public String trainKind;
                @SerializedName("TrainNo")
                public String trainNo;
                @SerializedName("TicketGateName")
                public String ticketGateName;
                @SerializedName("TimeOnBoard")
                public String timeOnBoard;
                @SerializedName("TimeType")
                public String timeType;
                @SerializedName("ToTranserCost")
                public String toTranserCost;
                @SerializedName("TrainType")
                public String trainType;
                @SerializedName("TravelTime")
                public String travelTime;
                @SerializedName("RailDisplayName")
                public String railDisplayName;
                @SerializedName("RailName")
                public String railName;
                @SerializedName("TrainId")
                public String trainId;
                @SerializedName("Railway")
                public String railway;
                @SerializedName("Door")
                public String door;
                /**
                 * List of RidingBusInfo entries; it is null for legs whose JSON omits the key.
                 */
                @SerializedName("RidingBusInfo")
                public List<RidingBusInfo> ridingBusInfo;

                /**
                 * Banner data whose image addresses are nested two levels deep, as
                 * bannerUrl.normal.app and bannerUrl.dark.app.
                 */
                public class WBFHighwayBus implements Serializable {
                    private static final long serialVersionUID = -7119116240579828963L;
                    @SerializedName("RequestUrl")
                    public String requestUrl;
                    @SerializedName("BannerAlt")
                    public String bannerAlt;
                    /**
                     * This BannerUrl is private to WBFHighwayBus and expects
                     * {"Normal":{"App":"..."}}. The BannerUrl declared directly in Edge.Property
                     * expects plain strings instead, {"Normal":"..."}, so the two JSON shapes are
                     * not interchangeable.
                     */
                    public class BannerUrl implements Serializable {
                        private static final long serialVersionUID = -2913358820862585029L;
                        public class Url implements Serializable {
                            private static final long serialVersionUID = -1149137990090844083L;
                            @SerializedName("App")
                            public String app;
                        }
                        @SerializedName("Normal")
                        public Url normal;
                        @SerializedName("Dark")
                        public Url dark;
                    }
                    @SerializedName("BannerUrl")
                    public BannerUrl bannerUrl;
                }
                @SerializedName("WBFHighwayBus")
                public WBFHighwayBus wbfHighwayBus;

                /**
                 * Every numeric field here is boxed, so each one is null when its key is missing
                 * instead of falling back to 0.
                 */
                public class WalkInfo implements Serializable {
                    private static final long serialVersionUID = 504745268629057612L;
                    @SerializedName("DepartureDatetime")
                    public Long departureDatetime;
                    @SerializedName("ArrivalDatetime")
                    public Long arrivalDatetime;
                    @SerializedName("TotalDistance")
                    public Double totalDistance;
                    @SerializedName("TotalTime")
                    public Double totalTime;
                    @SerializedName("Query")
                    public String query;
                }
                @SerializedName("WalkInfo")
                public WalkInfo walkInfo;

                /**
                 * Holds Normal and Dark as plain strings. It is the type used by
                 * AppLinkPromo.bannerUrl, because that simple name resolves to this member of
                 * Edge.Property rather than to the one nested in WBFHighwayBus.
                 */
                public class BannerUrl implements Serializable {
                        private static final long serialVersionUID = 6559146492271281885L;
                        @SerializedName("Normal")
                        public String normal;
                        @SerializedName("Dark")
                        public String dark;
                }

                /**
                 * Declared before its element class, which Java allows for member types.
                 */
                @SerializedName("Ticket")
                public List<Ticket> ticket;
                public class Ticket implements Serializable {
                    private static final long serialVersionUID = 5899191759423514118L;
                    @SerializedName("CpName")
                    public String cpName;
                    @SerializedName("ExtensionField")
                    public String extensionField;
                    @SerializedName("ProductName")
                    public String productName;
                    @SerializedName("TicketURL")
                    public String ticketURL;
                    /**
                     * Gson reads each element as an Integer, so a fractional number such as 1.5
                     * makes the whole parse fail.
                     */
                    @SerializedName("VacancySeat")
                    public List<Integer> vacancySeat;
                    @SerializedName("ViewType")
                    public String viewType;
                }

                /**
                 * Null unless the JSON has a RealTime block for this leg.
                 */
                @SerializedName("RealTime")
                public RealTime realTime;
                public class RealTime implements Serializable {
                    private static final long serialVersionUID = -871428552912638035L;
                    /**
                     * The JSON key is DiaId but the field is named id; parsing follows the
                     * annotation.
                     */
                    @SerializedName("DiaId")
                    public String id;
                    @SerializedName("Train")
                    public Train train;
                    public class Train implements Serializable {
                        private static final long serialVersionUID = 5698465336051308239L;
                        /**
                         * The keys in Train are lower-case, unlike most keys in this file, and
                         * matching is case-sensitive.
                         */
                        @SerializedName("direction")
                        public String direction;
                        @SerializedName("express")
                        public String express;
                        @SerializedName("railway")
                        public String railway;
                        @SerializedName("station")
                        public String station;
                        /**
                         * Primitive int, so a missing key reads as 0.
                         */
                        @SerializedName("updateFrequencySec")
                        public int updateFrequencySec;
                    }
                    /**
                     * Null when absent; the entries are kept as strings.
                     */
                    @SerializedName("TrainDiaId")
                    public List<String> trainDiaIds;
                }

                /**
                 * Starts at 1 when the object is built through its constructor. A Traffic key in
                 * the JSON overwrites that value.
                 */
                @SerializedName("Traffic")
                public int traffic = 1;

                /**
                 * index is an int here, while GateList.index is a string, so the two cannot be
                 * compared without a conversion.
                 */
                public class Track implements Serializable {
                    private static final long serialVersionUID = -6471690534987019083L;
                    @SerializedName("Index")
                    public int index;
                    @SerializedName("Latitude")
                    public String latitude;
                    @SerializedName("Longitude")
                    public String longitude;
                    @SerializedName("Name")
                    public String name;
                    @SerializedName("TerminalName")
                    public String terminalName;
                }
                /**
                 * Groups Gate entries under one Index value, kept as text.
                 */
                public class GateList implements Serializable {
                    private static final long serialVersionUID = 7769476107276779495L;
                    @SerializedName("Index")
                    public String index;
                    public class Gate implements Serializable {
                        private static final long serialVersionUID = 5381176219900527065L;
                        @SerializedName("Name")
                        public String name;
                        @SerializedName("Latitude")
                        public String latitude;
                        @SerializedName("Longitude")
                        public String longitude;
                        @SerializedName("EntranceCode")
                        public String entranceCode;
                        @SerializedName("Type")
                        public String type;
                        /**
                         * Read from the lower-case key walkingType, unlike its neighbours. It is
                         * primitive, so it is 0 when absent.
                         */
                        @SerializedName("walkingType")
                        public int walkingType;
                        @SerializedName("TransferTicketGate")
                        public String transferTicketGate;
                    }
                    @SerializedName("Gate")
                    public List<Gate> gate;
                }
                @SerializedName("GateList")
                public List<GateList> gateList;
                /**
                 * Both states start at 0, which is also what Java gives an int without an
                 * initializer, so the explicit value changes nothing at construction.
                 */
                @SerializedName("FromState")
                public int fromState = 0;
                @SerializedName("ToState")
                public int toState = 0;

                /**
                 * Transfer data held as its own object. Its ridingPosition list uses the same
                 * RidingPosition type as the list directly on Edge.Property.
                 */
                public class TransferEdgeData implements Serializable {
                    private static final long serialVersionUID = -9094098994842643970L;
                    @SerializedName("RidingPosition")
                    public List<RidingPosition> ridingPosition;
                    @SerializedName("Door")
                    public String door;
                }
                @SerializedName("TransferEdgeData")
                public TransferEdgeData transferEdgeData;

                /**
                 * A direction plus a list of cars; each car carries its outflows and a combined
                 * outflow text.
                 */
                public class RidingPosition implements Serializable {
                    private static final long serialVersionUID = -9165377077776968068L;
                    @SerializedName("Direction")
                    public String direction;
                    /**
                     * Kept as an int rather than a boolean, so callers compare it numerically; it
                     * is 0 when absent.
                     */
                    @SerializedName("IsFrontFirstCar")
                    public int isFrontFirstCar;
                    /**
                     * numOfCar is a string here, as it is on Edge.Property.
                     */
                    public class Car implements Serializable {
                        private static final long serialVersionUID = -15653776968068L;
                        @SerializedName("NumOfCar")
                        public String numOfCar;

                        /**
                         * One entry per outflow, all fields kept as text, including carNo.
                         */
                        public class Outflow implements Serializable {
                            private static final long serialVersionUID = -1565377099176968068L;
                            @SerializedName("Means")
                            public String means;
                            @SerializedName("Name")
                            public String name;
                            @SerializedName("Text")
                            public String text;
                            @SerializedName("CarNo")
                            public String carNo;
                        }
                        @SerializedName("Outflow")
                        public List<Outflow> outflows;
                        /**
                         * A single text value kept beside the outflows list; this class never
                         * builds it from the list.
                         */
                        @SerializedName("AllOutflowsText")
                        public String allOutflowsText;
                    }
                    @SerializedName("Car")
                    public List<Car> cars;
                }
                @SerializedName("RidingPosition")
                public List<RidingPosition> ridingPosition;

                /**
                 * Both boolean fields are primitive, so a missing key reads as false.
                 */
                public class RidingBusInfo implements Serializable {
                    private static final long serialVersionUID = 1853931587268906809L;
                    @SerializedName("GetOnDoor")
                    public String getOnDoor;
                    @SerializedName("GetOffDoor")
                    public String getOffDoor;
                    @SerializedName("MajorICCard")
                    public boolean majorICCard;
                    @SerializedName("Payment")
                    public String payment;
                    /**
                     * Filled only by a JSON key spelled exactly PreDeclDestnation.
                     */
                    @SerializedName("PreDeclDestnation")
                    public boolean preDeclDestnation;
                }

                /**
                 * App promotion entry whose bannerUrl uses the Normal/Dark string form, while
                 * SpecialTrainPromo keeps its banner as a single string.
                 */
                public class AppLinkPromo implements Serializable {
                  private static final long serialVersionUID = -9180974269462871282L;
                  @SerializedName("PromoId")
                  public int promoId;
                  /**
                   * Resolves to Edge.Property.BannerUrl, which holds Normal and Dark as plain
                   * strings.
                   */
                  @SerializedName("BannerUrl")
                  public BannerUrl bannerUrl;
                  @SerializedName("StoreUrl")
                  public String storeUrl;
                  @SerializedName("RequestUrl")
                  public String requestUrl;
                }
                @SerializedName("AppLinkPromo")
                public List<AppLinkPromo> appLinkPromo;

                /**
                 * A vendor name plus a list of Info entries, each with area, company, rail and
                 * range identifiers kept as strings.
                 */
                public class LineService implements Serializable {
                    private static final long serialVersionUID = -1537707696899818L;

                    public class Info implements Serializable {
                        private static final long serialVersionUID = -15653771134968068L;

                        public class Status implements Serializable {
                            private static final long serialVersionUID = -1565377077119068L;
                            @SerializedName("code")
                            public String code;
                            @SerializedName("railName")
                            public String railName;
                            @SerializedName("message")
                            public String message;
                            @SerializedName("situation")
                            public String situation;
                            @SerializedName("longText")
                            public String longText;
                            @SerializedName("causeName")
                            public String causeName;
                            @SerializedName("upDownCode")
                            public String upDownCode;
                            @SerializedName("infectionFlag")
                            public int infectionFlag;
                            @SerializedName("publishTime")
                            public String publishTime;
                            @SerializedName("impactRange")
                            public String impactRange;
                            @SerializedName("statusSup1")
                            public String statusSup1;
                            @SerializedName("statusSup2")
                            public String statusSup2;
                        }
                        /**
                         * Declared as Object, so Gson fills it with its generic structures (maps,
                         * lists, strings, doubles) rather than with the Status class above. Code
                         * that needs the typed fields must convert that structure itself, for
                         * example by re-reading it as Status.
                         */
                        @SerializedName("status")
                        public Object status;

                        @SerializedName("countryID")
                        public String countryID;
                        @SerializedName("companyID")
                        public String companyID;
                        @SerializedName("railAreaID")
                        public String railAreaID;
                        @SerializedName("railID")
                        public String railID;
                        @SerializedName("rangeID")
                        public String rangeID;
                        /**
                         * The raw text as received; nothing here parses it.
                         */
                        @SerializedName("raw")
                        public String raw;
                    }
                    @SerializedName("info")
                    public List<Info> info;
                    @SerializedName("vendor")
                    public String vendor;
                }

                /**
                 * Weather at the two ends of the leg, one WeatherData under Start and one under
                 * End.
                 */
                public class Weather implements Serializable {
                    private static final long serialVersionUID = -4465377077776968068L;
                    public class WeatherData implements Serializable {
                        private static final long serialVersionUID = -4165377077776968068L;
                        @SerializedName("url")
                        public String url;
                        @SerializedName("jis")
                        public String jis;
                        @SerializedName("jisCode")
                        public String jisCode;

                        /**
                         * The class and the field that holds it are both named data, which Java
                         * allows because type and field names live in separate namespaces.
                         */
                        public class data implements Serializable {
                            private static final long serialVersionUID = -336597077776968068L;
                            @SerializedName("date")
                            public String date;
                            @SerializedName("hour")
                            public String hour;
                            @SerializedName("code")
                            public String code;
                            @SerializedName("telop")
                            public String telop;
                            @SerializedName("detail")
                            public String detail;
                        }
                        @SerializedName("data")
                        public data data;
                    }
                    /**
                     * Either value is null when its key is missing, independently of the other.
                     */
                    @SerializedName("Start")
                    public WeatherData start;
                    @SerializedName("End")
                    public WeatherData end;
                }

                /**
                 * A summary of levels between two stations plus a list of per-station levels; all
                 * level and station codes are ints, so absent values read as 0.
                 */
                public class NormalCongestion implements Serializable {
                    private static final long serialVersionUID = 1550255253724555406L;

                    public class Summary implements Serializable{
                        private static final long serialVersionUID = 4621567735334725919L;
                        @SerializedName("Level")
                        public int level;
                        @SerializedName("FromStation")
                        public int fromStation;
                        @SerializedName("FromStationName")
                        public String fromStationName;
                        @SerializedName("ToStation")
                        public int toStation;
                        @SerializedName("ToStationName")
                        public String toStationName;
                    }
                    @SerializedName("Summary")
                    public Summary summary;

                    /**
                     * The field shares its name and capitalisation with the Station type declared
                     * below. Java keeps field and type names apart, so both compile.
                     */
                    @SerializedName("Station")
                    public List<Station> Station;
                    public class Station implements Serializable{
                        private static final long serialVersionUID = 4661540789386464476L;
                        @SerializedName("Code")
                        public int Code;
                        @SerializedName("Level")
                        public int Level;
                    }
                }

                /**
                 * Every value here is a string, including rate and level, so ordering or
                 * thresholds need a numeric parse in the caller.
                 */
                public class RailCongestion implements Serializable {
                    private static final long serialVersionUID = -2778896579514002557L;

                    @SerializedName("congestionRate")
                    public String congestionRate;
                    @SerializedName("direction")
                    public String direction;
                    @SerializedName("end")
                    public String end;
                    @SerializedName("level")
                    public String level;
                    @SerializedName("predictSearchNum")
                    public String predictSearchNum;
                    @SerializedName("railName")
                    public String railName;
                    @SerializedName("rescueId")
                    public String rescueId;
                    @SerializedName("start")
                    public String start;
                    @SerializedName("stationId")
                    public String stationId;
                }

                /**
                 * A single object, unlike the railCongestion list, and all of its fields are
                 * strings.
                 */
                public class RealtimeIrregularCongestion implements Serializable {
                    private static final long serialVersionUID = -4696702430011034645L;

                    @SerializedName("stationId")
                    public String stationId;
                    @SerializedName("stationName")
                    public String stationName;
                    @SerializedName("congestionLevel")
                    public String congestionLevel;
                    @SerializedName("searchCount")
                    public String searchCount;
                    @SerializedName("searchDate")
                    public String searchDate;
                    @SerializedName("searchTime")
                    public String searchTime;
                }

                /**
                 * Wraps a single name per car type.
                 */
                public class CarTypeList implements Serializable {
                    private static final long serialVersionUID = -1565377091776968068L;
                    @SerializedName("name")
                    public String name;
                }

                /**
                 * An id and a text pair, kept as strings.
                 */
                public class TimeAttention implements Serializable {
                    private static final long serialVersionUID = -2145377077776968068L;
                    @SerializedName("Id")
                    public String id;
                    @SerializedName("Text")
                    public String text;
                }

                /**
                 * A line with its list of stations. The from and to positions are strings, so
                 * using them as indexes needs a parse.
                 */
                public class LinePattern implements Serializable {
                    private static final long serialVersionUID = -1565377077776968882L;
                    public class Station implements Serializable {
                        private static final long serialVersionUID = -1565377077999188068L;
                        @SerializedName("code")
                        public String code;
                        @SerializedName("name")
                        public String name;
                        @SerializedName("type")
                        public String type;
                        @SerializedName("prefecture")
                        public String prefecture;
                        @SerializedName("areaCode")
                        public String areaCode;
                    }
                    @SerializedName("Station")
                    public List<Station> stations;
                    @SerializedName("corpInnerCode")
                    public String corpInnerCode;
                    @SerializedName("code")
                    public String code;
                    @SerializedName("directionValue")
                    public String directionValue;
                    @SerializedName("fromStationPos")
                    public String fromStationPos;
                    @SerializedName("name")
                    public String name;
                    @SerializedName("toStationPos")
                    public String toStationPos;
                }

                /**
                 * One stop along the leg with its times, coordinates and on/off markers, all kept
                 * as strings except weather.
                 */
                public class StopStation implements Serializable {
                    private static final long serialVersionUID = -1065391077776968068L;
                    @SerializedName("Code")
                    public String code;
                    @SerializedName("Name")
                    public String name;
                    /**
                     * Reuses Weather.WeatherData, so a stop's weather has the same url, jis,
                     * jisCode and data shape as the leg's start and end weather.
                     */
                    @SerializedName("Weather")
                    public Weather.WeatherData weather;
                    @SerializedName("Latitude")
                    public String latitude;
                    @SerializedName("Longitude")
                    public String longitude;
                    /**
                     * Filled only by a JSON key spelled exactly ArraivalTime; its departure
                     * counterpart is DepartureTime.
                     */
                    @SerializedName("ArraivalTime")
                    public String arraivalTime;
                    @SerializedName("ArrivalUnixTimestamp")
                    public String arrivalUnixTimestamp;
                    @SerializedName("DepartureTime")
                    public String departureTime;
                    @SerializedName("DepartureUnixTimestamp")
                    public String departureUnixTimestamp;
                    @SerializedName("GetOn")
                    public String getOn;
                    @SerializedName("GetOff")
                    public String getOff;
                }
                @SerializedName("StopStation")
                public List<StopStation> stopStations;

                /**
                 * The edge-level promotion type, with the same keys as the route-level
                 * LimitedPromo but a separate identity and serialVersionUID.
                 */
                public class LimitedPromo implements Serializable {
                    private static final long serialVersionUID = 4497113089079497392L;
                    @SerializedName("PromoId")
                    public int promoId;
                    @SerializedName("PromoPosition")
                    public int promoPosition;
                    @SerializedName("PromoImageUrl")
                    public String promoImageUrl;
                    @SerializedName("PromoImageText")
                    public String promoImageText;
                    @SerializedName("PromoTarget")
                    public String promoTarget;

                    public class RequestInfo implements Serializable {
                        private static final long serialVersionUID = 4463905109606110995L;
                        @SerializedName("RequestType")
                        public String requestType;
                        @SerializedName("RequestUrl")
                        public String requestUrl;
                    }
                    @SerializedName("RequestInfo")
                    public RequestInfo requestInfo;
                }

                /**
                 * Here bannerUrl is a plain string, while AppLinkPromo holds a BannerUrl object
                 * under the same key.
                 */
                public class SpecialTrainPromo implements Serializable {
                  private static final long serialVersionUID = 3218582192115893914L;
                  @SerializedName("PromoId")
                  public int promoId;
                  @SerializedName("BannerUrl")
                  public String bannerUrl;
                  @SerializedName("IconUrl")
                  public String iconUrl;
                  @SerializedName("RequestUrl")
                  public String requestUrl;
                }
                /**
                 * A single object rather than a list; it is null when the leg has none.
                 */
                @SerializedName("SpecialTrainPromo")
                public SpecialTrainPromo specialTrainPromo;
            }

            /**
             * Null when the JSON leg has no Property, in which case every per-leg detail above is
             * unavailable.
             */
            @SerializedName("Property")
            public Property property;

            /**
             * A point attached to an edge, with a type string and a property that holds a station
             * target.
             */
            public class Vertex implements Serializable {
                private static final long serialVersionUID = -4365377079276968068L;
                public class Property implements Serializable {
                    private static final long serialVersionUID = -5465349077776968068L;
                    @SerializedName("Station")
                    public Station station;

                    /**
                     * Holds only the Target text; the station's other details live in the
                     * edge-level station types, not here.
                     */
                    public class Station implements Serializable {
                        private static final long serialVersionUID = -9865377077776968L;
                        @SerializedName("Target")
                        public String target;
                    }
                }

                @SerializedName("Property")
                public Property property;

                /**
                 * Kept as text; this class does not restrict which values it may take.
                 */
                @SerializedName("Type")
                public String type;
            }

            /**
             * The JSON key is Vertex, singular; the list is null when absent.
             */
            @SerializedName("Vertex")
            public List<Vertex> vertexs;
        }
        /**
         * Legs are kept in JSON order; the list is null when the key is missing.
         */
        @SerializedName("Edge")
        public List<Edge> edges;

        /**
         * Kept as one string; nothing in this class parses its contents.
         */
        @SerializedName("RouteSectionXml")
        public String routeSectionXml;
    }
    /**
     * Primitive, so a feature without an Id reads as 0.
     */
    @SerializedName("Id")
    public int id;
    @SerializedName("Category")
    public String category;
    @SerializedName("Name")
    public String name;

    @Override
    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }
}
