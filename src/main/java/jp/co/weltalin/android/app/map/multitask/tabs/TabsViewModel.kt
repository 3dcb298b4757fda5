/*
 * Holds the open map tabs as LiveData of Tabs, which pairs the selected index with the tab list.
 * The tabs are loaded from ParamStorage in a coroutine started at construction; until that
 * finishes the LiveData has no value. Every change builds a new list and posts a new Tabs, so
 * observers see each step. A current index of -1 marks that no tab is selected or that no tabs
 * were created. ParamStorage also receives saves, deletes of each tab's file by id, and snapshot
 * images.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import jp.co.weltalin.android.app.map.multitask.controller.MapTabSource
import jp.co.weltalin.android.app.map.multitask.tabs.json.TabGson
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import kotlinx.coroutines.launch

class TabsViewModel @JvmOverloads constructor(
    application: Application,
    private val gson: Gson = TabGson.gson,
    private val storage: ParamStorage = ParamStorage(application.applicationContext, gson),
    private val _tabs: MutableLiveData<Tabs> = MutableLiveData()
) : AndroidViewModel(application) {

    val enabled: DistinctMutableLiveData<Boolean> by lazy { DistinctMutableLiveData<Boolean>() }

    private val _tabListVisible by lazy { DistinctMutableLiveData<Boolean>() }

    /**
     * map only runs once _tabs holds a value, so this emits nothing before loading finishes and
     * true afterwards.
     */
    val isLoaded: LiveData<Boolean> by lazy { _tabs.map { it != null } }
    val tabCount: LiveData<Int> by lazy { tabsLiveData.map { it.tabs.size } }

    val tabListVisible: LiveData<Boolean> get() = _tabListVisible
    val tabsLiveData: LiveData<Tabs>
        get() = _tabs

    /**
     * Throws if read before loadSavedTabs has set a value.
     */
    val currentTabs: Tabs get() = tabsLiveData.value!!

    init {
        // Loading runs in a launched coroutine, so the logged time may not cover the whole load.
        val start = System.currentTimeMillis()
        loadSavedTabs()
        AppLogger2.logDebug("Tab load init in ${System.currentTimeMillis() - start}ms")
    }

    /**
     * [tab] の内容を更新する
     */
    fun updateTab(tab: Tab) {
        val tabs = currentTabs
        val index = tabs.tabs.indexOfFirst {
            it.id == tab.id
        }
        // An unknown id or an unchanged tab posts nothing, which avoids a needless update.
        if (index >= 0 && (tab != tabs.tabs[index])) {
            val newTabs = tabs.tabs.toMutableList().apply {
                set(index, tab)
            }
            _tabs.value = tabs.copy(tabs = newTabs)
        }
    }

    fun findTab(tabId: String): Tab? {
        return tabsLiveData.value?.tabs?.firstOrNull { it.id == tabId }
    }

    fun hideTabList() {
        _tabListVisible.value = false
    }

    fun isFull(): Boolean {
        val tabCount = tabsLiveData.value?.tabs?.size ?: 0
        // The limit of 100 is the same one addTab trims to.
        return tabCount >= 100
    }

    /**
     * 保存された情報からタブを復元する
     * 復元成功時は復元した Tabs、失敗時は未作成を示す Tabs を [_tabs] に設定する
     */
    fun loadSavedTabs() = viewModelScope.launch {
        // A null result becomes Tabs(-1, empty), marking that no tabs exist yet.
        _tabs.value = storage.loadAsync(viewModelScope).await()
            ?: Tabs(-1, emptyList())
    }

    fun showTabList() {
        _tabListVisible.value = true
    }

    fun addTab(
        opener: TabOpener,
        fragments: List<FragmentInfo<*>> = defaultFragments(),
        attributes: MapAttributes? = defaultAttributes(),
        address: String? = null,
        title: String? = null,
        index: Int = -1,
        select: Boolean = true
    ) {
        hideTabList()
        val tab = Tab(opener = opener, map = attributes, fragments = fragments, address = address, title = title)
        val tabs = currentTabs
        // The new tab becomes current at its position; with select false the old current tab stays
        // selected.
        var current = if (index < 0) tabs.tabs.size else index
        if (!select) {
            current = tabs.current
            // Inserting at or before the selected tab shifts it. For example, current 2 and index
            // 1 give 3, while index 5 leaves 2.
            if (index in 0..current) current++
        }
        // 100 件を超えた場合は最も古く開かれたタブから削除する
        val newTabs = tabs.tabs.toMutableList().apply {
            if (index >= 0) add(index, tab) else add(tab)
            while (size > 100) {
                // The tab with the smallest openedAt is removed. For example, with 101 tabs,
                // current 100 and the oldest at 0, current becomes 99.
                val deletedIndex = withIndex().minBy { it.value.openedAt }.index
                removeAt(deletedIndex)
                if (deletedIndex < current) {
                    // 選択中のタブの位置を合わせる
                    current--
                }
            }
        }
        _tabs.value = Tabs(current, newTabs)
    }

    fun onTabRemoved(removed: Tab, remover: TabRemover) {
        // 戻るキーで閉じる場合は表示を変えずにタブを全削除する
        if (remover == TabRemover.BACK_PRESS && !removed.backToCloseTab) {
            // 表示を変えないので [hideTabList] は呼び出さない
            _tabs.value = Tabs(-1, emptyList())
            return
        }
        hideTabList()
        // 既定の新規タブをひとつ置く
        _tabs.value = Tabs(0, listOf(createDefaultTab()))
    }

    /**
     * [tabId] のタブの最後のフラグメントを置き換え、フラグメントを追加する
     */
    fun updateFragments(tabId: String, type: TabFragmentType?, param: TabParam?, addType: TabFragmentType?, addParam: TabParam?) {
        // With neither type there is nothing to replace or add.
        if (type == null &&  addType == null) { return }
        val tabs = currentTabs
        val index = tabs.tabs.indexOfFirst { it.id == tabId }
        if (index < 0) { return }
        val tab = tabs.tabs[index]
        val newFragments = tab.fragments.toMutableList().apply {
            // Replacing requires a non-empty fragment list, since set at lastIndex of an empty
            // list throws.
            if (type != null) {
                set(lastIndex, FragmentInfo(type, param))
            }
            if (addType != null) {
                add(FragmentInfo(addType, addParam))
            }
        }
        val newTab = tab.withNewFragments(newFragments)

        _tabs.value = tabs.copy(tabs = tabs.tabs.toMutableList().apply { set(index, newTab) } )
    }

    /**
     * タブを全削除し、ひとつの新規タブを置く
     */
    fun resetTabs() {
        hideTabList()
        _tabs.value = Tabs(0, listOf(createDefaultTab()))
        // This runs after the new value is set, so storage is given the single default tab.
        storage.deleteStaleFiles(_tabs.value)
    }

    /**
     * @return 取り除いたフラグメントの数
     */
    fun popFragments(tabId: String, endIndex: Int): Int {
        val tabs = currentTabs
        val index = tabs.tabs.indexOfFirst { it.id == tabId }
        if (index < 0) { return 0 }
        val tab = tabs.tabs[index]
        val count = tab.fragments.size
        // For example, 5 fragments and endIndex 2 keep slice 0..2, which is 3 fragments, and the
        // method returns 5-2-1=2. When count is endIndex+1, nothing is removed and 0 is returned.
        if (count <= endIndex) { return 0 }
        val newTabs = tabs.tabs.toMutableList()
        newTabs[index] = tab.withNewFragments(tab.fragments.slice(0..endIndex))
        _tabs.value = tabs.copy(tabs = newTabs)
        return count - endIndex - 1
    }

    fun removeTabAt(index: Int, remover: TabRemover) {
        val tabs = currentTabs
        val newTabs = tabs.tabs.toMutableList()
        // An out-of-range index throws here. The tab's stored file is deleted before any of the
        // branches below.
        val tab = newTabs.removeAt(index)
        storage.deleteFile(tab.id)
        if (newTabs.isEmpty()) {
            // タブがすべて消える場合は [onTabRemoved] に任せる
            onTabRemoved(tab, remover)
            return
        }
        // Closing the selected tab by back press, when it is not flagged backToCloseTab, leaves no
        // tab selected.
        if (index == tabs.current && remover == TabRemover.BACK_PRESS && !tab.backToCloseTab) {
            // 表示を変えない
            _tabs.value = Tabs(-1, newTabs)
            return
        }
        // For example, current 3 and index 1 give 2, and current 0 and index 0 stay at 0. A
        // removal after current keeps current unchanged.
        val newCurrent = if (tabs.current >= index) {
            Integer.max(0, tabs.current -1)
        } else {
            tabs.current
        }
        _tabs.value = Tabs(newCurrent, newTabs)
    }

    fun saveTabs() {
        // Nothing is saved before loading finishes.
        val tabs = tabsLiveData.value ?: return
        storage.saveTabs(tabs)
    }

    fun captureSnapshot(provider: MapTabSource) {
        val bitmap = provider.snapshot()
        // If there is no parameter, the snapshot taken above is discarded.
        val param = provider.getTabParam(refresh = true) ?: return
        storage.saveImage(param, bitmap)
        // 画像を保存した後でタブを更新する
        updateTab(param)
    }

    fun setCurrentTab(index: Int) {
        hideTabList()
        // The index is not range-checked.
        _tabs.value = Tabs(index, currentTabs.tabs)
    }

    fun updateAddress(index: Int, address: String, verifyGeoHash: String): Boolean {
        val tabs = currentTabs
        val tab = tabs.tabs.getOrNull(index) ?: return false
        // An address is rejected if it is unchanged or if the tab's map geohash no longer matches
        // verifyGeoHash.
        if (tab.address == address || tab.map?.geoHash != verifyGeoHash) { return false }
        val newTabs = tabs.tabs.toMutableList()
        newTabs[index] = tab.widthAddress(address)
        _tabs.value = Tabs(tabs.current, newTabs)
        return true
    }

    companion object {
        fun defaultFragments(): List<FragmentInfo<*>> = listOf(
            FragmentInfo(TabFragmentType.TOP, null)
        )

        fun defaultAttributes(): MapAttributes = MapAttributes(LocationMode.DEFAULT, null, null, null, null, 14.0)

        /**
         * The tab is opened as NEW, with default map attributes and a single TOP fragment.
         */
        fun createDefaultTab(): Tab {
            return Tab(opener = TabOpener.NEW, map = defaultAttributes(), fragments = defaultFragments())
        }
    }
}
