/*
 * Shows search results in a tab page that hosts a list, card or grid child fragment, picked by a
 * display mode that lives in SearchResultViewModel. onViewCreated ties observers for results,
 * display mode, the searching flag, map position, marker taps, bottom sheet requests and re-search
 * requests to the view lifecycle, so they all stop with the view. A mode change goes through the
 * view model first, and the child fragment is swapped only once the requested mode matches the
 * stored one. The binding and the progress overlay exist only between onViewCreated and
 * onDestroyView. The companion open functions hand their arguments to LspSearchResultFragment.
 */
package jp.co.weltalin.android.app.map.search

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mapposition.MapPositionViewModel
import app.databinding.FragmentSearchResultBinding
import jp.co.weltalin.android.app.map.multitask.controller.TabPageFragment
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.map.search.card.SearchResultCardModeFragment
import jp.co.weltalin.android.app.map.search.grid.SearchResultGridModeFragment
import jp.co.weltalin.android.app.map.search.list.SearchResultListModeFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment as LspSearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.NearMeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem
import jp.co.weltalin.android.app.navi.lsp.models.entities.recommend.QueryStringEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.ItemListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.nearme.toQueryInfo
import poi.PoiFeature

/**
 * Tab page whose restore parameters and title come from the latest result when there is one, and
 * from the fragment arguments otherwise.
 */
