/*
 * Holds a version-code rule made of an optional inclusive min and max and an optional list of
 * allowed codes, and tests an app's version code against it. Each part that is null is skipped, so
 * an App with all three parts null matches every code. It can pass through a Parcel; the write
 * order min, max, list must match the read order in the Parcel constructor.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * リクエストに含まれるアプリの判定条件
 */
public class App implements Parcelable {
    private final Integer min;
    private final Integer max;
    private final List<Integer> versionList;

    /**
     * インスタンス生成
     * @param min 最小バージョン番号
     * @param max 最大バージョン番号
     * @param versionList 対象バージョン番号一覧
     */
    public App(Integer min, Integer max, List<Integer> versionList) {
        this.min = min;
        this.max = max;
        // The list reference is kept as given, so later changes to it by the caller change what
        // matches.
        this.versionList = versionList;
    }

    /**
     * 判定条件にバージョン番号が一致するか判定
     * @param versionCode 判定対象のバージョン番号
     * @return すべての条件で対象が一致する場合にtrue、それ以外はfalse
     */
    public boolean matches(int versionCode) {
        // All given limits must hold together: with min 10, max 20 and list [15, 30], code 15
        // matches, 30 fails max and 12 fails the list. An empty non-null list matches no code.
        return (min == null || versionCode >= min)
            && (max == null || versionCode <= max)
            && (versionList == null || versionList.contains(versionCode));
    }

    @Override
    public String toString() {
        return "App{" +
            "min=" + min +
            ", max=" + max +
            ", versionList=" + versionList +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        App that = (App) o;
        return Objects.equals(min, that.min) &&
            Objects.equals(max, that.max) &&
            Objects.equals(versionList, that.versionList);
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
        // writeValue keeps null for the boxed limits, so a missing limit is still missing after a
        // round trip.
        dest.writeValue(min);
        dest.writeValue(max);
        dest.writeList(versionList);
    }

    protected App(Parcel in) {
        min = (Integer) in.readValue(Integer.class.getClassLoader());
        max = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null list is restored as null, meaning no limit on versions.
        versionList = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
