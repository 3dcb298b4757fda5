/*
 * Shows a vertical list of keyword categories whose chips let the user toggle keywords, opens a
 * help page on request, and reports page views and clicks to the logger. An instance must come
 * from newInstance, which sets the presenter as a field and puts the origin and theme id into the
 * arguments. The presenter is never restored, so a fragment recreated by the system finds it
 * uninitialized and removes itself in onViewCreated. Keyword data, selected ids, comment state and
 * the campaign URL all come from the presenter, which also receives each chip toggle from the
 * adapter.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostPresenter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.apps.map.R

class ReviewKeywordFragment : BaseFragment() {

  private lateinit var presenter: ReviewPostPresenter

  private val from: ReviewPostBundle.From
    get() {
      val argFrom = arguments?.getSerializable(KEY_FROM) as? ReviewPostBundle.From
      return argFrom ?: ReviewPostBundle.From.PLACE_DETAIL // From指定がなければ,PLACE_DETAILから開いてきたとする
    }

  /**
   * Gives null when the key is absent or its value is not a String, which newInstance allows by
   * storing a null themeMapId.
   */
  private val themeMapId: String?
    get() = arguments?.getSerializable(KEY_THEME_ID) as? String

  override fun getHierarchyId(): SpaceId {
    return SpaceId.DetailPoiKeywordPost
  }

  /**
   * pststate is the UPDATE value when the presenter already has a comment, otherwise the NEW
   * value; themeid is the only parameter passed with false, since it may be null.
   */
  override fun getPageViewParam(): PageViewParam {
    val status =
        if (presenter.hasComment()) ReviewPostBundle.Status.UPDATE.value else ReviewPostBundle
            .Status.NEW.value

    val params = hashMapOf(
        "pagetype" to PageParam("post", true),
        "conttype" to PageParam("keyword", true),
        "ctsid" to PageParam(presenter.getGid(), true),
        "poiname" to PageParam(presenter.getPoiName(), true),
        "pststate" to PageParam(status, true),
        "themeid" to PageParam(themeMapId, false),
        "from" to PageParam(from.value, true)
    )
    // These link groups match the clicks and views logged elsewhere in this fragment:
    // help/helplink in onViewCreated and promo/banner in onForeground.
    val links = listOf(
        LinkData(
            "hed",
            false,
            arrayListOf(
                UltLink("bak", "0"),
                UltLink("nextbtn", "0")
            )
        ),
        LinkData(
            "promo",
            false,
            arrayListOf(
                UltLink("banner", "0")
            )
        ),
        LinkData(
            "help",
            false,
            arrayListOf(
                UltLink("helplink", "0")
            )
        )
    )
    return PageViewParam("キーワード投稿", "DetailPoiKeywordPost", true, params, links)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_review_keyword, container, false)
  }

  override fun onForeground() {
    super.onForeground()
    // キャンペーンURL付きでバナー表示を計測
    val campaignUrl = presenter.getCampaignUrl() ?: return
    // Runs only when a campaign URL exists; it sends one promo/banner entry at position 0 that
    // carries the URL under m_url.
    val optionLinkDatas = ArrayList<OptionLinkData>()
    val positions = ArrayList<OptionLinkData.PosData>()
    positions.add(OptionLinkData.PosData(0, hashMapOf("m_url" to campaignUrl)))
    optionLinkDatas.add(
        OptionLinkData(
            "promo",
            "banner",
            positions
        )
    )
    customLoggerManager.logViewWithLinkData(optionLinkDatas)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The presenter is only set in newInstance, so after recreation it is missing; removing the
    // fragment and returning here keeps the code below from reading it.
    if (!::presenter.isInitialized) {
      parentFragmentManager.beginTransaction().remove(this).commit()
      return
    }

    val recyclerView = view.findViewById<RecyclerView>(jp.co.weltalin.android.app.navi.lsp.R.id.m7)
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
      orientation = LinearLayoutManager.VERTICAL
    }
    // A null prepare entity or POI gives an empty list, so the adapter shows no rows rather than
    // failing.
    val keywordCategories = keywordCategories ?: emptyList()
    // The presenter acts as the adapter's KeywordSelectListener, and the selected ids passed here
    // decide each chip's checked state every time a row is bound.
    recyclerView.adapter =
        ReviewKeywordListAdapter(
            keywordCategories,
            mainActivity!!,
            presenter,
            presenter.getSelectedKeywordIds()
        )

    // ヘルプページ
    view.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.z3).let {
      // Opens the help URL from string resources, then logs the help/helplink click at position 0.
      ClickListenerUtils.setGuardedClickListener(
          it
      ) { v, d ->
        ExternalUrlOpener.open(
            mainActivity, getString(R.string.string_help_keyword_url), d
        )
        customLoggerManager.logClick(
            "help",
            "helplink",
            0
        )
      }
    }
  }

  /**
   * Read fresh from the presenter on each access; null if the prepare entity or its POI is null.
   */
  private val keywordCategories: List<ReviewPreparePoiEntity.KeywordCategory>?
    get() {
      val prepareEntity = presenter.getPrepareEntity()
      return prepareEntity?.poi?.keywordCategories
    }


  companion object {

    private const val KEY_FROM = "from"
    private const val KEY_THEME_ID = "themeid"

    /**
     * Use this instead of the constructor: the presenter goes into a field, while the origin and
     * theme id go into arguments that the system keeps across recreation.
     */
    fun newInstance(
      presenter: ReviewPostPresenter,
      from: ReviewPostBundle.From,
      themeMapId: String?
    ): ReviewKeywordFragment {
      return ReviewKeywordFragment().apply {
        this.presenter = presenter
        arguments = Bundle().apply {
          putSerializable(KEY_FROM, from)
          putString(KEY_THEME_ID, themeMapId)
        }
      }
    }
  }


}
