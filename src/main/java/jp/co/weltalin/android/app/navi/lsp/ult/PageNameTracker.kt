/*
 * Tracks the current page name and the first one set.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

class PageNameTracker {
    private var currentValue: String? = null

    fun getCurrentValue(): String? {
        return currentValue
    }

    fun setCurrentValue(value: String?) {
        currentValue = value.orEmpty()
        if (firstValue.isNullOrEmpty()) {
            firstValue = currentValue
        }
    }

    private var firstValue: String? = null

    fun getFirstValue(): String? {
        return firstValue
    }

    /**
     * reset leaves firstValue as "" rather than null, because the null is stored as "" and copied.
     * The next non-empty name then becomes the first.
     */
    fun reset() {
        firstValue = null
        setCurrentValue(null)
    }
}
