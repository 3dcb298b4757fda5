/*
 * Holds the card list screen's state: the card list that a ForYouCardTypesProvider fills, plus a
 * title and title color that read as updating until a place is known and no update is running.
 * Observers exposed as fields forward place, updating, state, home and work values into this model
 * and the provider. A change to place or updating recomputes the title and color.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

import app.foryou.model.ForYouPlaceInfo

internal class ForYouCardListViewModel : ViewModel() {

    private val titleText = DistinctMutableLiveData<CharSequence>()

    val title: LiveData<CharSequence> get() = titleText

    val titleColor = DistinctMutableLiveData<Int>(R.color.common_primary_text_ui2021)

    val forYouCards = DistinctMutableLiveData<List<ForYouCardType>>()

    val forYouCardList: LiveData<List<ForYouCardType>> get() = forYouCards

    /**
     * The title and color are recomputed only when the flag actually changes.
     */
    var updating = false
        set(value) {
            if (field == value) return
            field = value
            refresh()
        }

    fun refresh() {
        titleText.setValue(currentTitle())
        titleColor.setValue(currentTitleColor())
    }

    val placeLiveData = Observer<ForYouPlaceInfo?> { place ->
        if (place == null) return@Observer
        this@ForYouCardListViewModel.place = place
    }

    /**
     * A null value counts as not updating.
     */
    val updatingLiveData = Observer<Boolean?> { updating ->
        this@ForYouCardListViewModel.updating = updating == true
    }

    /**
     * Although lazy, the provider is created during init, because refresh reads place, which reads
     * the provider.
     */
    val typesProvider by lazy {
        ForYouCardTypesProvider(forYouCards)
    }

    /**
     * Null states are ignored, so the provider keeps its current state.
     */
    val stateLiveData = Observer<Int?> { state ->
        if (state != null) typesProvider.state = state
    }

    val homePlaceLiveData = Observer<Place?> { place ->
        typesProvider.homeCoordinates = place?.coordinates
    }

    val workPlaceLiveData = Observer<Place?> { place ->
        typesProvider.workCoordinates = place?.coordinates
    }

    var place: ForYouPlaceInfo?
        get() = typesProvider.place
        set(value) {
            // An equal place returns early, so the title is not recomputed.
            if (typesProvider.place == value) return
            typesProvider.place = value
            refresh()
        }

    init {
        refresh()
    }

    override fun onCleared() {
        super.onCleared()
        typesProvider.clearPending()
    }

    fun currentTitle(): String {
        val place = place
        // For example, when a place is set and updating is false, the title is the formatted title
        // with the place's area; otherwise it is the updating text.
        return if (updating || place == null) getString(R.string.for_you_place_updating)
            else getString(R.string.for_you_place_title, place.area)
    }

    fun currentTitleColor(): Int {
        val place = place
        return if (updating || place == null) R.color.text_common_disabled_ui2021
            else R.color.common_primary_text_ui2021
    }

    fun getString(resId: Int, vararg args: Any?): String {
        return ResourceUtils.getFormattedString(resId, *args)
    }
}
