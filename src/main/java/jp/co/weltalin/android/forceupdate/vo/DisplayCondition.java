/*
 * Gathers the conditions under which an update dialog may be shown: OS level, app version, custom
 * values, a time period, and a display count and interval. fromJson parses a JSONObject through
 * CampaignRule and copies each present sub-rule into the matching value class. It turns parse
 * failures into a FORMAT ForceUpdateException. matches then checks the device's SDK level, app
 * version code and the current time. Custom, displayCount and displayInterval are stored and
 * passed through a Parcel but are not tested there.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Objects;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

import model.CampaignRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アップデート表示判定条件クラス
 */
public class DisplayCondition implements Parcelable {
    private final Os os;
    private final App app;
    private final Custom custom;
    private final Period period;
    /**
     * Both counts are boxed so a missing value stays null; this class only stores them.
     */
    private final Integer displayCount;
    private final Integer displayInterval;

    /**
     * インスタンス生成
     * @param os OSバージョン条件
     * @param app アプリバージョン条件
     * @param custom カスタム条件
     * @param period 期間条件
     * @param displayCount 表示回数
     * @param displayInterval 表示間隔
     */
    public DisplayCondition(Os os, App app, Custom custom, Period period, Integer displayCount, Integer displayInterval) {
        this.os = os;
        this.app = app;
        this.custom = custom;
        this.period = period;
        this.displayCount = displayCount;
        this.displayInterval = displayInterval;
    }

    /**
     * JSONデータを元にインスタンス生成
     * @param data JSONデータ
     * @return 生成したインスタンス
     * @throws ForceUpdateException データが不正な場合に発生
     */
    static DisplayCondition fromJson(JSONObject data) throws ForceUpdateException {
        try {
            // A null rule means there is no condition, and the method returns null;
            // UpdateInfo.isDisplayable treats a null condition as always showable.
            CampaignRule rule = CampaignRule.fromJson(data);
            if (rule == null) {
                return null;
            }
            // Each absent sub-rule stays null, which matches treats as no limit for that part.
            Os os = rule.os == null ? null
                : new Os(rule.os.min, rule.os.max, rule.os.versionList);
            App app = rule.app == null ? null
                : new App(rule.app.min, rule.app.max, rule.app.versionList);
            Custom custom = rule.custom == null ? null
                : new Custom(rule.custom.innerMap);
            Period period = rule.period == null ? null
                : new Period(rule.period.startDate, rule.period.endDate);
            return new DisplayCondition(os, app, custom, period, rule.displayCount, rule.displayInterval);
        } catch (ClassCastException | JSONException | ParseException e) {
            throw ForceUpdateException.invalidFormat("displayCondition", data.toString(), e);
        }
    }

    /**
     * ダイアログの表示可能判定
     * @param versionInfo アプリバージョン情報
     * @param now システム現在時刻（表示期間判定用）
     * @return 表示可能時に true、表示不可の場合に false
     */
    public boolean matches(VersionInfo versionInfo, long now) {
        // Checks run left to right and stop at the first failure; e.g. sdkInt 30 against an Os
        // with max 29 returns false without testing app or period. A VersionInfo whose package
        // lookup failed reports version code -1, which fails any app min of 0 or more.
        return (os == null || os.matches(versionInfo.getSdkInt()))
            && (app == null || app.matches(versionInfo.getVersionCode()))
            && (period == null || period.matches(now));
    }

    @Override
    public String toString() {
        return "DisplayCondition{" +
            "os=" + os +
            ", app=" + app +
            ", custom=" + custom +
            ", period=" + period +
            ", displayCount=" + displayCount +
            ", displayInterval=" + displayInterval +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisplayCondition that = (DisplayCondition) o;
        return Objects.equals(os, that.os) &&
            Objects.equals(app, that.app) &&
            Objects.equals(custom, that.custom) &&
            Objects.equals(period, that.period) &&
            Objects.equals(displayCount, that.displayCount) &&
            Objects.equals(displayInterval, that.displayInterval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(os, app, custom, period, displayCount, displayInterval);
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order os, app, custom, period, count, interval must match the reads in the
        // Parcel constructor. writeParcelable records null parts, so absent conditions come back
        // as null.
        dest.writeParcelable(os, flags);
        dest.writeParcelable(app, flags);
        dest.writeParcelable(custom, flags);
        dest.writeParcelable(period, flags);
        dest.writeValue(displayCount);
        dest.writeValue(displayInterval);
    }

    protected DisplayCondition(Parcel in) {
        // Each part is read with its own class's loader so the nested Parcelable types can be
        // rebuilt.
        os = in.readParcelable(Os.class.getClassLoader());
        app = in.readParcelable(App.class.getClassLoader());
        custom = in.readParcelable(Custom.class.getClassLoader());
        period = in.readParcelable(Period.class.getClassLoader());
        displayCount = (Integer) in.readValue(Integer.class.getClassLoader());
        displayInterval = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<DisplayCondition> CREATOR = new Creator<DisplayCondition>() {
        @Override
        public DisplayCondition createFromParcel(Parcel in) {
            return new DisplayCondition(in);
        }

        @Override
        public DisplayCondition[] newArray(int size) {
            return new DisplayCondition[size];
        }
    };
}
