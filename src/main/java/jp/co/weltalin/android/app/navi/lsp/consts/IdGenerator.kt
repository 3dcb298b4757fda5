/*
 * Pre-increments a counter, so ids start one above the base value.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

class IdGenerator(baseId: Int) {
    private var currentId = baseId

    fun nextId(): Int
        = (++currentId)

    companion object {
        // The first nextId() on this instance returns 101.
        val shared = IdGenerator(100)
    }
}