class SearchResultFragment :
  TabPageFragment<SearchResultFragmentParam>(R.layout.fragment_search_result) {

  /**
   * Set in onViewCreated and cleared in onDestroyView, so the binding getter throws if it is read
   * outside that window.
   */
  private var _binding: FragmentSearchResultBinding? = null
  private val binding: FragmentSearchResultBinding
    get() = _binding!!

  override val tabFragmentType = TabFragmentType.SEARCH_RESULT

  /**
   * Scoped to this fragment, while the four view models below are scoped to the activity and
   * shared with the map screen.
   */
  private val searchResultViewModel by viewModels<SearchResultViewModel>()
  private val mapPositionViewModel by activityViewModels<MapPositionViewModel>()
  private val mapUIViewModel by activityViewModels<MapUiViewModel>()
  private val poiEntitiesViewModel by activityViewModels<PoiListViewModel>()
  private val poiMarkerViewModel by activityViewModels<ItemListViewModel>()

  /**
   *  検索結果のレイアウトサイズを計算するためのSearchResultSheetSizesです
   */
  val layoutSizeProvider: SearchResultSheetSizes by lazy {
    // Built lazily because requireActivity needs an attached fragment; the first read happens in
    // onViewCreated.
    SearchResultSheetSizes(requireActivity())
  }

  private var _progressInjector: ProgressInjector? = null
  private val progressInjector: ProgressInjector
    get() = _progressInjector ?: run {
      // Built on first use from binding for each view, so the first show or hide must happen
      // while the view exists. The searching observer is tied to viewLifecycleOwner, which keeps
      // it inside that window.
      ProgressInjector.Builder().setBlocking(true).build(activity, binding.container)
        .also { _progressInjector = it }
    }

  /**
   * Enabled from the start, so back presses reach the view model's bottom sheet handling instead
   * of the default back behaviour.
   */
  private val onBackPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      searchResultViewModel.updateBottomSheetState()
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Registered with the fragment as lifecycle owner, so the callback is removed when the
    // fragment is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // Dropped with the binding so that the next view gets an injector built on its own container.
    _progressInjector = null
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    _binding = FragmentSearchResultBinding.bind(view).apply {
      viewModel = searchResultViewModel
      lifecycleOwner = viewLifecycleOwner
    }

    // 表示データが変更されたときの処理
    searchResultViewModel.resultLive.observe(
      viewLifecycleOwner,
      SearchResultDisplayObserver(
        poiEntitiesViewModel,
        this::displayMode
      )
    )

    // 検索結果の表示形式の切り替わりを通知するViewModelの監視
    searchResultViewModel.displayMode.observe(viewLifecycleOwner) { type ->
      if (searchResultViewModel.resultLive.value != null) {
        // Mode changes that arrive before any result are ignored; the result observer calls
        // displayMode itself once data arrives.
        displayMode(type)
      }
    }

    // 検索中フラグの変化を通知するViewModelの監視
    searchResultViewModel.searching.observe(viewLifecycleOwner, onSearching)

    // Map 表示座標の変化を通知するViewModelの監視
    mapPositionViewModel.mapPosition.observe(
      viewLifecycleOwner,
      SearchMapPositionObserver(
        searchResultViewModel,
        mapUIViewModel,
        this::requiredFragmentArguments,
        layoutSizeProvider.nearMeMarkerSize
      )
    )

    // ピンが選択されたときの処理
    poiMarkerViewModel.poiFeatureEvent.observe(viewLifecycleOwner, onMarkerClicked)

    // ボトムシートの表示状態を変更通知するViewModelの監視
    searchResultViewModel.requestBottomSheetState.observe(viewLifecycleOwner) {
      // A hidden sheet closes this page by popping the navigation back stack.
      if (it == BottomSheetBehavior.STATE_HIDDEN) {
        findNavController().popBackStack()
      }
    }

    // 再検索通知の監視
    searchResultViewModel.requestResearchNotify.observe(
      viewLifecycleOwner,
      onResearchNotifyObserver
    )
  }

  /**
   *  タブの復元に使うパラメータです
   */
  override val tabParamToRestore: SearchResultFragmentParam
    get() {
      val fragmentArgs = requiredFragmentArguments()
      // With no result yet, the original arguments are returned unchanged; otherwise they are
      // rebuilt from the current result and mode.
      val result = searchResultViewModel.resultLive.value ?: return fragmentArgs
      return SearchResultFragmentParam(
        result.filters,
        result.from,
        result.shouldSaveHistory,
        result.historyTag,
        result.suggestQuery,
        searchResultViewModel.displayMode.value
      )
    }

  /**
   * True shows the blocking progress overlay; false or null hides it.
   */
  private val onSearching = Observer<Boolean> {
    if (it == true) {
      progressInjector.show()
    } else {
      progressInjector.hide()
    }
  }

  /**
   * 検索結果の地図上に表示されたピンがタップされたときのObserver
   * modelからgidを取り出して、検索結果の中から一致するPoiResultEntityを選択する
   */
  private val onMarkerClicked = Observer<PoiFeature?> {
    // Does nothing when the feature or its id is null, or when no result entry has a matching gid.
    it?.id?.let { gid ->
      searchResultViewModel.resultLive.value?.poiResults?.find { entity ->
        (entity.gid == gid)
      }?.let { found ->
        searchResultViewModel.selectPoi(found, false)
      }
    }
  }

  private fun displayMode(type: Int?) {
    // Order of precedence: the given type, then the argument type, then the stored mode. If all
    // three are null, nothing happens.
    val tab = type
      ?: requiredFragmentArguments().type
      ?: searchResultViewModel.displayMode.value
      ?: return

    // 表示形式が変わる場合はViewModel側を更新する
    val cur = searchResultViewModel.displayMode.value
    // For example, with the stored mode 0 and a requested 2, the method only stores 2 and returns.
    // The child is swapped on a later call, once the stored mode equals the requested one.
    if (cur == null || tab != cur) {
      searchResultViewModel.setDisplayType(tab)
      return
    }

    val fragmentClass =
      when (tab) {
        // Mode 0 is list and 2 is card; every other value, 1 included, shows the grid.
        0 -> SearchResultListModeFragment::class.java
        2 -> SearchResultCardModeFragment::class.java
        else -> SearchResultGridModeFragment::class.java
      }
    val fragment: Fragment? =
      childFragmentManager.findFragmentById(R.id.resultView)
    // Skips the transaction when the same class is already shown, so that child is not recreated.
    if (fragment?.javaClass == fragmentClass) {
      return
    }

    val fragmentTransaction = childFragmentManager.beginTransaction()
    fragmentTransaction.replace(
      R.id.resultView,
      fragmentClass,
      null,
      fragmentClass.javaClass.name
    )
    fragmentTransaction.commit()
  }

  /**
   * 再検索の通知を受けて、表示範囲を指定してフィルタを適用する
   */
  private val onResearchNotifyObserver = Observer<Boolean?> {
    // Null means there is no pending request.
    if (it == null) return@Observer
    // True builds a viewport from the map offset's top and bottom and the marker size. If there is
    // no offset, or the factory returns null, it uses 0 and 0 instead. False applies the filters
    // with no viewport.
    val viewport = if (it) {
      mapUIViewModel.offset.value?.let { offset ->
        MapViewportFactory.createViewport(
          offset.top, offset.bottom, layoutSizeProvider.nearMeMarkerSize
        ) ?: MapViewportFactory.createViewport(
          0, 0, layoutSizeProvider.nearMeMarkerSize
        )
      } ?: MapViewportFactory.createViewport(
        0, 0, layoutSizeProvider.nearMeMarkerSize
      )
    } else {
      null
    }
    searchResultViewModel.applyFilters(viewport)
  }

  companion object {

    @JvmStatic
    @JvmOverloads
    fun open(mainActivity: MainActivity, query: String, from: String, popup: Boolean = true) {
      // Only the query and the source string are passed on.
      LspSearchResultFragment.open(mainActivity, query, from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(
      activity: MainActivity,
      gidList: Collection<String?>,
      query: String?,
      popup: Boolean,
      from: String
    ) {
      // Null gids are removed before the list is forwarded.
      LspSearchResultFragment.open(activity, gidList.filterNotNull(), query, popup, from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(
      activity: MainActivity,
      queryEntity: List<QueryStringEntity?>,
      popup: Boolean,
      from: NearMeFrom
    ) {
      LspSearchResultFragment.open(activity, queryEntity.filterNotNull(), popup, from)
    }

    fun launchWithQueryMap(
      mainActivity: MainActivity,
      queries: Map<String, String>,
      from: String
    ) {
      LspSearchResultFragment.open(mainActivity, queries, from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(
      activity: MainActivity,
      parameter: NearMeSchemeParameter,
      from: NearMeFrom
    ) {
      // Converts the scheme parameter with toQueryInfo and re-enters whichever open overload
      // matches the type it returns.
      open(activity, parameter.toQueryInfo(), from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(
      mainActivity: MainActivity,
      parameter: SearchSchemeParameter,
      from: String
    ) {
      LspSearchResultFragment.open(mainActivity, parameter, from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(mainActivity: MainActivity, responseEntity: ResponseEntity, from: String) {
      LspSearchResultFragment.open(mainActivity, responseEntity, from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(
      activity: MainActivity,
      queryItem: QueryItem,
      from: NearMeFrom
    ) {
      LspSearchResultFragment.open(activity, queryItem, from)
    }

    @Suppress("unused")
    @JvmStatic
    fun open(activity: MainActivity, suggestResultEntity: ResultEntity, from: String) {
      LspSearchResultFragment.open(activity, suggestResultEntity, from)
    }
  }

  override val tabTitle: String
    get() {
      // Uses the current result's filter text first. If there is no result, or it has no filters,
      // it builds filters from the arguments, and it falls back to an empty string.
      return searchResultViewModel.resultLive.value?.let {
        it.filters?.displayTextOrQuery
      } ?: requiredFragmentArguments().createFilters().displayTextOrQuery ?: ""
    }
}
