/*
 * Each constant holds one or more Japanese guidance sentences in voiceText, plus an isJingle flag.
 * The enum never picks among the sentences, so choosing which entry to use is left to callers.
 * START and BACKGROUND are the only constants with isJingle false; every other constant sets it
 * true.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

enum class NaviVoiceType constructor(val voiceText: Array<String>, val isJingle: Boolean) {
    START(
            arrayOf(
                    "地図は立ち止まってからご確認ください。",
                    "徒歩でのナビを開始します。よろしくお願いいたします。",
                    "進行方向をご確認いただき、気をつけてお進みください。"
            ),
            false
    ),

    GOAL(
            arrayOf(
                    "目的地付近に到着しました。",
                    "目的地付近に到着しました。ご利用、ありがとうございました。",
                    "目的地付近に到着しました。お疲れ様でした。",
                    "目的地付近に到着しました。大変お疲れ様でした。"
            ),
            true
    ),

    /**
     * Each of these three variants also ends by saying that guidance is over, which the GOAL
     * sentences do not.
     */
    GOAL_TRANSIT(
            arrayOf(
                    "駅入り口付近に到着しました。ご利用、ありがとうございました。案内を終了します。",
                    "駅入り口付近に到着しました。お疲れ様でした。案内を終了します。",
                    "駅入り口付近に到着しました。大変お疲れ様でした。案内を終了します。"
            ),
            true
    ),

    VIRTUAL(
            arrayOf(
                    "歩道に出てください"
            ),
            true
    ),

    VIRTUAL_TRANSIT(
            arrayOf(
                    "出口から歩道に出てください"
            ),
            true
    ),

    REROUTE(
            arrayOf(
                    "ルートを変更しました"
            ),
            true
    ),

    BACKGROUND(
            arrayOf(
                    "音声案内を続けます"
            ),
            false
    ),

    NORMAL(
            arrayOf(
                    ""
            ),
            true
    ),
}
