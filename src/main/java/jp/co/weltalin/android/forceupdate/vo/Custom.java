/*
 * Wraps a string-to-string map of custom values and carries it through a Parcel as a Bundle.
 * Instances are compared by the map's contents. DisplayCondition.matches does not consult it; the
 * map is only stored, compared, printed and parcelled.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * リクエストに含まれるカスタム情報
 */
public class Custom implements Parcelable {
    private final Map<String, String> innerMap;

    /**
     * インスタンス生成
     * @param innerMap カスタム情報に含まれるデータ
     */
    public Custom(Map<String, String> innerMap) {
        // Copies the map into a new HashMap, so later changes by the caller do not show here. A
        // null map throws NullPointerException.
        this.innerMap = new HashMap<>(innerMap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Custom custom = (Custom) o;
        return Objects.equals(innerMap, custom.innerMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(innerMap);
    }

    @Override
    public String toString() {
        return "Custom{" +
            "innerMap=" + innerMap +
            '}';
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is put into the Bundle as a string, and a null value stays null.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : innerMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    protected Custom(Parcel in) {
        // readBundle may return null; the map is then left empty rather than null, so equals,
        // hashCode and toString still work.
        final Bundle bundle = in.readBundle(getClass().getClassLoader());
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
        }
        this.innerMap = map;
    }

    public static final Creator<Custom> CREATOR = new Creator<Custom>() {
        @Override
        public Custom createFromParcel(Parcel in) {
            return new Custom(in);
        }

        @Override
        public Custom[] newArray(int size) {
            return new Custom[size];
        }
    };
}
