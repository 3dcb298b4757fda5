package route.viewmodel

class ClickTracker {
    /**
     * Data class equality compares both sec and slk strings.
     */
    data class ClickEvent(
        val sec: String,
        val slk: String
    ) {
        companion object {
            private val HED = ClickEvent(sec = "hed", slk = "bckbtn")
            val NEXT_TRAIN_LIST = ClickEvent(sec = "nxttrlst", slk = "nxttr")

            /** The option each position of the next-train list is logged with: the tracker's code. */
            fun current(): Map.Entry<String, String> = java.util.AbstractMap.SimpleEntry("code", ClickTracker().code)
        }
    }

    val code = "1000"
    
    companion object
}
