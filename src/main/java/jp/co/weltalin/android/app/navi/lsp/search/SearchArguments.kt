/*
 * Reads search screen options from a fragment argument Bundle, and createArguments builds such a
 * Bundle under the same keys.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.os.Bundle

class SearchArguments(private val arguments: Bundle?) {

    /**
     * A null Bundle or a missing key gives an empty query rather than null.
     */
    val query: String = arguments?.getString(KEY_SEARCH_QUERY).orEmpty()
    private val openVoiceSearch: Boolean = arguments?.getBoolean(KEY_OPEN_VOICE_SEARCH_FRAG) ?: false
    private val openRouteSearch: Boolean = arguments?.getBoolean("open_route_search") ?: false

    val isOpenVoiceSearch: Boolean
        get() = openVoiceSearch

    companion object {
        const val KEY_OPEN_VOICE_SEARCH_FRAG = "open_voice_search"
        const val KEY_SEARCH_QUERY = "search_query"

        @JvmStatic
        fun createArguments(
            query: String?,
            openVoiceSearch: Boolean
        ): Bundle {
            val bundle = Bundle()
            // A null query is stored as it is, and reading it back gives an empty string.
            bundle.putString(KEY_SEARCH_QUERY, query)
            bundle.putBoolean(KEY_OPEN_VOICE_SEARCH_FRAG, openVoiceSearch)
            return bundle
        }
    }
}
