/*
 * Shows a swipeable pager of photos taken from the fragment arguments, with a header giving the
 * current page number and the total. PhotoPresenter reports finished deletions through
 * onDeleteCompleted, which drops the photo from the argument list, refreshes the pager and closes
 * the screen once no photos are left. If any deletion happened, onDestroyView calls the target
 * fragment's onActivityResult directly with RESULT_OK. ImagePagerAdapter makes one
 * PhotoDetailItemFragment per photo, and its item ids and positions are keyed by photo, not by
 * index, so pages shift correctly after a removal.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PhotoPresenter
import jp.co.weltalin.android.app.navi.lsp.review.Photo
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.map.R.id as ResourceIds
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PhotoDetailFragment : BaseFragment(), PhotoPresenter.DeleteListener {

    companion object {

        private const val REQUEST_CODE: Int = 1001

        private const val KEY_PHOTO: String = "photos"
        private const val KEY_POS: String = "position"

        /**
         * The target fragment and REQUEST_CODE are stored so that onDestroyView can report
         * deletions back to the caller; the new fragment is then shown through openOuterFragment.
         */
        fun openPhotoDetail(mainActivity: MainActivity, photos: List<Photo>?, position: Int, target: Fragment?) {
            PhotoDetailFragment().apply {
                setTargetFragment(target, REQUEST_CODE)
                arguments = Bundle().apply {
                    putSerializable(KEY_PHOTO, photos as Serializable)
                    putInt(KEY_POS, position)
                }
            }.also { mainActivity.openOuterFragment(it) }
        }
    }

    /**
     * The arguments are read again on every access, and onDeleteCompleted removes items from the
     * list returned here.
     */
    @Suppress("UNCHECKED_CAST")
    private val photos: MutableList<Photo>?
        get() = arguments?.getSerializable(KEY_PHOTO) as? MutableList<Photo>

    /**
     * This is only the page to open first, and it falls back to 0 without arguments; it does not
     * follow later swipes.
     */
    private val position: Int
        get() = arguments?.getInt(KEY_POS) ?: 0

    private var imagePagerAdapter: ImagePagerAdapter? = null
    /**
     * Set on the first completed deletion and never reset, so one deletion is enough to make
     * onDestroyView notify the target.
     */
    private var dataChanged: Boolean = false

    override fun getHierarchyId(): SpaceId = SpaceId.DetailPostHisPhoto

    override fun getPageViewParam(): PageViewParam? =
            PageViewParam("投稿履歴写真詳細", "PostHistoryPhotoDetail",
                          true, mapOf(
                    "pagetype" to PageParam("detail", true),
                    "conttype" to PageParam("psthstpt", true),
                    "ctsid" to PageParam("", true),
                    "poiname" to PageParam("", true)
            ), listOf(LinkData("hed", false, listOf(
                    UltLink("bak", "0")
            )), LinkData("foot", false, listOf(
                    UltLink("poi", "0"),
                    UltLink("del", "0")
            )), LinkData("delconf", false, listOf(
                    UltLink("yes", "0"),
                    UltLink("no", "0")
            ))))

    private val photoPresenter: PhotoPresenter by lazy {
        // Created lazily on first use, which happens in initializeViews during onViewCreated, when
        // the fragment is already attached to a context.
        PhotoPresenter(context!!).also { it.deleteListener = this }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(ResourceIds.toolbarLayout, view, true)
        initializeViews()
    }

    override fun onDestroyView() {
        if (dataChanged) {
            // The result carries no data, only RESULT_OK with REQUEST_CODE, and it is sent only
            // when at least one photo was deleted.
            targetFragment?.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null)
        }
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_review_detail, container, false)
    }

    private fun initializeViews() {
        getNavigationImageButton(requireView().findViewById<Toolbar>(ViewIds.action_bar))?.apply {
            drawable.mutate().setColorFilter(ContextCompat.getColor(requireContext(), R.color.dark_primary_parts), PorterDuff.Mode.SRC_ATOP)
        }
        requireView().findViewById<Toolbar>(ViewIds.action_bar).setNavigationOnClickListener {
            customLoggerManager.logClick("hed", "bak", 0)
            mainActivity?.backOuterFragment(PhotoDetailFragment::class.java, true)
        }
        requireView().findViewById<TextView>(ViewIds.photos_header).apply {
            // Converts to 1-based numbering, so opening at position 2 of 5 photos passes 3 and 5
            // to the format string.
            text = getString(R.string.string_photo_now_index, position + 1, photos?.size)
        }

        imagePagerAdapter = ImagePagerAdapter(childFragmentManager, photoPresenter, photos)

        requireView().findViewById<ViewPager>(ViewIds.image_pager).apply {
            adapter = imagePagerAdapter
            currentItem = position
        }.also {
            (imagePagerAdapter?.getItem(position) as BaseFragment).onViewPagerFocus()
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    (imagePagerAdapter?.getItem(position) as BaseFragment).onViewPagerFocus()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // When the pager starts settling, currentItem already holds the page it is
                    // settling on. A swipe from index 0 to index 1 therefore shows 2 before the
                    // animation ends.
                    if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        val cp = requireView().findViewById<ViewPager>(ViewIds.image_pager).currentItem + 1
                        requireView().findViewById<TextView>(ViewIds.photos_header).apply {
                            text = getString(R.string.string_title_photo_edit, cp, photos?.size ?: 0)
                        }
                    }
                }
            })
        }
    }

    override fun onDeleteCompleted(id: String) {
        dataChanged = true
        // Removes the first photo whose imageId matches, and does nothing if none matches.
        // notifyDataSetChanged then asks getItemPosition about every page, and the deleted photo's
        // page gets POSITION_NONE and is dropped.
        photos?.find { photo -> photo.imageId == id }?.let { photos?.remove(it) }
        imagePagerAdapter?.notifyDataSetChanged()

        // An empty list closes the screen. Otherwise the header is rebuilt with the smaller total,
        // for example 2 of 4 becomes 2 of 3.
        if (photos?.isEmpty() == true) {
            finish()
        } else {
            val cp = requireView().findViewById<ViewPager>(ViewIds.image_pager).currentItem + 1
            requireView().findViewById<TextView>(ViewIds.photos_header).apply {
                text = getString(R.string.string_title_photo_edit, cp, photos?.size ?: 0)
            }
        }
    }

    override fun onUltPageCount() {}

    override fun onError(exception: Throwable) {}

    /**
     * The fragmentManager parameter is nullable but is forced non-null, so passing null throws on
     * construction.
     */
    class ImagePagerAdapter(fragmentManager: FragmentManager?, private val presenter: PhotoPresenter,
                            private var photos: List<Photo>?) : FragmentPagerAdapter(fragmentManager!!) {

        override fun getCount(): Int {
            return photos?.size ?: 0
        }

        /**
         * Returns the photo's current index in the list, which Photo equality decides, or
         * POSITION_NONE once the photo has been removed, so the pager discards that page.
         */
        override fun getItemPosition(obj: Any): Int {
            val ft = obj as PhotoDetailItemFragment
            val image = ft.image

            val position: Int
            if (photos?.contains(image) == true) {
                position = photos?.indexOf(image) ?: 0
            } else {
                position = POSITION_NONE
            }

            return position
        }

        override fun getItem(position: Int): Fragment {
            val item = PhotoDetailItemFragment.create(photos?.get(position))
            item.photoPresenter = presenter
            return item
        }

        /**
         * FragmentPagerAdapter finds its fragments by this id. Keying on the photo's hashCode lets
         * the remaining photos keep their fragments when their indices shift after a deletion.
         */
        override fun getItemId(position: Int): Long {
            return (photos?.get(position)?.hashCode() ?: 0).toLong()
        }
    }
}
