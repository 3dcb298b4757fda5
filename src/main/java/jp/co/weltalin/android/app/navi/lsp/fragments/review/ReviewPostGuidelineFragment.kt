/*
 * Shows the review-posting guideline and consent page and reports its page view and clicks to the
 * logger. All content comes from the presenter's prepare entity, which `newInstance` must supply
 * before the view is created. The title, description segments, sub-description, theme-dependent
 * image and guideline link fill the layout, and each appears only when its data is present. Agree
 * refreshes the approval and starts the post service; Back returns the presenter to the CONTENT
 * page and pops this fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle.From
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle.Status
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostPageType
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.apps.map.R

class ReviewPostGuidelineFragment : BaseFragment() {

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DetailPoiReviewAgree
    }

    override fun getPageViewParam(): PageViewParam {
        // Read once here for the link list; `povstate` below reads the same flag again.
        val isPov = presenter.getPrepareEntity()?.poi?.isPovTarget

        // `pststate` is UPDATE when the presenter already has a comment, otherwise NEW; `povstate`
        // is "pov" only when the flag is exactly true, so null counts as "notpov".
        val paramMap = hashMapOf(
            "pagetype" to PageParam("post", true),
            "conttype" to PageParam("agree", true),
            "ctsid" to PageParam(presenter.getGid(), true),
            "poiname" to PageParam(presenter.getPoiName(), true),
            "pststate" to PageParam(if (presenter.hasComment()) Status.UPDATE.value else Status.NEW.value, true),
            "themeid" to PageParam(themeMapId, false),
            "from" to PageParam(from.value, true),
            "povstate" to PageParam(if (presenter.getPrepareEntity()?.poi?.isPovTarget == true) "pov" else "notpov", true)
        )
        // The "link" entry is only listed for POV targets
        val uiLinkList = listOfNotNull(
            if (isPov == true) UltLink("link", "1") else null,
            UltLink("guidline", "0"),
            UltLink("agree", "0"),
            UltLink("bak", "0")
        )
        // For a POV target the single "agree" block carries four links (link, guidline, agree,
        // bak); otherwise it carries three.
        val linkList = listOf(LinkData("agree", false, uiLinkList))

        return PageViewParam("削除基準・POV同意取得", "DetailPoiReviewAgree", true, paramMap, linkList)
    }

    /**
     * Set only through `newInstance` and not stored in the arguments, so a fragment the system
     * recreates on its own starts without it.
     */
    private lateinit var presenter: ReviewPostPresenter

    /** 経由ページ */
    private val from: From
        get() = arguments?.getSerializable(KEY_FROM) as? From ?: From.PLACE_DETAIL

    /** テーママップID */
    private val themeMapId: String?
        get() = arguments?.getSerializable(KEY_THEME_ID) as? String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_review_post_guideline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated fragment has no presenter, so it removes itself instead of rendering; state
        // loss is allowed because this can run after state has been saved.
        if (!::presenter.isInitialized) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }

        // Without prepare data there is nothing to show, so the fragment leaves the back stack.
        if (presenter.getPrepareEntity() == null) {
            closeGuideline()
            return
        }

        presenter.getPrepareEntity()!!.guideline.also { guidelineEntity ->
            guidelineEntity.title?.let {
                view.findViewById<TextView>(ViewIds.guidelineTitle).text = it
            }
            if (guidelineEntity.description.isNotEmpty()) {
                // Segments are appended to one TextView in list order, so plain and linked text
                // flow together as a single paragraph.
                guidelineEntity.description.forEach {
                    if (it.link == null) {
                        view.findViewById<TextView>(ViewIds.guidelineDescription).append(it.text)
                    } else {
                        val clickableSpan = object : ClickableSpan() {
                            // Inside this span, `it` is the description segment, because `onClick`
                            // names its own parameter `view`.
                            override fun onClick(view: View) {
                                BrowserFragment.open(mainActivity!!, it.link)
                                customLoggerManager.logClick("agree", "link", 1)
                            }
                            // Because super is not called, the default link colour and underline
                            // are not applied; only the colour below is set, and only while a
                            // context is attached.
                            override fun updateDrawState(ds: TextPaint) {
                                context?.let {
                                    ds.color = ContextCompat.getColor(it, R.color.color_selector_primary_blue_ui2021_common_pressed_invert_ui_2021)
                                }
                            }
                        }
                        SpannableString(it.text).also { spannable ->
                            spannable.setSpan(clickableSpan, 0, it.text!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            view.findViewById<TextView>(ViewIds.guidelineDescription).append(spannable)
                            // Without LinkMovementMethod, touches never reach the ClickableSpan
                            // and the link would not respond.
                            view.findViewById<TextView>(ViewIds.guidelineDescription).movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                }
                // The description view stays hidden when the list is empty.
                view.findViewById<TextView>(ViewIds.guidelineDescription).visibility = View.VISIBLE
            }
            guidelineEntity.subDescription?.let {
                view.findViewById<TextView>(ViewIds.guidelineSubDescription).apply {
                    text = it
                    visibility = View.VISIBLE
                }
            }
            val isDarkMode = ThemeUtils.isDarkMode(requireActivity().resources)
            // Only the variant for the current theme is used; if that variant is null, the image
            // stays hidden even when the other variant exists.
            val url = if (isDarkMode) guidelineEntity.image?.dark else guidelineEntity.image?.light
            url?.let {
                view.findViewById<ImageView>(ViewIds.guidelineImage).visibility = View.VISIBLE
                ImageLoader.with(requireActivity()).load(Uri.parse(it)).into(view.findViewById<ImageView>(ViewIds.guidelineImage))
            }
            // With no URL the link button gets no click listener.
            guidelineEntity.url?.let { url ->
                view.findViewById<DrawableCenterTextView>(ViewIds.guidelineLinkButton).setOnClickListener {
                    // The `client` query value is the screen name of this page's hierarchy id,
                    // DetailPoiReviewAgree.
                    BrowserFragment.openReviewGuidelineUrl(mainActivity!!, "$url?client=${getHierarchyId().sreenName}")
                    customLoggerManager.logClick("agree", "guidline")
                }
            }
            view.findViewById<DrawableCenterTextView>(ViewIds.agreeButton).setOnClickListener {
                customLoggerManager.logClick("agree", "agree")
                // Approval is refreshed before the post service starts.
                presenter.refreshEvidenceApproval()
                presenter.startReviewPostService()
            }
            view.findViewById<TextView>(ViewIds.backButton).setOnClickListener {
                customLoggerManager.logClick("agree", "bak")
                // The page type is reset before popping, so the presenter reflects the content
                // page that will show again.
                presenter.pageType = ReviewPostPageType.CONTENT
                closeGuideline()
            }
        }
    }

    private fun closeGuideline() {
        parentFragmentManager.popBackStack()
    }

    companion object {

        private const val KEY_FROM = "from"
        private const val KEY_THEME_ID = "themeid"

        /**
         * The caller must pass the presenter here; only `from` goes into the arguments, so
         * `themeMapId` reads back null for instances built this way.
         */
        fun newInstance(presenter: ReviewPostPresenter, from: From): ReviewPostGuidelineFragment {
            return ReviewPostGuidelineFragment().apply {
                this.presenter = presenter
                arguments = Bundle().apply { putSerializable(KEY_FROM, from) }
            }
        }
    }
}
