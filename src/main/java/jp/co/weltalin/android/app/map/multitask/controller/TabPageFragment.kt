/*
 * Base class for fragments shown inside a tab. Subclasses declare the title, the type and the
 * parameter used to restore them, and read their typed TabParam from the fragment arguments.
 * requiredFragmentArguments throws an IllegalStateException naming the fragment when it was
 * navigated to without a param.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import androidx.annotation.LayoutRes
import jp.co.weltalin.android.app.map.multitask.tabs.TabDescriptor
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.map.multitask.tabs.getTabParam

/**
 * A superclass of a fragment to display in a tab
 */
abstract class TabPageFragment<T: TabParam>(
    @LayoutRes
    resId: Int = 0
) : TabFragment(resId), TabDescriptor<T> {
    abstract override val tabTitle: String

    abstract override val tabFragmentType: TabFragmentType?

    abstract override val tabParamToRestore: T?

    protected val fragmentArguments: T?
        get() = arguments?.getTabParam()

    @SuppressWarnings("PMD.UnnecessaryNamingRule")
    protected fun requiredFragmentArguments(): T = checkNotNull(fragmentArguments) {
        "$this should navigate with param"
    }
}
