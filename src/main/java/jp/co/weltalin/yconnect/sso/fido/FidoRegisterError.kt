/*
 * Lists the reasons a FIDO registration can fail, and gives each reason the English text that
 * FidoRegisterException uses as its exception message. The exception's predicate methods group
 * these constants: NOT_LOGGED_IN_ERROR, FETCH_SESSION_ERROR and INVALID_COOKIE_ERROR together
 * count as session errors. Only REGISTER_INVALID_STATE_ERROR makes the activity reset the shared
 * FIDO log before it handles the error. The activity itself raises LIFECYCLE_ERROR when a FIDO
 * result arrives without a view model.
 */
package jp.co.weltalin.yconnect.sso.fido

/**
 * The message is passed to the Exception constructor, so it becomes getMessage() of every
 * exception built from the constant.
 */
internal enum class FidoRegisterError(
    val message: String
) {

    /**
     * FIDO新規登録が使用不可
     */
    NOT_AVAILABLE_ERROR("not available error"),

    /**
     * ユーザーがログインしていない
     */
    NOT_LOGGED_IN_ERROR("not logged in error"),

    /**
     * セッションの取得に失敗
     */
    FETCH_SESSION_ERROR("fetch session error"),

    /**
     * Attestation Options の取得に失敗
     */
    FETCH_ATTESTATION_OPTIONS_ERROR("fetch attestation options error"),

    /**
     * Attestation Options のパースに失敗
     */
    PARSE_ATTESTATION_OPTIONS_ERROR("parse attestation options error"),

    /**
     * PendingIntent の発行に失敗
     */
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),

    /**
     * FIDO 新規登録の結果がキャンセル
     */
    REGISTER_RESULT_CANCELED("register result canceled"),

    /**
     * FIDO 新規登録が制約エラーにより失敗
     */
    REGISTER_CONSTRAINT_ERROR("register constraint error"),

    /**
     * FIDO 新規登録が許可されず失敗
     */
    REGISTER_NOT_ALLOWED_ERROR("register not allowed error"),

    /**
     * FIDO 新規登録がタイムアウトにより失敗
     */
    REGISTER_TIMEOUT_ERROR("register timeout error"),

    /**
     * FIDO 新規登録が無効な状態により失敗
     */
    REGISTER_INVALID_STATE_ERROR("register invalid state error"),

    /**
     * Attestation Result の取得に失敗
     */
    REQUEST_ATTESTATION_RESULT_ERROR("request attestation result error"),

    /**
     * 不正なCookie
     */
    INVALID_COOKIE_ERROR("invalid cookie error"),

    /**
     * FIDO新規登録が上限以上で失敗
     */
    LIMIT_OVER_ERROR("limit over error"),

    /**
     * FIDO新規登録がantism上限超過で失敗
     */
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),

    /**
     * キャンセルされた
     */
    REGISTER_CANCEL_ERROR("cancel error"),

    /**
     * ライフサイクルエラー
     */
    LIFECYCLE_ERROR("activity lifecycle error"),

    /**
     * 予期せぬエラー
     */
    UNKNOWN_ERROR("unknown error"),

    /**
     * システムエラー
     */
    SYSTEM_ERROR("system error")
}
