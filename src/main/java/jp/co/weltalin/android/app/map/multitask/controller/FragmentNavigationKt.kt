/*
 * Extension functions on MainActivity that open a fragment by class: openFragment passes to
 * launchFragment, which creates the fragment, attaches the parameter's bundle and hands the
 * instance to openOuterFragment; both can-checks return false unconditionally.
 */
@file:JvmName("FragmentNavigationKt")

package jp.co.weltalin.android.app.map.multitask.controller

import androidx.fragment.app.Fragment

import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.apps.mic.maps.MainActivity

fun MainActivity.canOpenFragment(fragment: Fragment): Boolean {
    return false
}

fun <T: TabParam> MainActivity.openFragment(
    fragment: Class<out Fragment>,
    args: T? = null,
    popUpToTarget: Boolean = true
) {
    launchFragment(fragment, args)
}

fun MainActivity.canGoBack(): Boolean {
    return false
}

fun <T: TabParam> MainActivity.launchFragment(
    fragmentClass: Class<out Fragment>,
    args: T?
) {
    // newInstance needs an accessible no-argument constructor, and any reflection failure
    // propagates to the caller.
    val instance = fragmentClass.newInstance()
    // With null args the fragment gets no arguments at all, so no start time is recorded.
    instance.arguments = args
        ?.toBundle()
        ?.also { it.putLong("BaseFragment.startTime", System.currentTimeMillis()) }
    openOuterFragment(instance)
}
