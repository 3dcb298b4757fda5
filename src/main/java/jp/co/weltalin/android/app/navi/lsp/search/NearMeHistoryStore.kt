/*
 * Maps near-me search types to two history tags and back again. CHAIN gets the chain tag, and any
 * other type, null included, gets the genre tag.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.consts.NearMeType

class NearMeHistoryStore(context: Context) : HistoryStore(context) {

    override fun getHistoryTag(type: String?): String {
        return if (NearMeType.CHAIN.type == type) {
            TYPE_NAME_CHAIN
        } else {
            TYPE_NAME_GENRE
        }
    }

    companion object {
        const val TYPE_NAME_GENRE = "nearme_genre"
        const val TYPE_NAME_CHAIN = "nearme_chain"

        /**
         * Reverses getHistoryTag; any unknown tag, null included, returns null. Every non-chain
         * type was stored under the genre tag, so all of them come back as GENRE.
         */
        fun fromTag(type: String?): NearMeType? {
            return when (type) {
                TYPE_NAME_GENRE -> NearMeType.GENRE
                TYPE_NAME_CHAIN -> NearMeType.CHAIN
                else -> null
            }
        }
    }
}
