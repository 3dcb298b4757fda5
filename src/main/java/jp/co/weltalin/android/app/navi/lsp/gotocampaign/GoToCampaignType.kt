package jp.co.weltalin.android.app.navi.lsp.gotocampaign

/**
 * Go To キャンペーン種別
 */
internal enum class GoToCampaignType {
    /**
     * Reordering entries changes their ordinal values.
     */
    TRAVEL,
    EAT,
    EVENT,
}
