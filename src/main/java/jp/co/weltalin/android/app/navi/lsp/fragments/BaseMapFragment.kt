/*
 * Adds access to the host MainActivity's map view fragment, which is null under any other host.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import androidx.annotation.LayoutRes

abstract class BaseMapFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) : BaseFragment(contentLayoutId) {

    protected val mapViewFragment: MapViewFragment?
        get() = mainActivity?.getMapViewFragment()
}
