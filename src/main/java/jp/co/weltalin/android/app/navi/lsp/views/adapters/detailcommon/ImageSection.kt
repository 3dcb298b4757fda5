/*
 * Binds the photo module of a place detail screen. With no images it hides the whole item.
 * Otherwise it sets a title carrying the image count, wires the footer to open the full image
 * list, and fills up to six thumbnail cells. A seventh image turns on a "more" label that also
 * opens the list. Each bound thumbnail is made square after layout and opens a paging image viewer
 * at its own index, and footer and "more" clicks are logged.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import predraw.LayoutWaitCallback
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.detail.click.DetailClickTracker
import app.favorite.PlaceTextFormatter
import jp.co.weltalin.android.app.navi.lsp.fragments.ImageListFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import strings.StringUtils2

class ImageSection(
        private val activity: MainActivity,
        private val tracker: DetailClickTracker,
        private val loggerManager: CustomLoggerManager,
) {
    /**
     * Shared formatter for the count title and the "more" label, built from the activity's base
     * context.
     */
    private var imageFormatter = PlaceTextFormatter(activity.baseContext)

    fun bind(holder: Image001Holder, moduleEntity: ModuleEntity, poiResultEntity: PoiResultEntity) {
        val imageEntityList = moduleEntity.contents.images
        if (imageEntityList.isEmpty()) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            holder.poiImageFooter.setOnClickListener {
                ImageListFragment.open(activity, imageEntityList, poiResultEntity)
                loggerManager.logClick("phtlst", "all", 0)
            }
            holder.poiImageTitle.text = imageFormatter.appendCountText(holder.poiImageTitle.resources.getString(R.string.fragment_place_image), imageEntityList.size)
            // Only the first six thumbnails are bound; the rest are reached through the "more" label
            imageEntityList.forEachIndexed { index, imageEntity ->
                if (index == 6) {
                    holder.imageAddText.visibility = View.VISIBLE
                    holder.imageAddText.text = imageFormatter.formatMoreImageText(imageEntityList.size - 6 + 1)
                    holder.imageAddText.setOnClickListener {
                        ImageListFragment.open(activity, imageEntityList, poiResultEntity)
                        loggerManager.logClick("phtlst", "more", 0)
                    }
                    return
                }
                // imageParents and images are read at the same index, so both need entries for
                // indexes 0 to 5.
                bindImage(holder.imageParents[index], holder.images[index], index, imageEntity, imageEntityList, poiResultEntity)
            }
        }
    }

    private fun bindImage(layout: RelativeLayout, imageView: ImageView, index: Int, imageEntity: ImageEntity_, imageEntityList: List<ImageEntity_>, poiResultEntity: PoiResultEntity) {
        // The cell is made visible even when its thumbnail URL is null or empty; in that case no
        // image is loaded and no click is set.
        layout.visibility = View.VISIBLE
        imageEntity.image?.thumbnail?.let { url ->
            if (!StringUtils2.isEmpty(url)) {
                // Make the cell square once its width is known, then load the thumbnail at that size
                LayoutWaitCallback(layout) {
                    // Height is set to the measured width so the cell is square, and that same
                    // width is used for both load dimensions.
                    layout.layoutParams.height = layout.width
                    val w = layout.width
                    layout.requestLayout()
                    // A non-null displayarea loads the image as a circle instead of at the fixed w
                    // by w size.
                    if (imageEntity.image.displayarea == null) {
                        ViewUtils.loadImageFixedSize(activity.baseContext, imageView, url, w, w)
                    } else {
                        ViewUtils.loadCircleImage(activity.baseContext, imageView, url)
                    }
                    true
                }
                imageView.setOnClickListener {
                    PlaceDetailImagePageFragment.open(activity, imageEntityList, index, PlaceDetailImagePageFragment.From.OTHER, true, poiResultEntity.name)
                }
            }
        }
    }

    companion object
}
