package jp.co.weltalin.android.app.map.multitask.tabs

/**
 * Pairs a tab fragment type with its optional parameter, and is itself usable as a TabParam.
 */
data class FragmentInfo<T: TabParam>(
    val type: TabFragmentType,
    val param: T? = null
): TabParam
