package com.mapbox.promoted.view.mbp

import com.mapbox.promoted.view.MBPPageKey

/**
 * Keeps, per page key, the link to the next page that the last response announced in its "Link"
 * header (rel="next"). A key that was answered without such a link has reached its last page.
 * Used from one thread at a time (the repository's single executor).
 */
class PageLinkCache {

    /** Cached keys; a null value means the last response had no next link. */
    private val links = HashMap<MBPPageKey, String?>()

    /** True while no response for the key has been stored since the last reset. */
    fun isNotCached(key: MBPPageKey): Boolean = !links.containsKey(key)

    /** The next page's URL, or null when none is known. */
    fun getLink(key: MBPPageKey): String? = links[key]

    /** True once a response for the key came without a next link. */
    fun isLastPage(key: MBPPageKey): Boolean = links.containsKey(key) && links[key] == null

    /** Forgets the key, so the next request starts again from the first page. */
    fun reset(key: MBPPageKey) {
        links.remove(key)
    }

    /**
     * Stores the next link of a response. Header names are matched without regard to case; a
     * value may list several links, e.g. `<https://host/a?page=2>; rel="next", <...>; rel="prev"`.
     */
    fun storeLink(key: MBPPageKey, headerFields: Map<String?, List<String>>?) {
        val values = headerFields
            ?.filterKeys { it != null && it.equals("Link", ignoreCase = true) }
            ?.values?.flatten().orEmpty()
        links[key] = values.asSequence()
            .flatMap { it.split(",").asSequence() }
            .mapNotNull { parseNext(it) }
            .firstOrNull()
    }

    private fun parseNext(link: String): String? {
        val parts = link.split(";").map { it.trim() }
        val target = parts.firstOrNull() ?: return null
        if (!target.startsWith("<") || !target.endsWith(">")) return null
        val isNext = parts.drop(1).any { param ->
            val (name, value) = param.split("=", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
            name.equals("rel", ignoreCase = true) && value.trim('"').split(" ").contains("next")
        }
        return if (isNext) target.substring(1, target.length - 1) else null
    }
}
