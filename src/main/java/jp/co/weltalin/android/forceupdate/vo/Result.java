package jp.co.weltalin.android.forceupdate.vo;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

/**
 * 生成状態
 * @param <T> valueの型
 */
public class Result<T> {
    /** 取得状態 */
    public enum State {
        /** 生成中 */
        LOADING,
        /** 設定情報の取得に成功 */
        SUCCESS,
        /** 設定情報の取得に失敗 */
        FAILED,
    }

    private final State state;
    private final T value;
    private final ForceUpdateException error;

    /**
     * Only FAILED carries an error. LOADING has neither value nor error, and SUCCESS may still
     * hold a null value.
     */
    private Result(State state, T value, ForceUpdateException error) {
        this.state = state;
        this.value = value;
        this.error = error;
    }

    /**
     * 取得失敗
     * @param error エラー内容
     * @return 生成したResultインスタンス
     * @param <T> valueの型
     */
    public static <T> Result<T> failed(ForceUpdateException error) {
        return new Result<>(State.FAILED, null, error);
    }

    /**
     * 生成中
     * @return 生成したResultインスタンス
     * @param <T> valueの型
     */
    public static <T> Result<T> loading() {
        return new Result<>(State.LOADING, null, null);
    }

    /**
     * 取得成功
     * @param value valueの値
     * @return 生成したResultインスタンス
     * @param <T> valueの型
     */
    public static <T> Result<T> success(T value) {
        return new Result<>(State.SUCCESS, value, null);
    }

    /**
     * エラー内容を取得
     * @return エラー内容
     */
    public ForceUpdateException getError() {
        return error;
    }

    /**
     * 結果となるインスタンスを取得
     * errorが設定されている場合はnull
     * @return 結果のインスタンス
     */
    public T getValue() {
        return value;
    }

    /**
     * 生成状態の取得
     * @return 生成状態
     */
    public State getState() {
        return this.state;
    }
}
