package jp.co.weltalin.android.app.navi.lsp.livedata;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * 値が同じの場合更新せず、また更新があった際に重複排除をする {@link MutableLiveData} 。
 *
 * @see Objects#equals(Object, Object)
 * @param <T> 値の型。
 */
public final class DistinctMutableLiveData<T> extends MutableLiveData<T> {
    /**
     * コンストラクタ。
     */
    public DistinctMutableLiveData() {}

    /**
     * コンストラクタ。
     *
     * @param defaultValue 最初はこの値を持つ。
     */
    public DistinctMutableLiveData(final T defaultValue) {
        super(defaultValue);
    }

    /**
     * Posted values are compared when they are applied: the post hands the last one to setValue on
     * the main thread, whose guard drops it if it equals the value then. Comparing here, against a
     * value that an earlier post has yet to replace, would drop a later post and keep the earlier.
     */
    @Override
    public void postValue(final T value) {
        super.postValue(value);
    }

    /**
     * A value equal to getValue() by Objects.equals (null equals null) is dropped and never reaches
     * super, so repeated values cause no update.
     */
    @Override
    public void setValue(final T value) {
        if (Objects.equals(value, getValue())) {
            return;
        }
        super.setValue(value);
    }
}
