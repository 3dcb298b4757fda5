/*
 * Holds an Android SDK level rule with an optional inclusive min and max and an optional list of
 * allowed levels, and tests a device's level against it. A null part sets no limit, so an Os with
 * all parts null accepts every level. It is written to and read from a Parcel in the order min,
 * max, list.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * リクエストに含まれるAndroid OSの判定条件
 */
public class Os implements Parcelable {
    private final Integer min;
    private final Integer max;
    private final List<Integer> versionList;

    /**
     * インスタンス生成
     * @param min 最小 sdkInt
     * @param max 最大 sdkInt
     * @param versionList 対象 sdkInt 一覧
     */
    public Os(Integer min, Integer max, List<Integer> versionList) {
        this.min = min;
        this.max = max;
        // The list reference is stored as given, so the caller's later edits to it affect
        // matching.
        this.versionList = versionList;
    }

    /**
     * 判定条件にOSバージョンが一致するか判定
     * @param sdkInt 判定対象のsdkInt
     * @return すべての条件で対象が一致する場合にtrue、それ以外はfalse
     */
    public boolean matches(int sdkInt) {
        // Every present limit must pass: with min 26 and list [28, 33], level 33 passes, 27 fails
        // the list and 24 fails min. An empty non-null list rejects every level.
        return (min == null || sdkInt >= min)
            && (max == null || sdkInt <= max)
            && (versionList == null || versionList.contains(sdkInt));
    }

    @Override
    public String toString() {
        return "Os{" +
            "min=" + min +
            ", max=" + max +
            ", versionList=" + versionList +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Os os = (Os) o;
        return Objects.equals(min, os.min) &&
            Objects.equals(max, os.max) &&
            Objects.equals(versionList, os.versionList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, versionList);
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue and writeList keep nulls, so absent limits come back as null from the Parcel
        // constructor.
        dest.writeValue(min);
        dest.writeValue(max);
        dest.writeList(versionList);
    }

    protected Os(Parcel in) {
        min = (Integer) in.readValue(Integer.class.getClassLoader());
        max = (Integer) in.readValue(Integer.class.getClassLoader());
        // readArrayList returns null when a null list was written, which keeps the no-list case.
        versionList = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<Os> CREATOR = new Creator<Os>() {
        @Override
        public Os createFromParcel(Parcel in) {
            return new Os(in);
        }

        @Override
        public Os[] newArray(int size) {
            return new Os[size];
        }
    };
}
