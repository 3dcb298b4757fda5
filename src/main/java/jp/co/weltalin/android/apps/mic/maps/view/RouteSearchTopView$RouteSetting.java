/*
 * Holds the user's route search preferences: which transport kinds are allowed, a seat class and a
 * walking speed. These values are stored as JSON and passed to the route search as
 * NKSummarySearchParameters. loadJSON fills the fields from a JSON string and resets out-of-range
 * seat or speed codes. convertNaviParams turns the fields into search parameter flags and a speed
 * string. The static toJSON maps those parameters back to the same JSON form. The instance toJSON
 * writes the fields as they stand, so the two formats round-trip through the shared key constants.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import java.io.Serializable;

import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;

import org.json.JSONException;
import org.json.JSONObject;

    public class RouteSearchTopView$RouteSetting implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The KEY_ constants are shared by loadJSON and both toJSON methods. Renaming one makes
         * strings written under the old key fail to load.
         */
        public final static String KEY_SHINKANSEN = "isShinkansen";

        public final static String KEY_EXPRESS = "isExpress";

        public final static String KEY_AIRLINE = "isAirline";

        public final static String KEY_HIGHWAY = "isHighwayBuss";

        public final static String KEY_ROUTEBUSS = "isRouteBuss";

        public final static String KEY_FERRY = "isFerry";

        public final static String KEY_SEATTYPE = "seatType";

        /**
         * Seat class codes as stored in JSON. convertNaviParams sets exactly one matching express
         * flag for each code.
         */
        public final static int SEAT_FREE = 1;

        public final static int SEAT_RESERVED = 2;

        public final static int SEAT_GREEN = 3;

        public final static String KEY_WALKSPEED = "walkSpeed";

        /**
         * Walking speed codes as stored in JSON. convertNaviParams maps them to the speed strings
         * "1", "2" and "4".
         */
        public final static int WS_FAST = 1;

        public final static int WS_NORMAL = 2;

        public final static int WS_SLOW = 3;
 
        public boolean isShinkansen = false;

        public boolean isExpress = false;

        public boolean isAirline = false;

        public boolean isHighwayBuss = false;

        public boolean isRouteBuss = false;

        public boolean isFerry = false;

        public int seatType = SEAT_FREE;

        public int walkSpeed = WS_FAST;

        /**
         * Every key is required. A missing or non-convertible value throws JSONException partway
         * through, and fields assigned before that key keep their new values.
         */
        public void loadJSON(String alreadyExistJson) throws JSONException {
            JSONObject json = new JSONObject(alreadyExistJson);
            isShinkansen = json.getBoolean(KEY_SHINKANSEN);
            isExpress = json.getBoolean(KEY_EXPRESS);
            isAirline = json.getBoolean(KEY_AIRLINE);
            isHighwayBuss = json.getBoolean(KEY_HIGHWAY);
            isRouteBuss = json.getBoolean(KEY_ROUTEBUSS);
            isFerry = json.getBoolean(KEY_FERRY);
            seatType = json.getInt(KEY_SEATTYPE);
            // An unknown seat code such as 5 falls back to SEAT_FREE.
            if (seatType != SEAT_FREE && seatType != SEAT_RESERVED && seatType != SEAT_GREEN) {
                seatType = SEAT_FREE;
            }
            walkSpeed = json.getInt(KEY_WALKSPEED);
            // An unknown speed code such as 0 becomes WS_NORMAL, not the field's WS_FAST default.
            if (walkSpeed != WS_FAST && walkSpeed != WS_NORMAL && walkSpeed != WS_SLOW) {
                walkSpeed = WS_NORMAL;
            }
        }

        public NKSummarySearchParameters convertNaviParams() {
            NKSummarySearchParameters params = new NKSummarySearchParameters();
            params.isUseShinkansen = isShinkansen;
            params.isUseExpress = isExpress;
            params.isUseAirline = isAirline;
            params.isUseHighwayBus = isHighwayBuss;
            params.isUseLocalBus = isRouteBuss;
            params.isUseSea = isFerry;
            // All three seat flags are cleared first, so exactly one ends up true. Any seat code
            // other than green or reserved selects free.
            params.isHopeExpressTypeGreen = false;
            params.isHopeExpressTypeReserved = false;
            params.isHopeExpressTypeFree = false;
            if (seatType == SEAT_GREEN) {
                params.isHopeExpressTypeGreen = true;
            } else if (seatType == SEAT_RESERVED) {
                params.isHopeExpressTypeReserved = true;
            } else {
                params.isHopeExpressTypeFree = true;
            }
            // "2" is the value for WS_NORMAL and for any other code. For example, WS_FAST gives
            // "1" and WS_SLOW gives "4".
            params.speed = "2";
            if (walkSpeed == WS_FAST) {
                params.speed = "1";
            } else if (walkSpeed == WS_SLOW) {
                params.speed = "4";
            }
            return params;
        }

        /**
         * If both reserved and green flags are set, reserved wins because it is tested first. Any
         * speed other than "1" or "4", including null or "3", is written as WS_NORMAL.
         */
        public static String toJSON(NKSummarySearchParameters params) throws JSONException {
            JSONObject json = new JSONObject();
            json.put(KEY_SHINKANSEN, params.isUseShinkansen);
            json.put(KEY_EXPRESS, params.isUseExpress);
            json.put(KEY_AIRLINE, params.isUseAirline);
            json.put(KEY_HIGHWAY, params.isUseHighwayBus);
            json.put(KEY_ROUTEBUSS, params.isUseLocalBus);
            json.put(KEY_FERRY, params.isUseSea);
            if (params.isHopeExpressTypeReserved) {
                json.put(KEY_SEATTYPE, SEAT_RESERVED);
            } else if (params.isHopeExpressTypeGreen) {
                json.put(KEY_SEATTYPE, SEAT_GREEN);
            } else {
                json.put(KEY_SEATTYPE, SEAT_FREE);
            }

            if ("1".equals(params.speed)) {
                json.put(KEY_WALKSPEED, WS_FAST);
            } else if ("4".equals(params.speed)) {
                json.put(KEY_WALKSPEED, WS_SLOW);
            } else {
                json.put(KEY_WALKSPEED, WS_NORMAL);
            }
            return json.toString();
        }

        /**
         * Writes seatType and walkSpeed unchecked. A bad value assigned straight to a public field
         * is saved as-is and only normalised when loadJSON reads it back.
         */
        public String toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(KEY_SHINKANSEN, isShinkansen);
            json.put(KEY_EXPRESS, isExpress);
            json.put(KEY_AIRLINE, isAirline);
            json.put(KEY_HIGHWAY, isHighwayBuss);
            json.put(KEY_ROUTEBUSS, isRouteBuss);
            json.put(KEY_FERRY, isFerry);
            json.put(KEY_SEATTYPE, seatType);
            json.put(KEY_WALKSPEED, walkSpeed);
            return json.toString();
        }
        
        
    }
