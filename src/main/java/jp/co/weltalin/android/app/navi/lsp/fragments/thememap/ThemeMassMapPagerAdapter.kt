/*
 * Supplies a ViewPager with one ThemeMassMapPoiCardFragment per POI feature, in list order, each
 * given the shared listener, origin type and the entity's theme map id.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page resumed. The adapter also
 * records every fragment it creates by position and the page last made primary, so callers can
 * reach individual cards.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity

class ThemeMassMapPagerAdapter(
    private val poiFeatures: List<ThemeMassPoiFeature>,
    fm: FragmentManager,
    private val mapFromType: String,
    private val listener: ThemeMassDetailFragmentOpener,
    private val mapEntity: MassThemeMapEntity?
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * This holds the last card fragment passed to setPrimaryItem; other objects leave it unchanged.
     */
    private var currentFragment: ThemeMassMapPoiCardFragment? = null
    /**
     * This is filled only by getItem; a later getItem for the same position replaces that entry.
     */
    private val fragmentsByPosition: MutableMap<Int, Fragment> = mutableMapOf()

    override fun getCount(): Int {
        return poiFeatures.size
    }

    override fun getItem(position: Int): Fragment {
        val feature = poiFeatures[position]
        val fragment = ThemeMassMapPoiCardFragment.newInstance(feature, mapFromType, mapEntity?.themeMapId)
        fragmentsByPosition[position] = fragment
        fragment.setListener(listener)
        return fragment
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is discarded and
     * rebuilt through getItem.
     */
    override fun getItemPosition(obj: Any): Int {
        return -2
    }

    /**
     * The base call runs for every object, so the type check only affects currentFragment.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is ThemeMassMapPoiCardFragment) {
            currentFragment = obj
        }
        super.setPrimaryItem(container, position, obj)
    }

    fun getCurrentFragment(): ThemeMassMapPoiCardFragment? {
        return currentFragment
    }

    /**
     * This returns the adapter's own map, so fragments created later by getItem appear in it too.
     */
    fun getFragments(): Map<Int, Fragment> {
        return fragmentsByPosition
    }

    fun getPoiFeatures(): List<ThemeMassPoiFeature> {
        return poiFeatures
    }

}
