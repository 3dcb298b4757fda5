/*
 * Immutable set of targeting conditions and display limits parsed from JSON. fromJson reads each
 * section through JsonHelper, so an absent or JSON-null key passes null to the matching condition
 * parser or leaves the count null.
 */
package model;

import entity.AppCondition;
import entity.CustomCondition;
import entity.OsCondition;
import entity.PeriodCondition;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignRule {
    public final AppCondition app;
    public final CustomCondition custom;
    /**
     * Null when the JSON has no displayCount; getInt also accepts numeric strings, so "3" is read
     * as 3.
     */
    public final Integer displayCount;
    public final Integer displayInterval;
    public final PeriodCondition period;
    public final OsCondition os;

    public CampaignRule(OsCondition os, AppCondition app, CustomCondition custom, PeriodCondition period, Integer displayCount, Integer displayInterval) {
        this.os = os;
        this.app = app;
        this.custom = custom;
        this.period = period;
        this.displayCount = displayCount;
        this.displayInterval = displayInterval;
    }

    /**
     * Returns null for a null object. A key that is present with the wrong type makes
     * getJSONObject or getInt throw JSONException; for example, "os": 5 fails.
     */
    public static CampaignRule fromJson(JSONObject object) throws ClassCastException, JSONException, ParseException {
        if(object == null) {
            return null;
        }

        OsCondition os = OsCondition.fromJson(JsonHelper.optJSONObject(object, "os"));
        AppCondition app = AppCondition.fromJson(JsonHelper.optJSONObject(object, "app"));
        CustomCondition custom = CustomCondition.fromJson(JsonHelper.optJSONObject(object, "custom"));
        PeriodCondition period = PeriodCondition.fromJson(JsonHelper.optJSONObject(object, "period"));
        return new CampaignRule(os, app, custom, period, JsonHelper.optInteger(object, "displayCount"), JsonHelper.optInteger(object, "displayInterval"));
    }
}
