/*
 * Holds an optional start and end time and tells whether a given time falls between them, with
 * both ends inclusive. A missing end leaves that side open. Both values are written to a Parcel as
 * boxed Longs, so null survives the round trip.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * アップデート表示 期間指定
 */
public class Period implements Parcelable {
    /**
     * Both times are compared directly with the value passed to matches, so they must use the same
     * unit and epoch as that value; DisplayCondition passes its now argument.
     */
    private final Long startDate;
    private final Long endDate;

    /**
     * インスタンス生成
     * @param startDate 表示開始時刻
     * @param endDate 表示終了時刻
     */
    public Period(Long startDate, Long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * 期間指定があり、期間外の場合はfalse
     * startが現在時刻より後または現在時刻がendより後の場合
     * @param date システムの現在時間
     * @return すべての条件で対象が一致する場合にtrue、それ以外はfalse
     */
    public boolean matches(long date) {
        // With start 1000 and end 2000, times 1000 and 2000 both match while 999 and 2001 do not.
        // If start is after end, no time matches.
        return (startDate == null || date >= startDate)
            && (endDate == null || date <= endDate);
    }

    @Override
    public String toString() {
        return "Period{" +
            "startDate=" + startDate +
            ", endDate=" + endDate +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Period period = (Period) o;
        return Objects.equals(startDate, period.startDate) &&
            Objects.equals(endDate, period.endDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startDate, endDate);
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startDate);
        dest.writeValue(endDate);
    }

    protected Period(Parcel in) {
        startDate = (Long) in.readValue(Long.class.getClassLoader());
        endDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}
