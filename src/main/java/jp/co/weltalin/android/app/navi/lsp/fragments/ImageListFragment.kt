/*
 * Shows a place's photos as a grid of thumbnails. open wraps the image list and place result into
 * an ImageListFragmentParam, and launch hands that parameter to the activity. onViewCreated binds
 * the layout and reads the parameter back from the fragment arguments before building the grid. It
 * must do so first because initImageList, the tab title, the page-view data and tab restoration
 * all read the lateinit param. Tapping a thumbnail opens the image pager at that photo's index
 * within the same list.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.databinding.ImageListBinding
import jp.co.weltalin.android.app.map.multitask.controller.openFragment
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.map.multitask.controller.TabPageFragment
import jp.co.weltalin.android.app.map.placedetail.ImageListFragmentParam
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 詳細画像一覧
 */
class ImageListFragment :
    TabPageFragment<ImageListFragmentParam>(R.layout.fragment_image_list) {

    companion object {
        /**
         * Columns per row, used only to work out how many blank cells fill out the last row.
         */
        private const val MAX_COLUMNS = 4

        @JvmStatic
        fun open(
            mainActivity: MainActivity,
            imageEntityList: List<ImageEntity_>,
            poiResultEntity: PoiResultEntity
        ) {
            launch(mainActivity, ImageListFragmentParam(imageEntityList, poiResultEntity))
        }

        /**
         * Callers that already hold a ready-made parameter use this directly; open only builds one
         * first.
         */
        fun launch(mainActivity: MainActivity, param: ImageListFragmentParam) {
            mainActivity.openFragment(ImageListFragment::class.java, param)
        }
    }

    /**
     * Assigned in onViewCreated; any getter below that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var param: ImageListFragmentParam
    private var _binding: ImageListBinding? = null
    /**
     * Non-null only between onViewCreated and onDestroyView; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!

    private fun initImageList() {
        val flexboxLayout: ViewGroup = binding.imageFlexboxLayout
        // Each entity gets its own inflated cell, and that cell's click listener captures the loop
        // index.
        for ((index, entity) in param.imageEntityList.withIndex()) {
            val itemView: View = View.inflate(context, R.layout.image_item, null)
            val imageView: ImageView = itemView.findViewById(com.mapbox.maps.R.id.image)
            imageView.setOnClickListener(View.OnClickListener {
                // Passes the whole list plus this index so the pager starts on the tapped photo
                // and can page through the rest.
                PlaceDetailImagePageFragment.open(
                    mainActivity,
                    param.imageEntityList,
                    index,
                    PlaceDetailImagePageFragment.From.OTHER,
                    true,
                    param.name
                )
            })
            // Both branches load the same thumbnail with the same placeholder; whether displayarea
            // is null only selects centre or circle cropping.
            if (entity.image.displayarea == null) {
                ImageLoader.with(
                    requireContext()
                ).load(entity.image.thumbnail)
                    .placeholder(R.drawable.app_comn_img_s_noimage)
                    .centerCrop()
                    .into(imageView)
            } else {
                ImageLoader.with(
                    requireContext()
                ).load(entity.image.thumbnail)
                    .placeholder(R.drawable.app_comn_img_s_noimage)
                    .circleCrop()
                    .into(imageView)
            }
            flexboxLayout.addView(itemView)
        }
        // Pad the last row with empty items
        val span: Int = (MAX_COLUMNS - param.imageEntityList.size % MAX_COLUMNS) % MAX_COLUMNS
        for (index in 0 until span) {
            // Filler cells get no click listener and no image, so they only take up grid space.
            flexboxLayout.addView(View.inflate(context, R.layout.image_item, null))
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.PictureList
    }

    override fun getPageViewParam(): PageViewParam? {
        // Page-view parameters mark this as the place photo list and carry the place's gid and
        // name from param.
        val spaceParams9 = hashMapOf(
            ("pagetype" to PageParam("list", true)), ("conttype" to PageParam(
                "poiphoto", true
            )), ("ctsid" to PageParam(
                param.gid, true
            )), ("poiname" to PageParam(
                param.name, true
            ))
        )
        val links1 = arrayListOf(UltLink("bckbtn", "0"))
        val links2 = arrayListOf(UltLink("pht", ""))
        val links3 = arrayListOf(UltLink("rdbtn", "0"))
        val links4 = arrayListOf(UltLink("postpht", "0"))
        val links = listOf(
            LinkData("hed", false, links1),
            LinkData("phtlst", false, links2),
            LinkData("rd", false, links3),
            LinkData("post", false, links4)
        )
        return PageViewParam(
            "写真一覧（id5-1-2）",
            "PictureList",
            true,
            spaceParams9,
            links
        )
    }

    override val tabFragmentType: TabFragmentType?
        get() {
        return TabFragmentType.PLACE_DETAIL_IMG_LIST
    }

    override val tabTitle: String
        get() {
        return param.name
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the view hierarchy be released while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = ImageListBinding.bind(view)
        // Must run before initImageList, which reads both binding and param.
        param = requiredFragmentArguments()
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_image_list, view)
        initImageList()
    }

    override val tabParamToRestore: ImageListFragmentParam?
        get() {
        return param
    }
}
