/*
 * Pushes the selected-marker state for POI cards into the activity's MarkerViewModel, either at
 * once or after a delay through a main-looper Handler. showEntity stores a pending entity and keep
 * flag, then posts or directly calls run. run consumes that entity, picks a target and camera mode
 * by card type, updates the marker and notifies the listener. Each showEntity and clearSelection
 * removes any queued run, so at most one delayed update waits.
 */
package jp.co.weltalin.android.app.navi.lsp.map

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.poi.card.PoiCardPagerAdapter
import app.poi.hasAddressPolygonDisplay
import app.result.ResultViewModel
import app.selectedmarker.SelectedMarker
import app.selectedmarker.SelectedMarkerFactory
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.selectedmarker.SelectedTarget
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker.AdjustPositionMode
import jalronex.MarkerViewModel

/**
 * A Runnable responsible for updating the selected marker for a POI card entity.
 */
class PoiCardSelectMarkerPresenter(
    activity: FragmentActivity,
    private val cardType: PoiCardBundle.CardType,
    private val pagerAdapter: PoiCardPagerAdapter,
    private val listener: SelectMarkerListener
) : Runnable {

    interface SelectMarkerListener {
        fun onMarkerSelected()
    }

    private val jalroNex: MarkerViewModel by lazy { ViewModelProviders.of(activity).get(MarkerViewModel::class.java) }
    private val mapLongClickFeatureViewModel: ResultViewModel by lazy { ViewModelProviders.of(activity).get(ResultViewModel::class.java) }

    private var pendingEntity: PoiResultEntity? = null
    /**
     * Set together with pendingEntity; run reads it to clear entity.keep when the target becomes
     * OTHER.
     */
    private var keepPending = false
    private val handler = Handler(Looper.getMainLooper())

    fun setAdjustPositionMode(mode: AdjustPositionMode) {
        jalroNex.adjustPositionMode.value = mode
    }

    fun clearSelection() {
        mapLongClickFeatureViewModel.results.value = null
        jalroNex.updateMarker(null)
        // Removes queued runs so a delayed entity cannot reselect a marker after clearing.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns the index of the entity whose gid equals the selected marker's id, or -1 when
     * nothing is selected, the id is null or no entity matches; a marker matching the third entity
     * gives 2.
     */
    fun findSelectedIndex(entities: List<PoiResultEntity>): Int {
        val selected = jalroNex.selectedMarker.value
        if (selected != null) {
            val selectedMarkerId = selected.id
            if (selectedMarkerId != null) {
                var index = 0
                for (entity in entities) {
                    if (entity.gid == selectedMarkerId) {
                        return index
                    }
                    index++
                }
            }
        }
        return -1
    }

    fun showEntity(entity: PoiResultEntity?, keep: Boolean = false, delay: Long = 0L) {
        if (entity == null) {
            return
        }
        handler.removeCallbacksAndMessages(null)
        pendingEntity = entity
        keepPending = keep
        // A delay of zero or less runs synchronously on the caller's thread; a positive delay
        // posts this Runnable to the main looper.
        if (delay > 0L) {
            handler.postDelayed(this, delay)
        } else {
            run()
        }
    }

    fun showFirstEntity(entities: List<PoiResultEntity>, delay: Long) {
        val firstEntity = entities.firstOrNull() ?: return
        if (PlaceResultType.EVENT.typeString == firstEntity.type) {
            return
        }
        // Skipped for search list and near-me cards, for entities without coordinates, and while
        // the first page's view holder is absent.
        if ((cardType != PoiCardBundle.CardType.SEARCH_LIST && cardType != PoiCardBundle.CardType.SEARCH_NEARME) && firstEntity.latLng != null && pagerAdapter.getViewHolder(0) != null) {
            // sync map to first entity
            showEntity(firstEntity, true, delay)
        }
    }

    override fun run() {
        // Nulling the pending entity makes each showEntity produce at most one update.
        val entity = pendingEntity ?: return
        pendingEntity = null
        var target = SelectedTarget.POI
        var animationMode: AdjustPositionMode? = AdjustPositionMode.MOVE
        // For these card types the update happens only if the first holder exists and either its
        // favorite is selected or the entity is an event; otherwise run returns without updating
        // or notifying.
        if (cardType == PoiCardBundle.CardType.TAP_ONE_MATCH || cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH || cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH) {

            val holder = pagerAdapter.getViewHolder(0) ?: return
            if (!holder.isFavoriteSelected && PlaceResultType.getFromTypeString(entity.type) != PlaceResultType.EVENT) {
                return
            }

            target = when {
                holder.isFavoriteChecked -> {
                    SelectedTarget.FAVORITE
                }
                else -> {
                    if (keepPending) {
                        entity.keep = null
                    }
                    SelectedTarget.OTHER
                }
            }

            animationMode = if (entity.placeInfo != null) {
                AdjustPositionMode.MOVE_AND_ZOOM
            } else {
                AdjustPositionMode.MOVE
            }
            if (entity.hasAddressPolygonDisplay()) {
                // the camera position is left unchanged
                animationMode = null
            }
        }

        jalroNex.updateMarker(SelectedMarkerFactory.create(entity, target, animationMode))
        listener.onMarkerSelected()
    }
}
