/*
 * Feeds a ViewPager2 with one video guide page for each ViewType constant. The constants are used
 * in declaration order, so page 0 is HOME_REGISTRATION and page 5 is REGISTRATION_SPOT.
 * createFragment maps a page position to its constant with fromPosition and builds the page from
 * it. getItemCount is the number of constants, so adding, removing or reordering constants changes
 * the pages with no other edits.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.weltalin.android.app.navi.lsp.fragments.VideoGuideContentsFragment
import jp.co.weltalin.android.apps.map.R

/**
 * 動画ガイドページ 表示アダプター
 */
class VideoGuideAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * ページの表示内容を指定する
     */
    enum class ViewType(
        @StringRes val overview: Int,
        @StringRes val description: Int,
        @RawRes val media: Int,
        val ultContentsType: String,
    ) {
        /**
         * Each constant bundles the overview text, the description text, the raw video and an
         * ultContentsType string, all handed to the page fragment together.
         */
        HOME_REGISTRATION(
            R.string.video_guide_home_registration_overview,
            R.string.video_guide_home_registration_description,
            R.raw.video_guide_media_home_registration,
            "ghomereg",
        ),
        OFFLINE_MAP(
            R.string.video_guide_offline_map_overview,
            R.string.video_guide_offline_map_description,
            R.raw.video_guide_media_offline_map,
            "gsafe",
        ),
        POI_SEARCH(
            R.string.video_guide_poi_search_overview,
            R.string.video_guide_poi_search_description,
            R.raw.video_guide_media_poi_search,
            "gsearch",
        ),
        THEME(
            R.string.video_guide_theme_overview,
            R.string.video_guide_theme_description,
            R.raw.video_guide_media_theme,
            "gtheme",
            ),
        ROUTE_NAVIGATION(
            R.string.video_guide_route_navigation_overview,
            R.string.video_guide_route_navigation_description,
            R.raw.video_guide_media_route_navigation,
            "groute",
            ),
        REGISTRATION_SPOT(
            R.string.video_guide_registration_spot_overview,
            R.string.video_guide_registration_spot_description,
            R.raw.video_guide_media_registration_spot,
            "glogin",
        );

        /**
         * fromPosition indexes the values() array, so a position outside 0..5, such as 6, throws
         * ArrayIndexOutOfBoundsException. values() also builds a new array on each call.
         */
        companion object {
            /**
             * 表示位置に該当する EnumType を返す
             *
             * @param pos 0から始まる位置情報
             */
            fun fromPosition(pos: Int) = values()[pos]
        }
    }

    override fun createFragment(position: Int): Fragment {
        // ViewPager2 asks only for positions from 0 to getItemCount() - 1, which always fall
        // inside the enum's range.
        return VideoGuideContentsFragment.createFragment(ViewType.fromPosition(position))
    }

    override fun getItemCount(): Int {
        // Ties the page count to the enum, so every constant gets exactly one page.
        return ViewType.values().size
    }
}
