/*
 * Edits an ordered list of route points, with the start first, the goal last, and vias plus an add
 * entry between them, and reports each action as a OneShot EditEvent. selectVia records the
 * position that replaceVia fills, and setFocusedHolder records the drag start that moveVia
 * consumes. Moves and deletes renumber the entries and put the entry without coordinates back
 * before the goal. finishEditing copies the list into RouteSearchManager's conditions.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.fragments.EditViaFragment
import jp.co.weltalin.android.app.navi.lsp.models.OneShot
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.ViaPoint
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.views.adapters.ViaListAdapter

class ViaEditViewModel : ViewModel() {

    /**
     * Each change stores a new list object, so observers of viaList get a fresh value.
     */
    private val viaListLiveData = MutableLiveData<List<ViaPoint>>(emptyList())

    private var editing = false
    /**
     * Set by selectVia. A value of -1 means no focus and makes replaceVia return unchanged.
     */
    var focusedIndex = -1
        private set
    /**
     * Drag start taken from setFocusedHolder. A completed moveVia resets it to -1, which later
     * moves reject.
     */
    private var draggedIndex = -1
    private val eventsLiveData = MutableLiveData<OneShot<EditViaFragment.EditEvent>>()
    private val focusedHolderLiveData = MutableLiveData<ViaListAdapter.ViaViewHolder>()

    val viaList: LiveData<List<ViaPoint>> get() = viaListLiveData

    val events: LiveData<OneShot<EditViaFragment.EditEvent>>
        get() {
            return eventsLiveData
        }
    val focusedHolder: LiveData<ViaListAdapter.ViaViewHolder> get() = focusedHolderLiveData
    val isEditing: Boolean get() = editing

    fun clearVias() {
        viaListLiveData.value = emptyList()
    }

    /**
     * Leaves the search conditions untouched. The list is emptied before DISMISS is sent.
     */
    fun dismiss() {
        clearVias()
        eventsLiveData.value = OneShot(
            EditViaFragment.EditEvent(
                EditViaFragment.EditEvent.EditEventName.DISMISS
            )
        )
        editing = false
    }

    /**
     * Position 0 becomes the from place and the last position the to place. Middle entries with
     * coordinates become vias, so the add entry is dropped: [start, via, add, goal] yields one
     * via. A null list leaves the conditions as they were, yet FINISH is still sent.
     */
    fun finishEditing() {
        val viaList = viaListLiveData.value
        viaList?.let {
            val routeCondition = RouteSearchManager.getInstance().conditions
            routeCondition.clearViaPlaces()
            it.forEachIndexed { index, via ->
                when (index) {
                    0 -> routeCondition.setFromPlace(via.routePlace)
                    it.lastIndex -> routeCondition.setToPlace(via.routePlace)
                    else -> {
                        if (!via.hasNoCoordinates()) routeCondition.addViaPlace(via.routePlace)
                    }
                }
            }
        }
        clearVias()
        eventsLiveData.value = OneShot(
            EditViaFragment.EditEvent(
                EditViaFragment.EditEvent.EditEventName.FINISH
            )
        )
        editing = false
    }

    /**
     * True for exactly three entries, which initialize builds when there are no vias: start, add
     * entry, goal. A null list gives false.
     */
    fun hasNoVias(): Boolean {
        val viaList = viaListLiveData.value ?: return false
        return viaList.size == 3
    }

    /**
     * Rebuilds the list and resets focus, drag and editing. Two vias give start 0, vias 1 and 2,
     * add entry 3 and goal 4. Five vias give seven entries and no add entry.
     */
    fun initialize(startPlace: RoutePlace, goalPlace: RoutePlace, argViaList: List<RoutePlace>) {
        val newViaList = mutableListOf<ViaPoint>().also {
            it.add(ViaPoint(0, startPlace))
            argViaList.forEachIndexed { index, place ->
                it += ViaPoint(index + 1, place)
            }
            if (argViaList.size < 5) {
                it += ViaPoint(
                    it.lastIndex + 1, RoutePlace.Builder()
                        .withName("経由地を追加")
                        .build()
                )
            }
            it += ViaPoint(it.lastIndex + 1, goalPlace)
        }
        viaListLiveData.value = newViaList
        editing = false
        focusedIndex = -1
        draggedIndex = -1
    }

    /**
     * The MOVE event is sent even when the old list is kept because the start or goal would lack
     * coordinates. The goal position is reported as -1.
     */
    fun moveVia(index: Int) {
        val viaList = viaListLiveData.value ?: return
        val newViaList = viaList.toMutableList()
        val oldViaList = viaList.toMutableList()
        if (draggedIndex < 0 || draggedIndex >= newViaList.size || index < 0 || index >= newViaList.size) return
        val draggedIndexTmp = draggedIndex
        // removeAt runs first, so index addresses the shortened list: moving 1 to 3 in [S, A, B,
        // G] gives [S, B, G, A].
        newViaList.add(index, newViaList.removeAt(draggedIndex))
        newViaList.forEachIndexed { newIndex, via ->
            via.index = newIndex
        }
        moveEmptyEntryBeforeGoal(newViaList)
        if (newViaList[0].hasNoCoordinates() || newViaList[newViaList.lastIndex].hasNoCoordinates()) {
            viaListLiveData.value = oldViaList
        } else {
            viaListLiveData.value = newViaList
        }
        // The target is reported as the source when the target slot lacked coordinates and the
        // drag began within one of it. Otherwise the original drag start is reported.
        val draggedIndex =
            if (!oldViaList[index].hasNoCoordinates() || draggedIndexTmp !in index - 1..index + 1) {
                draggedIndexTmp
            } else {
                index
            }
        eventsLiveData.value = OneShot(
            EditViaFragment.EditEvent(
                EditViaFragment.EditEvent.EditEventName.MOVE,
                if (draggedIndex == newViaList.lastIndex) -1 else draggedIndex,
                if (index == newViaList.lastIndex) -1 else index
            )
        )
        this.draggedIndex = -1
    }

    /**
     * Finds the entry by its stored index field, and an unknown index returns without an event.
     * Deleting 1 from [S, A, add, G] gives [S, add, G], with no new add entry because one remains.
     */
    fun deleteVia(index: Int) {
        val viaList = viaListLiveData.value ?: return
        val newViaList = viaList.toMutableList()
        val oldIndex =
            if (index == newViaList.lastIndex) -1 else index
        val listIndex = newViaList.indexOfFirst { it.index == index }
        if (listIndex == -1) return
        newViaList.removeAt(listIndex)
        newViaList.forEachIndexed { newIndex, via -> via.index = newIndex }
        moveEmptyEntryBeforeGoal(newViaList)
        addAddButtonIfNeeded(newViaList)
        viaListLiveData.value = newViaList
        eventsLiveData.value = OneShot(
            EditViaFragment.EditEvent(
                EditViaFragment.EditEvent.EditEventName.DELETE,
                oldIndex
            )
        )
    }

    /**
     * With an empty list, isGoalIndex is false, so any nonzero index takes the via branch.
     */
    fun selectVia(index: Int) {
        focusedIndex = index
        editing = true
        when {
            index == 0 -> eventsLiveData.value = OneShot(
                EditViaFragment.EditEvent(
                    EditViaFragment.EditEvent.EditEventName.TO_INPUT_START
                )
            )
            isGoalIndex(index) -> eventsLiveData.value = OneShot(
                EditViaFragment.EditEvent(
                    EditViaFragment.EditEvent.EditEventName.TO_INPUT_GOAL
                )
            )
            else -> eventsLiveData.value = OneShot(
                EditViaFragment.EditEvent(
                    EditViaFragment.EditEvent.EditEventName.TO_INPUT_VIA,
                    index
                )
            )
        }
    }

    /**
     * Must precede moveVia, which takes its drag start from here.
     */
    fun setFocusedHolder(holder: ViaListAdapter.ViaViewHolder) {
        focusedHolderLiveData.value = holder
        draggedIndex = holder.bindingAdapterPosition
    }

    /**
     * Replacing the add entry leaves no entry without coordinates, so a new one is inserted before
     * the goal while the list holds fewer than MAX_SIZE entries.
     */
    fun replaceVia(place: RoutePlace) {
        val viaList = viaListLiveData.value ?: return
        val newViaList = viaList.toMutableList()
        if (focusedIndex < 0 || focusedIndex >= newViaList.size) return
        newViaList[focusedIndex] = ViaPoint(focusedIndex, place)
        addAddButtonIfNeeded(newViaList)
        viaListLiveData.value = newViaList
    }

    /**
     * [S, A, G] becomes [S, A, add, G]: the new entry gets index 2 and the goal is renumbered to
     * 3.
     */
    private fun addAddButtonIfNeeded(list: MutableList<ViaPoint>) {
        val hasNoEmptyVia = !list.any { it.hasNoCoordinates() }
        if (hasNoEmptyVia && list.size < MAX_SIZE) {
            // The add entry goes right before the goal
            list.add(
                list.lastIndex, ViaPoint(
                    list.lastIndex, RoutePlace.Builder()
                        .withName("経由地を追加")
                        .build()
                )
            )
            list[list.lastIndex].index = list.lastIndex
        }
    }

    /**
     * Skipped when the slot before the goal already lacks coordinates; otherwise [S, add, A, G]
     * becomes [S, A, add, G]. Needs at least two entries, or size - 2 is not a valid index.
     */
    private fun moveEmptyEntryBeforeGoal(list: MutableList<ViaPoint>) {
        val orderOfEmpty = list.indexOfLast { it.hasNoCoordinates() }
        val indexBeforeGoal = list.size - 2
        if (orderOfEmpty != -1 && list[indexBeforeGoal].hasNoCoordinates().not()) {
            list.add(indexBeforeGoal, list.removeAt(orderOfEmpty))
            list.forEachIndexed { index, via -> via.index = index }
        }
    }

    fun isGoalIndex(index: Int): Boolean {
        val viaList = viaListLiveData.value ?: return false
        return viaList.lastIndex == index
    }

    companion object {
        // The add entry is only inserted while the list is smaller than this
        private const val MAX_SIZE = 7
    }
}
