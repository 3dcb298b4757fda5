/*
 * Open fragment base that forwards an optional content layout id to Fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

open class ViewCacheFragment(@LayoutRes contentLayoutId: Int = 0) :
    Fragment(contentLayoutId)
