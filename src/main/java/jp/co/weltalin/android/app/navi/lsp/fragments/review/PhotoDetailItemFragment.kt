/*
 * Shows one photo from the user's post history. The photo arrives as a serializable fragment
 * argument, and initializeViews fills in the circular image, place name and reformatted date once
 * the view exists. Deleting goes through a confirmation dialog and is handed to photoPresenter,
 * which the owner sets. The other footer action opens the place detail screen for the photo's gid.
 * Clicks are logged with the foot and delconf link names declared in getPageViewParam, so those
 * names and the logClick calls must change together.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PhotoPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.review.Photo
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PhotoDetailItemFragment : BaseFragment() {
    override fun getHierarchyId(): SpaceId = SpaceId.DetailPostHisPhoto
    /**
     * Parameters are read from the current argument photo; with no photo, ctsid and poiname fall
     * back to empty strings instead of failing.
     */
    override fun getPageViewParam(): PageViewParam? {
        return PageViewParam(
                "投稿履歴写真詳細",
                "PostHistoryPhotoDetail",
                true,
                hashMapOf(
                        "pagetype" to PageParam("detail", true),
                        "conttype" to PageParam("psthstpt", true),
                        "ctsid" to PageParam(image?.gid ?: "", true),
                        "poiname" to PageParam(image?.poiName ?: "", true)
                ),
                listOf(
                        LinkData("hed", false, arrayListOf(UltLink("bak", "0"))),
                        LinkData("foot", false, arrayListOf(UltLink("poi", "0"), UltLink("del", "0"))),
                        LinkData("delconf", false, arrayListOf(UltLink("yes", "0"), UltLink("no", "0")))
                )
        )
    }

    companion object {
        private const val KEY_PHOTO = "photo"

        /**
         * The photo, which may be null, is stored under KEY_PHOTO so that image can read it back
         * whenever the fragment is rebuilt from its arguments.
         */
        fun create(photo: Photo?): PhotoDetailItemFragment {
            val fragment = PhotoDetailItemFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_PHOTO, photo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Re-read from arguments on every access; this is null when no argument was set or the stored
     * value is not a Photo.
     */
    val image: Photo? get() = arguments?.getSerializable(KEY_PHOTO) as? Photo
    /**
     * Null unless the owner sets it; when null, confirming deletion still logs the "yes" click but
     * deletes nothing.
     */
    var photoPresenter: PhotoPresenter? = null

    fun initializeViews() {
        if (view == null) {
            return
        }

        // Without a gid there is no place to open, so the H view is disabled and its first
        // compound drawable is tinted; this happens in a posted block after the current message is
        // handled.
        if (image?.gid.isNullOrEmpty()) {
            view?.findViewById<TextView>(ViewIds.H)?.post {
                view?.findViewById<TextView>(ViewIds.H)?.isEnabled = false
                view?.findViewById<TextView>(ViewIds.H)?.compoundDrawables?.firstOrNull()?.setTint(ContextCompat.getColor(context!!, R.color.dark_thirdly_parts))
            }
        }

        view?.findViewById<TextView>(ViewIds.A)?.setOnClickListener {
            customLoggerManager.logClick("foot", "del", 0)
            // The dialog both confirms the delete and logs which button was pressed under the
            // delconf link names.
            AlertDialog.Builder(context)
                .setMessage(R.string.string_msg_review_photo_delete)
                .setPositiveButton(R.string.string_dialog_photo_delete_yes) { _, _ ->
                    image?.let {
                        // Runs only when an image argument exists; with no image, nothing is
                        // deleted or logged.
                        photoPresenter?.deletePhoto(it.imageId)
                        customLoggerManager.logClick("delconf", "yes", 0)
                    }
                }
                .setNegativeButton(R.string.string_dialog_photo_delete_no) { _, _ ->
                    customLoggerManager.logClick("delconf", "no", 0)
                }
                .show()
        }
        view?.findViewById<TextView>(ViewIds.H)?.setOnClickListener {
            customLoggerManager.logClick("foot", "poi", 0)
            PlaceDetailFragment.open(mainActivity!!, image?.gid!!, DetailCommonBundle.FromType.FROM_PHOTO_HIS)
        }
        ViewUtils.loadCircleImage(requireContext(), requireView().findViewById<AppCompatImageView>(ViewIds.s3), image?.imageUrl!!)
        view?.findViewById<TextView>(ViewIds.t9)?.text = image?.poiName
        // createDate is parsed with the full format and shown with the simple one. A null or empty
        // date, a null parse result or a parse exception leaves the date text as it was;
        // exceptions are only logged at debug level.
        val inputDateFormat = SimpleDateFormat(getString(R.string.string_format_photo_date_all), Locale.getDefault())
        image?.createDate?.takeIf { it.isNotEmpty() }?.let {
            try {
                inputDateFormat.parse(it)?.let { date ->
                    view?.findViewById<TextView>(ViewIds.Ia)?.text =
                            SimpleDateFormat(getString(R.string.string_format_photo_date_simple), Locale.getDefault()).format(date)
                }
            } catch (e: Exception) {
                AppLogger2.logDebug(e.message)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
    }
}
