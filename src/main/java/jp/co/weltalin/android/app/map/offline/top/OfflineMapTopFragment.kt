package jp.co.weltalin.android.app.map.offline.top

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.weltalin.android.app.map.offline.top.pagercontent.OfflineMapViewPagerContentFragment
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.apps.map.R

/**
 * Start destination of offline_map_navigation: one page for the home place and one for the work
 * place (OfflineMapViewPagerContentFragment.HomeFragment / WorkFragment), each tab titled with
 * the place type's name. The pages navigate on through OfflineMapTopFragmentDirections.
 */
class OfflineMapTopFragment : Fragment(R.layout.fragment_offline_map_top) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager2>(R.id.offline_map_top_pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = PLACE_TYPES.size

            override fun createFragment(position: Int): Fragment =
                if (PLACE_TYPES[position] == PlaceType.HOME) {
                    OfflineMapViewPagerContentFragment.HomeFragment()
                } else {
                    OfflineMapViewPagerContentFragment.WorkFragment()
                }
        }
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.offline_map_top_tabs), pager) { tab, position ->
            tab.text = PLACE_TYPES[position].getName()
        }.attach()
    }

    private companion object {
        val PLACE_TYPES = listOf(PlaceType.HOME, PlaceType.WORK)
    }
}
