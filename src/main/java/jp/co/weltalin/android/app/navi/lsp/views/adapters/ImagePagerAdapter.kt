/*
 * Builds ViewPager pages from viewPagerImages, each a cover image whose height is 32% of the
 * visible content height. instantiateItem inflates a page, attaches it to the container and
 * returns the root view as its key. isViewFromObject matches views against that key, and
 * destroyItem detaches it. Only the page at index 5 shows the "more" group and, when tapped, opens
 * the image list screen with allImages and entity.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.PagerAdapter
import jp.co.weltalin.android.app.navi.lsp.fragments.ImageListFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 画像リストAdapter
 */
class ImagePagerAdapter(
    private val mainActivity: MainActivity,
    private val viewPagerImages: List<ImageEntity_>,
    private val allImages: List<ImageEntity_>,
    private val entity: PoiResultEntity
) : PagerAdapter() {

    /**
     * obj is the root layout returned by instantiateItem, so the cast to View holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return viewPagerImages.count()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout =
            LayoutInflater.from(container.context).inflate(R.layout.event_detail_image_cover, container, false)
        // The page is attached here because PagerAdapter leaves adding pages to the container to
        // the adapter.
        container.addView(layout)
        val coverImage: ImageView = layout.findViewById(R.id.cover_feature_image)
        val moreImageView: Group = layout.findViewById(R.id.show_other_image_group)
        val image = viewPagerImages[position].image

        // An image with a null displayarea is loaded as a plain image; otherwise it is loaded as a
        // circle image, with 0 as the last argument in both cases.
        if (image.displayarea == null) {
            ViewUtils.loadImageWithResId(container.context, coverImage, image.normal, 0)
        } else {
            ViewUtils.loadCircleImageWithResId(container.context, coverImage, image.normal, 0)
        }

        // Only the sixth page gets the click handler and the visible group, so with fewer than six
        // images no page does. Other pages keep the group's visibility from the layout.
        if (position == 5) {
            layout.setOnClickListener(this::openImageList)
            moreImageView.visibility = View.VISIBLE
        }
        // 表示されているコンテンツ領域の32%の高さを設定
        ScreenUtils.setViewHeight(
            (ScreenUtils.getVisibleContentHeight(mainActivity) * 0.32f).toInt(),
            coverImage
        )
        // This view is the key object later passed to isViewFromObject and destroyItem.
        return layout
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * v is unused; the signature matches View.OnClickListener so the method can be passed as a
     * reference.
     */
    private fun openImageList(v: View) {
        // 一覧表示をShowする
        ImageListFragment.open(mainActivity, allImages, entity)
    }
}
