/*
 * Overlay base whose dismiss removes itself through a parent fragment transaction.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

abstract class OverlayFragment : BaseFragment() {

    protected open fun dismiss() {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()
    }
}
