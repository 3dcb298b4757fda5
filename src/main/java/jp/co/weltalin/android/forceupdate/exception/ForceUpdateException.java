/*
 * Carries a failure from the update check as a checked exception tagged with one of five Code
 * values, a message and an AreaType. Callers build it only through the static factories, which
 * pick the code and format the message. areaType(...) then wraps an existing exception to attach
 * an area while keeping its code and message. The message and cause are kept in this class's own
 * fields and returned by overridden getters, so the superclass's message and cause stay unset.
 */
package jp.co.weltalin.android.forceupdate.exception;

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

/**
 * アップデート確認(configuration関連)用例外クラス
 */
public class ForceUpdateException extends Exception {
    /**
     * ForceUpdate内の課題点を表すコード
     */
    public enum Code {
        /** 該当するアップデートがない */
        NO_MATCH,
        /** アプリ側の設定不正 */
        APP_CONFIG,
        /** ネットワークエラー */
        NETWORK,
        /** JSONのフォーマットが不正 */
        FORMAT,
        /** その他 */
        UNKNOWN
    }

    /**
     * Set once by the private constructors; every factory supplies one of the five Code values.
     */
    private final Code code;
    private final String message;
    /**
     * Holds AreaType.UNKNOWN unless the exception was made through areaType(...).
     */
    private final AreaType areaType;
    private final Throwable cause;

    private ForceUpdateException(Code code, String message, Throwable cause) {
        // Exceptions built by the factories start with AreaType.UNKNOWN until they are wrapped by
        // areaType(...).
        this(code, message, AreaType.UNKNOWN, cause);
    }

    private ForceUpdateException(Code code, String message, AreaType areaType, Throwable cause) {
        this.code = code;
        this.message = message;
        this.areaType = areaType;
        this.cause = cause;
    }

    /**
     * Returns a new exception rather than changing source, since all fields are final. source
     * becomes the cause, so the original stays reachable through getCause(). source must not be
     * null.
     */
    public static ForceUpdateException areaType(AreaType areaType, ForceUpdateException source) {
        return new ForceUpdateException(source.getCode(), source.getMessage(), areaType, source);
    }

    public AreaType getAreaType() {
        return areaType;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * アプリの設定が不正
     * @param message メッセージ
     * @param cause 設定が不正と判断するに至った原因
     * @return 生成した例外
     */
    public static ForceUpdateException configurationFailed(String message, Throwable cause) {
        return new ForceUpdateException(
            Code.APP_CONFIG,
            message,
            cause
        );
    }

    /**
     * リクエストのJSONフォーマットが不正
     * @param fieldName 不正だと判断したフィールド名
     * @param failedValue 不正なデータとして判断された値
     * @param cause データの取得に失敗した原因
     * @return 生成した例外
     */
    public static ForceUpdateException invalidFormat(String fieldName, String failedValue, Throwable cause) {
        // The message joins the field name and the value, e.g. fieldName "button" and value "{}"
        // give "buttonの値が不正です:{}".
        return new ForceUpdateException(
            Code.FORMAT,
            fieldName + "の値が不正です:" + failedValue,
            cause
        );
    }

    /**
     * ネットワークで問題発生
     * @param statusCode 問題が発生したネットワーク通信のステータスコード
     * @param cause 通信に失敗した原因
     * @return 生成した例外
     */
    public static ForceUpdateException networkFailed(int statusCode, Throwable cause) {
        // The status is appended to the message, e.g. 503 gives "通信に失敗しました HTTP status: 503".
        return new ForceUpdateException(
            Code.NETWORK,
            "通信に失敗しました HTTP status: " + statusCode,
            cause
        );
    }

    /**
     * アップデートが不要
     * <p>
     * 現在のバージョンに対して、該当するアップデート情報がありませんでした。
     * </p>
     * @return 生成した例外
     */
    public static ForceUpdateException nomatch() {
        // Carries no cause, so getCause() on this exception returns null.
        return new ForceUpdateException(
            Code.NO_MATCH,
            "該当するアップデートはありません",
            null
        );
    }

    /**
     * ForceUpdate内の原因不明の例外
     * @param cause 問題が発生した原因
     * @return 生成した例外
     */
    public static ForceUpdateException unknown(Throwable cause) {
        return new ForceUpdateException(
            Code.UNKNOWN,
            "原因不明のエラーが発生しました",
            cause
        );
    }
}
