/*
 * Describes one section of a route: its SectionType, the NKSectionData it came from, and a
 * distance, duration and name that callers fill in through setters. The getters turn distance and
 * duration into display text using string resources. isKeyPoint marks the types where a leg
 * begins, ends or changes.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities;

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKStopStationData;

public class RouteSectionEntity
{

    public enum SectionType
    {
        START, // 出発地
        WALK_PASS, // 徒歩区間
        RIDE_ON, // 乗り場区間
        RIDE_PASS, // 乗車（移動）区間
        RIDE_TRANSFER, // 乗換区間
        RIDE_OFF, // 降り場区間
        CAR_FREE_PASS, // 無料区間
        CAR_TOLLWAY_ENTER, // 有料入口区間
        CAR_TOLLWAY_PASS, // 有料区間
        CAR_TOLLWAY_EXIT, // 有料出口区間
        GOAL, // 目的地
        VIA, // 経由地
    }

    private SectionType sectionType;
    private NKSectionData sectionData;
    private NKStopStationData stopStationData = null;
    /**
     * Distance and duration start at 0 and the name starts empty, so before the setters run the
     * text getters give 0m and a zero-minute string.
     */
    private double durationMinutes = 0;
    private double distance = 0;
    private String sectionName = "";

    public RouteSectionEntity(SectionType sectionType, NKSectionData sectionData)
    {
        this.sectionData = sectionData;
        this.sectionType = sectionType;
    }

    public NKSectionData getSectionData()
    {
        return sectionData;
    }

    /*************************************************************************
     * 表示用の文字列生成
     *************************************************************************/
    public String getDistanceText()
    {
        // Three bands: under 1000 in whole metres, 1000 to under 10000 in kilometres with one
        // decimal, and above that in whole kilometres, truncated. Examples: 850 gives 850m, 1234
        // gives 1.2km, and 12999 gives 12km.
        double _distance = distance;
        String result = "";

        if (_distance < 1000)
        {
            // A negative distance lands here and Math.abs drops its sign, so -50 gives 50m; the
            // cast truncates, so 999.9 gives 999m.
            result += (int) Math.abs(_distance) + "m";
        }
        else if (1000 <= _distance && _distance < 10000)
        {
            double km = _distance / 1000;
            // String.format uses the default locale, so the decimal separator can be a comma in
            // some locales.
            result += String.format("%.1f", km) + "km";
        }
        else
        {
            result += (int) Math.abs(_distance / 1000) + "km";
        }

        return result;
    }

    public String getDurationText()
    {
        // totalMinutes holds the whole minutes, with the fraction dropped.
        int totalMinutes = (int) Math.abs(durationMinutes);
        // totalMinutes / 60 is integer division, so ceil has no effect and this rounds down. For
        // example, 135.7 minutes gives 135, which is 2 hours and 15 min.
        int hourUnit = (int) Math.ceil(totalMinutes / 60);
        int min = totalMinutes - (hourUnit * 60);

        String result = "";
        // The hour part is left out below 60 minutes, but the minute part is always added, so 120
        // minutes gives the hour text for 2 followed by the minute text for 0.
        if (0 < hourUnit)
        {
            result += ResourceUtils.getFormattedString(R.string.route_Section_hour, hourUnit);
        }

        result += ResourceUtils.getFormattedString(R.string.route_Section_min, min);
        return result;
    }

    public SectionType getSectionType()
    {
        return sectionType;
    }

    public NKStopStationData getStopStationData()
    {
        return stopStationData;
    }

    public String getSectionName()
    {
        return this.sectionName;
    }


    /*************************************************************************
     * 順序一覧の表示フラグ作成
     *************************************************************************/
    public boolean isKeyPoint()
    {
        boolean result = false;
        // Returning early on a null type matters, because a switch on a null enum would throw
        // NullPointerException.
        if (this.sectionType == null)
        {
            return result;
        }


        // ======================
        // Sectionidによる判定
        // ======================

        switch (sectionType)
        {
            // Starting, boarding, transferring, alighting, entering or leaving a toll road,
            // passing a via point and arriving count as key points; the pass-through types below
            // do not.
            case START: // 出発地
            case RIDE_ON: // 乗り場区間
            case RIDE_TRANSFER: // 乗換区間
            case RIDE_OFF: // 降り場区間
            case CAR_TOLLWAY_ENTER: // 有料入口区間
            case CAR_TOLLWAY_EXIT: // 有料出口区間
            case GOAL: // 目的地
            case VIA: // 経由地
            {
                result = true;
                break;
            }

            case WALK_PASS: // 徒歩区間
            case RIDE_PASS: // 乗車（移動）区間
            case CAR_FREE_PASS: // 無料区間
            case CAR_TOLLWAY_PASS: // 有料区間
            {
                result = false;
                break;
            }
            // A constant added to SectionType without a case above would end here and count as not
            // a key point.
            default:
                break;
        }

        return result;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public void setDurationMinutes(double durationMinutes)
    {
        this.durationMinutes = durationMinutes;
    }

    public void setSectionName(String sectionName)
    {
        this.sectionName = sectionName;
    }

}
