/*
 * Drives a review-posting form made of a text field, a star rating and a horizontal photo list,
 * all filled from a ReviewPostPresenter. Every edit is written back to that presenter, and the
 * presenter is then asked to recompute its next-step state. Photos come from two sources.
 * Already-posted ones are kept in postedPhotos, and new ones sit in a TaggingPhotoViewModel scoped
 * to the activity. The adapter shows adapterViewPhotos, which joins the two lists and is rebuilt
 * whenever the view model emits. A PhotoPresenter loads the photo history, and its HistoryListener
 * callbacks show or hide the list.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import layout.GlobalLayoutRegistrar
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostPresenter
import jp.co.weltalin.android.app.navi.lsp.review.PhotosEntity
import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPhotoListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoViewModel
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils
import jp.co.weltalin.android.apps.map.R

/**
 * 口コミ投稿画面
 */
class ReviewContentFragment : BaseFragment(),
    ReviewPhotoListAdapter.PhotoListener, TagEditCompletionListener,
    PhotoPresenter.HistoryListener {

    /**
     * HIS_START and HIS_END are the range passed to loadPhotoHistory. HIS_END is also the history
     * count at or above which the photo list is hidden.
     */
    companion object {
        private const val KEY_FROM = "from"
        private const val KEY_THEME_ID = "themeid"
        private const val HIS_START = 1
        private const val HIS_END = 100
        private const val MAX_PHOTO_COUNT = 100

        /**
         * The presenter is assigned as a field, not stored in the bundle. An instance rebuilt by
         * the system from its arguments alone therefore has no presenter, and onViewCreated
         * removes it.
         */
        fun newInstance(
            reviewPresenter: ReviewPostPresenter,
            from: ReviewPostBundle.From,
            themeMapId: String?
        ): ReviewContentFragment {
            return ReviewContentFragment().also {
                it.reviewPresenter = reviewPresenter
                val bundle = Bundle()
                bundle.putSerializable(KEY_FROM, from)
                bundle.putString(KEY_THEME_ID, themeMapId)
                it.arguments = bundle
            }
        }
    }

    private var reviewPostFragmentView: View? = null
    /**
     * Uses requireView, so the first access must come after the view exists. In practice that is
     * initializeForm, called from onViewCreated.
     */
    private val photoPresenter: PhotoPresenter by lazy {
        PhotoPresenter(requireView().context).apply {
            historyListener = this@ReviewContentFragment
        }
    }
    /**
     * Scoped to the activity, so its photo list is shared with anything else that asks the same
     * activity for this ViewModel.
     */
    val photosViewModel: TaggingPhotoViewModel by lazy {
        ViewModelProviders.of(requireActivity())[TaggingPhotoViewModel::class.java]
    }

    private lateinit var reviewPresenter: ReviewPostPresenter
    /**
     * The adapter holds this list by reference, so it is only ever changed in place with clear and
     * addAll, never reassigned.
     */
    private val adapterViewPhotos = mutableListOf<TaggingPhotoEntity>()
    /**
     * The presenter's photos as they were when the form was set up, minus any the user deletes.
     */
    private val postedPhotos = mutableListOf<TaggingPhotoEntity>()
    /**
     * The imageIds of posted photos the user deleted, handed to the presenter on each deletion.
     */
    private val removePhotos = ArrayList<String>()

    private var adapter: ReviewPhotoListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_review_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fields, counters and logging below all call the lateinit presenter and would throw
        // without it.
        if (!::reviewPresenter.isInitialized) {
            // reviewPresenterが未設定の場合はこのフラグメントを削除する
            parentFragmentManager.beginTransaction().remove(this).commit()
            return
        }

        // キーボード表示の仕方
        activity?.window?.setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN))

        // The parent's view is only used for height measurement. If no ReviewPostFragment has this
        // tag, the field stays null and the layout callback returns early.
        val parentFragment = parentFragmentManager.findFragmentByTag(ReviewPostFragment::class.java.name)
        (parentFragment as? ReviewPostFragment)?.also {
            reviewPostFragmentView = it.view
        }

        initializeForm(view)
        setFormChangeEvent(view)

        // The g5 link gets a listener only when the URL is non-null. It appends the screen name,
        // giving url + "?client=" + SpaceId.DetailPoiReviewPost.sreenName.
        reviewPresenter.getGuidelineUrl()?.also { url ->
            view.findViewById<TextView>(ViewIds.g5).setOnClickListener {
                BrowserFragment.openReviewGuidelineUrl(
                    mainActivity!!,
                    "${url}?client=${getHierarchyId().sreenName}"
                )
                customLoggerManager.logClick("help", "helplink", 0)
            }
        }

        val reviewLayout = view
        // Recomputes the maximum height of the z7 field from measured view heights. Without a
        // context, the resources lookup below would fail.
        GlobalLayoutRegistrar(view) {
            if (context == null) {
                return@GlobalLayoutRegistrar
            }

            // A spare gap of one seventh of the display height, for example 1820 px / 7 = 260 px.
            val space = ((resources.displayMetrics.heightPixels / 7.0F).toInt())
            val buttonView =
                reviewPostFragmentView?.findViewById<View>(ViewIds.W9) ?: return@GlobalLayoutRegistrar
            val footerView =
                reviewPostFragmentView?.findViewById<LinearLayout>(ViewIds.k0) ?: return@GlobalLayoutRegistrar
            reviewLayout.findViewById<EditText>(ViewIds.z7).apply {
                // For example, visible 1700 minus button 120, k7 60, h7 80, space 260, g5 50, j9
                // 200, footer 100 and 7 × 16 px margins (982 in all) gives 718 px.
                maxHeight = ScreenUtils.getVisibleContentHeight(mainActivity!!) -
                        buttonView.height - // ボタン
                        reviewLayout.findViewById<TextView>(ViewIds.k7).height - // お店の体験
                        reviewLayout.findViewById<RatingBarVectorFix>(ViewIds.h7).height - // ratingBar
                        space - // space
                        reviewLayout.findViewById<TextView>(ViewIds.g5).height - // ガイドラインurl
                        reviewLayout.findViewById<LinearLayout>(ViewIds.j9).height - // 写真添付
                        footerView.height - //footer
                        (resources.getDimension(jp.co.weltalin.android.haas.R.dimen.base_margin) * 7).toInt() //その他全てのmargin
            }
        }
    }

    override fun onBackground() {
        super.onBackground()
        // Hides the keyboard whenever the screen goes to the background.
        SoftKeyboardUtils.hideSoftKeyboard(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // キーボード表示の仕方
        activity?.window?.setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING))
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DetailPoiReviewPost
    }

    /**
     * pststate and the header button key both depend on hasComment: UPDATE and updtbtn for an
     * existing comment, NEW and postbtn otherwise.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "\u30AF\u30C1\u30B3\u30DF\u6295\u7A3F",
            "DetailPoiReviewPost",
            true,
            hashMapOf(
                "pagetype" to PageParam("post", true),
                "conttype" to PageParam("rvwpost", true),
                "ctsid" to PageParam(reviewPresenter.getGid(), true),
                "poiname" to PageParam(reviewPresenter.getPoiName(), true),
                "pststate" to PageParam(
                    if (reviewPresenter.hasComment()) ReviewPostBundle.Status.UPDATE.value
                    else ReviewPostBundle.Status.NEW.value,
                    true
                ),
                "themeid" to PageParam(getThemeMapId(), false),
                "from" to PageParam(getFrom().value, true)
            ),
            listOf(
                LinkData(
                    "hed", false, arrayListOf(
                        UltLink("bak", "0"),
                        UltLink(if (reviewPresenter.hasComment()) "updtbtn" else "postbtn", "0")
                    )
                ),
                LinkData("rating", false, arrayListOf(UltLink("star", "0"))),
                LinkData("phtadd", false, arrayListOf(UltLink("phtbtn", "0"))),
                LinkData("chose", false, arrayListOf(UltLink("pht", "0"), UltLink("phtdel", "0"))),
                LinkData("help", false, arrayListOf(UltLink("helplink", "0"))),
                LinkData("promo", false, arrayListOf(UltLink("banner", "0")))
            )
        )
    }

    /**
     * The banner is logged only when a campaign URL exists. The three counts follow, so content
     * "abc" logs txtcnt "3".
     */
    override fun onForeground() {
        super.onForeground()
        val content = reviewPresenter.getContent()
        val rating = reviewPresenter.getRating()
        val photos = reviewPresenter.getPhotos()

        reviewPresenter.getCampaignUrl()?.let {
            val promoUrlDataList = arrayListOf<OptionLinkData>()
            val params = arrayListOf<OptionLinkData.PosData>()
            params.add(OptionLinkData.PosData(0, hashMapOf("m_url" to it)))
            promoUrlDataList.add(OptionLinkData("promo", "banner", params))

            customLoggerManager.logViewWithLinkData(promoUrlDataList)
        }

        customLoggerManager.logEvent("opestar", hashMapOf("starcnt" to rating.toString()))
        customLoggerManager.logEvent("opetxt", hashMapOf("txtcnt" to "${content.length}"))
        customLoggerManager.logEvent("opepht", hashMapOf("phtcnt" to "${photos.size}"))
    }

    /**
     * Falls back to PLACE_DETAIL when the argument is missing or is not a From.
     */
    private fun getFrom(): ReviewPostBundle.From {
        return (arguments?.getSerializable(KEY_FROM) as? ReviewPostBundle.From)
            ?: ReviewPostBundle.From.PLACE_DETAIL
    }

    /**
     * The value was stored with putString. A String is Serializable, so this read returns it, or
     * null when it is absent.
     */
    private fun getThemeMapId(): String? {
        return arguments?.getSerializable(KEY_THEME_ID) as? String?
    }

    /**
     * Sets the text, counter and rating, starts the history load and builds the adapter, then
     * refreshes the presenter's next-step state.
     */
    private fun initializeForm(view: View) {
        val reviewContent = reviewPresenter.getContent()
        val rating = reviewPresenter.getRating()
        val photos = reviewPresenter.getPhotos()

        reviewContent.also {
            view.findViewById<EditText>(ViewIds.z7).setText(it)
            // Places the cursor after the existing text.
            view.findViewById<EditText>(ViewIds.z7).setSelection(it.length)
            view.findViewById<TextView>(ViewIds.i9).text =
                getString(R.string.string_review_counter, it.length.toString())

            // Focus and the keyboard are forced only when editing an existing comment.
            if (reviewPresenter.hasComment()) {
                view.findViewById<EditText>(ViewIds.z7).requestFocus()
                SoftKeyboardUtils.requestFocusWithKeyboard(view.findViewById(ViewIds.z7))
            }
        }
        view.findViewById<RatingBarVectorFix>(ViewIds.h7).rating = rating

        // Its result arrives asynchronously through onGetPhotoHistoryResult or onGetHistoryError.
        photoPresenter.loadPhotoHistory(HIS_START, HIS_END, reviewPresenter.getGid())

        // toList copies the list, so later changes to the presenter's list do not alter
        // postedPhotos.
        val postedSnapshot = photos.toList()
        postedPhotos.clear()
        postedPhotos.addAll(postedSnapshot)
        adapterViewPhotos.clear()
        adapterViewPhotos.addAll(postedPhotos)
        // Built over adapterViewPhotos, with this fragment receiving its delete and click
        // callbacks.
        adapter = ReviewPhotoListAdapter(mainActivity!!, adapterViewPhotos, this)
        view.findViewById<RecyclerView>(ViewIds.m7).apply {
            adapter = this@ReviewContentFragment.adapter
            layoutManager = LinearLayoutManager(this@ReviewContentFragment.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter?.notifyDataSetChanged()
        }
        reviewPresenter.updateNextStepState()
    }

    private fun setFormChangeEvent(b: View) {
        b.findViewById<EditText>(ViewIds.z7).setOnFocusChangeListener { _, hasFocus ->
            b.findViewById<EditText>(ViewIds.z7).hint = if (hasFocus) "" else {
                resources.getString(R.string.string_hint_experience)
            }
        }
        b.findViewById<EditText>(ViewIds.z7).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) { /* dummy */
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { /* dummy */
            }

            // Every keystroke pushes the full text to the presenter. The counter shows the length,
            // or "0" when the text is null.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                reviewPresenter.setContent((s ?: "").toString())
                reviewPresenter.updateNextStepState()
                b.findViewById<TextView>(ViewIds.i9).text =
                    getString(R.string.string_review_counter, s?.length ?: "0")
            }

        })
        b.findViewById<RatingBarVectorFix>(ViewIds.h7)
            .onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, _, _ ->
            customLoggerManager.logClick("rating", "star", 0)
            // A rating of 0 is raised to 1, so the stored rating is never left at 0 by this bar.
            if (b.findViewById<RatingBarVectorFix>(ViewIds.h7).rating == 0F) {
                b.findViewById<RatingBarVectorFix>(ViewIds.h7).rating = 1F
            }
            reviewPresenter.setRating(b.findViewById<RatingBarVectorFix>(ViewIds.h7).rating)
            reviewPresenter.updateNextStepState()
            // After rating, focus moves to the text field and the keyboard opens.
            b.findViewById<EditText>(ViewIds.z7).requestFocus()
            SoftKeyboardUtils.requestFocusWithKeyboard(b.findViewById(ViewIds.z7))
        }

        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        photosViewModel.photos.observe(viewLifecycleOwner, { photos ->
            updatePhotosViewModel(photos)
        })
    }

    /**
     * Rebuilds the display list with posted photos first, then the view model's photos. Only
     * postedPhotos is passed to the presenter here.
     */
    private fun updatePhotosViewModel(photos: List<TaggingPhotoEntity>) {
        adapterViewPhotos.clear()
        adapterViewPhotos.addAll(postedPhotos)
        adapterViewPhotos.addAll(photos)
        reviewPresenter.setPhotos(postedPhotos)
        reviewPresenter.updateNextStepState()
        adapter?.let { adapter ->
            adapter.notifyDataSetChanged()
            view?.let { view ->
                view.findViewById<RecyclerView>(ViewIds.m7)?.also {
                    // Scrolls to the adapter's last position after each rebuild.
                    it.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * A photo whose imageId is null or empty counts as new and is removed from the view model's
     * list. Otherwise it is a posted photo: it is dropped from postedPhotos and its id is
     * recorded. Example: with posted A (id "x") and new B, deleting p=1 removes B from the view
     * model, while p=0 adds "x" to removePhotos.
     */
    override fun deletePhoto(p: Int) {
        val photo = adapterViewPhotos[p]
        if (photo.imageId?.isEmpty() != false) {
            // Changing the LiveData's list in place does not trigger the observer, so the display
            // list is trimmed by hand below.
            photosViewModel.photos.value?.remove(photo)
        } else {
            postedPhotos.remove(photo)
            removePhotos.add(photo.imageId!!)
        }
        adapterViewPhotos.removeAt(p)
        adapter?.notifyDataSetChanged()
        reviewPresenter.setPhotos(postedPhotos)
        reviewPresenter.setRemovedPhotoIds(removePhotos)
        reviewPresenter.updateNextStepState()
        customLoggerManager.logClick("chose", "phtdel", 0)
    }

    /**
     * Returns early without an activity, so the !! uses below do not throw. View type 1 opens the
     * upload screen, type 0 opens the tag editor at index p, and any other type is ignored.
     */
    override fun onItemClick(p: Int) {
        mainActivity ?: return
        when (adapter?.getItemViewType(p)) {
            1 -> {
                UploadPhotoFragment.open(
                    mainActivity!!,
                    reviewPresenter.getGid(),
                    reviewPresenter.getPoiName(),
                    reviewPresenter.getPoiType(),
                    MAX_PHOTO_COUNT,
                    false
                )
                customLoggerManager.logClick("phtadd", "phtbtn", 0)
            }
            0 -> {
                // Passes the whole display list and registers this fragment to receive the edited
                // photos in onTagEditCompleted.
                PhotoTagEditFragment.launch(
                    mainActivity!!,
                    adapterViewPhotos,
                    reviewPresenter.getGid(),
                    reviewPresenter.getPoiName(),
                    p,
                    this,
                    from = 1,
                    type = reviewPresenter.getPoiType()
                )
                customLoggerManager.logClick("chose", "pht", 0)
            }
            else -> {
            }
        }
    }

    override fun onGetPhotoHistoryResult(reviewPhotoList: PhotosEntity) {
        // A null photo list counts as 0, which keeps the photo list visible.
        val count: Int = reviewPhotoList.photos?.size ?: 0
        // 100件以上のときは写真一覧を非表示にする
        view?.findViewById<RecyclerView>(ViewIds.m7)?.visibility =
            if (count >= HIS_END) View.GONE else View.VISIBLE
    }

    /**
     * On any history error, the photo list is hidden.
     */
    override fun onGetHistoryError(t: Throwable) {
        view?.findViewById<RecyclerView>(ViewIds.m7)?.visibility = View.GONE
    }

    /**
     * Matches photos by imageUri. A matching photo gets the new tag, and any other is appended to
     * the view model's list in place. In-place changes do not re-emit, so the refresh below
     * redraws the existing items, which are the same objects whose tags were updated.
     */
    override fun onTagEditCompleted(photos: List<TaggingPhotoEntity>?) {
        photos?.forEach { reviewPhoto ->
            val target = photosViewModel.photos.value?.firstOrNull {
                it.imageUri == reviewPhoto.imageUri
            }
            if (target != null) {
                target.tag = reviewPhoto.tag
            } else {
                photosViewModel.photos.value?.also {
                    it.add(reviewPhoto)
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
