/*
 * Formats whole seconds as zero-padded minutes and seconds, dropping any full hours: 3725 gives
 * "02:05".
 */
package app.util2

/**
 * 時間部分を除いた「mm:ss」形式の文字列に変換する
 */
fun Int.formatSeconds(): String {
    val hours = this / 3600
    val minutes = (this - 3600*hours) / 60
    val seconds = this - 3600*hours - 60*minutes
    var answer = ""
    if (minutes<10) answer += "0"
    answer += "$minutes:"
    if (seconds<10) answer += "0"
    answer += seconds
    return answer
}
