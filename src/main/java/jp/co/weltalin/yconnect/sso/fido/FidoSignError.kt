package jp.co.weltalin.yconnect.sso.fido

/**
 * FIDO認証のエラー
 */
enum class FidoSignError(val msg: String) {
    /** 端末が対応していない場合 */
    NOT_AVAILABLE_ERROR("not available error"),
    /** ログインしていない場合 */
    NOT_LOGGED_IN_ERROR("not logged in error"),
    /** セッション取得エラー */
    FETCH_SESSION_ERROR("fetch session error"),
    /** 署名オプション取得エラー */
    FETCH_ASSERTION_OPTIONS_ERROR("fetch assertion options error"),
    /** KeyIDが取得できなかった */
    NOT_FOUND_KEYID_ERROR("not found keyId error"),
    /** 署名オプションのパースエラー */
    PARSE_ASSERTION_OPTIONS_ERROR("parse assertion options error"),
    /** PendingIntent発行エラー */
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    /** 署名途中のキャンセル */
    SIGN_RESULT_CANCELED("sign result canceled"),
    /** 署名時の制約エラー */
    SIGN_CONSTRAINT_ERROR("sign constraint error"),
    /** 認証拒否エラー */
    SIGN_NOT_ALLOWED_ERROR("sign not allowed error"),
    /** タイムアウトエラー */
    SIGN_TIMEOUT_ERROR("sign timeout error"),
    /** Cookieが無効 */
    INVALID_COOKIE_ERROR("invalid cookie error"),
    /** 署名結果送信エラー */
    REQUEST_ASSERTION_RESULT_ERROR("request assertion result error"),
    /** アンチスパムレベル継続的エラー */
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    /** 署名キャンセルエラー */
    SIGN_CANCEL_ERROR("sign cancel error"),
    /** ライフサイクルエラー */
    LIFECYCLE_ERROR("activity lifecycle error"),
    /** システムエラー */
    SYSTEM_ERROR("system error");
}
