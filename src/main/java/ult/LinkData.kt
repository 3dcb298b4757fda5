package ult

/**
 * One block of links of a screen for the click log: the block's name (sec) and, for each link, its
 * name (slk) and position (pos).
 */
class LinkData(val sec: String) {
    data class SlkPos(val slk: String, val pos: String)

    private val items = mutableListOf<SlkPos>()

    val slkPosList: List<SlkPos>
        get() = items.toList()

    fun addSlkPos(slk: String, pos: String) {
        items += SlkPos(slk, pos)
    }
}
