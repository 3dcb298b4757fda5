package jp.co.weltalin.android.app.navi.lsp.crime

/**
 * 防犯情報の通知に表記するテキスト生成の結果
 * @property date 通知の日付文字列（yyyyMMdd形式）
 * @property areaType 対象地域の種類（home, current, pref, border）
 * @property title 対象地域（通知タイトル）
 * @property text 通知のテキスト
 * @property mapTitle マップ画面のタイトル
 * @property mapSubTitle マップ画面のサブタイトル
*/
data class CrimeText(
        val date: String,
        val areaType: String,
        val title: String,
        val text: String,
        val mapTitle: String,
        val mapSubTitle: String
)
