package entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The time a notice is shown in (milliseconds since the epoch); either end may be open. The JSON
 * gives the ends as "yyyy-MM-dd HH:mm:ss" in Japan time.
 */
public class PeriodCondition {
    public final Long startDate;
    public final Long endDate;

    public PeriodCondition(Long startDate, Long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    private static Long parse(JSONObject object, String key) throws JSONException, ParseException {
        if (object.isNull(key)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        return format.parse(object.getString(key)).getTime();
    }

    /** null for a missing object. */
    public static PeriodCondition fromJson(JSONObject object) throws JSONException, ParseException {
        if (object == null) {
            return null;
        }
        return new PeriodCondition(parse(object, "start"), parse(object, "end"));
    }
}
