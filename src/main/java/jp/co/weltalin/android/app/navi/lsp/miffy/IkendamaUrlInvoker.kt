/*
 * Builds the support page link for an entry point. The entry name, the device's user agent and any
 * running experiment ids all go into one comma-separated id query parameter.
 */
package jp.co.weltalin.android.app.navi.lsp.miffy

import android.content.Context
import android.net.Uri
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.utils.UserAgentProvider

object IkendamaUrlInvoker {

  enum class From {
    SETTING,
    REVIEW,
    NOTICE,
  }

  /**
   * 試験中のエクスペリメント ID群を取得し、サポートに伝播する情報に含める
   */
  @JvmStatic
  fun buildSupportUrl(
    context: Context?,
    from: From
  ): String {
    // With no context, neither the user agent nor the experiment ids can be read, so the bare page
    // link is returned with no id parameter.
    if (context == null) return "https://support.example/voc/s/map-appandroid"
    val experimentIds = Miffy.loadExperiments(context)
    val idsForIkendama = mutableListOf<String>()
    from.name.lowercase(Locale.ROOT).let {
      idsForIkendama.add(it)
    }
    val ua = UserAgentProvider.getUserAgent(context)
    // Commas in the user agent become spaces so they can't be confused with the separators added
    // by joinToString, giving for REVIEW id=review,<agent>,<experiments>.
    idsForIkendama.add(ua.replace(",", " "))
    if (!experimentIds.isNullOrBlank()) {
      idsForIkendama.add(experimentIds)
    }
    return Uri.Builder()
      .scheme("https").authority("support.example").appendPath("voc").appendPath("s")
      .appendPath("map-appandroid")
      .appendQueryParameter("id", idsForIkendama.joinToString(","))
      .toString()
  }

}
