package jp.co.weltalin.android.app.navi.lsp.gotocampaign

/**
 * Go To キャンペーン種別
 */
enum class GoToCampaignType {
    /**
     * Reordering entries changes their ordinal values.
     */
    TRAVEL,
    EAT,
    EVENT,
}
