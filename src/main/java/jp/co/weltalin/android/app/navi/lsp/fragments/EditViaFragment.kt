/*
 * Shows the route's start, via and goal places as a list that the user can reorder by dragging or
 * open for editing, backed by a ViaEditViewModel held at activity scope. onViewCreated seeds the
 * view model from the current RouteSearchManager conditions. If any of those is null, it closes
 * the screen on a later main-loop turn instead. The view model's viaList drives both the list rows
 * and the window height, its events stream drives logging and navigation, and its focusedHolder
 * starts drags through the ItemTouchHelper. During a drag only the adapter rows move; the view
 * model hears of the move when the drag ends.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractRouteSearchBinding
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.FragmentUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel
import jp.co.weltalin.android.app.navi.lsp.views.adapters.ViaListAdapter
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 経由地編集画面のFragment
 */
class EditViaFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated, where the ItemTouchHelper is
     * attached to its routeList.
     */
    private lateinit var binding: AbstractRouteSearchBinding

    private lateinit var viaListAdapter: ViaListAdapter

    /**
     * Scoped to the activity, so every request for this class from the same activity gets this
     * same instance, and it outlives this fragment's view.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ViaEditViewModel::class.java)
    }

    /**
     * Created in onViewCreated; the focusedHolder observer relies on it already being set.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    companion object {
        /**
         * List-size thresholds for setWindowHeight: 3 rows gives the min height, 4 to 6 the middle
         * height, 7 or more the max height.
         */
        const val VIA_WINDOW_EXPAND_LIST_SIZE = 4
        const val VIA_WINDOW_EXPAND_LIST_SIZE_MAX = 7

        @JvmStatic
        fun open(mainActivity: MainActivity) {
            openFragment(mainActivity)
        }

        private fun openFragment(mainActivity: MainActivity) {
            mainActivity.openOuterFragmentWithTransitNonBack(EditViaFragment(), 0)
        }
    }

    /**
     * Requires a live view because of the view!! calls; it is called only from the viaList
     * observer, which is tied to viewLifecycleOwner.
     */
    private fun setWindowHeight(size:Int) {
        val windowHeight = when {
            size >= VIA_WINDOW_EXPAND_LIST_SIZE_MAX ->
                ResourceUtils.getDimension(R.dimen.via_window_height_max)
            size >= VIA_WINDOW_EXPAND_LIST_SIZE ->
                ResourceUtils.getDimension(R.dimen.via_window_height_middle)
            else ->
                ResourceUtils.getDimension(R.dimen.via_window_height_min)
        }
        // Assigning layoutParams back, not just mutating them, makes the view lay itself out
        // again; the dimension value is truncated to whole pixels by toInt.
        view!!.findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.via_window).layoutParams = view!!.findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.via_window).layoutParams.apply { height = windowHeight.toInt() }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.EditViaList
    }

    override fun getPageViewParam(): PageViewParam? {
        // Values for the page-view log; the via count reads RouteSearchManager at call time, with
        // no null check here.
        val status = if (YConnectModel.getInstance().isLoggedIn(context)) "login" else "logout"
        val viaCount = RouteSearchManager.getInstance().conditions.viaPlaces.size.toString()
        val customParams = hashMapOf(
            "pagetype" to PageParam("configuration", true),
            "conttype" to PageParam("via", true),
            "status" to PageParam(status, true)
        )

        // Declares the link slots logged for this page: cancel and complete buttons, then input
        // and delete slots for start, goal and vias 1 to 5; only the delete group passes true as
        // its second argument.
        val buttonParam = ArrayList<LinkData>().apply {
            // メニュー btn
            add(LinkData("menu", false, listOf(
                UltLink("cnclbtn", "0"),
                UltLink("compbtn", "0")
            )))
            // 経由地入力 btn
            add(LinkData("input", false, listOf(
                UltLink("from", "0"),
                UltLink("to", "0"),
                UltLink("via", "1"),
                UltLink("via", "2"),
                UltLink("via", "3"),
                UltLink("via", "4"),
                UltLink("via", "5")
            )))

            // 経由地削除 btn
            add(LinkData("delete", true, listOf(
                UltLink("from", "0"),
                UltLink("to", "0"),
                UltLink("via", "1"),
                UltLink("via", "2"),
                UltLink("via", "3"),
                UltLink("via", "4"),
                UltLink("via", "5")
            )))
        }

        return PageViewParam(
            "経由地編集画面",
            "EditVia",
            true,
            customParams,
            buttonParam
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<AbstractRouteSearchBinding>(inflater, R.layout.fragment_edit_via, container, false).apply {
            val routeList = routeList
            routeList.layoutManager = LinearLayoutManager(routeList.context)
            setViewModel(this@EditViaFragment.viewModel)
            // The adapter is stored in a field before onViewCreated runs, because onMove in the
            // drag callback calls it.
            viaListAdapter = ViaListAdapter(this@EditViaFragment.viewModel)
            routeList.adapter = viaListAdapter
            // 背面のFragmentにタッチを通さないようにするため
            viewBottom.setOnTouchListener { _, _ -> true }
        }
        return binding.root
    }

    override fun onForeground() {
        super.onForeground()
        // While this screen is visible, it redraws the route on whatever FragmentUtils finds at
        // index 1, if that is a RouteFragment; otherwise it does nothing.
        if (!isHidden) {
            (FragmentUtils.findFragment(parentFragmentManager, null, 1) as? RouteFragment)?.drawRoute()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drags are allowed in all four directions, and swipe flags are 0, so swiping never
        // happens and onSwiped stays empty.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0
        ) {

            // Only the adapter rows are shifted here, one step per call; the view model is not
            // told until clearView.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition
                viaListAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            // Long-press dragging is off, so a drag begins only when the view model emits a holder
            // on focusedHolder.
            override fun isLongPressDragEnabled(): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // Runs when the drag ends and hands the row's final adapter position to the view
            // model.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewModel.moveVia(viewHolder.bindingAdapterPosition)
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.routeList)


        // On each new list, the window is resized first and the rows are submitted after, so the
        // height matches the row count.
        viewModel.viaList.observe(viewLifecycleOwner) {
            setWindowHeight(it.size)
            viaListAdapter.submitList(it)
        }
        // clone() is called on start and goal; viaPlaces is passed as the same reference held by
        // the conditions.
        val startPlace = RouteSearchManager.getInstance()?.conditions?.fromPlace?.clone()
        val goalPlace = RouteSearchManager.getInstance()?.conditions?.toPlace?.clone()
        val viaPlaces = RouteSearchManager.getInstance()?.conditions?.viaPlaces

        if (startPlace != null && goalPlace != null && viaPlaces != null) {
            viewModel.initialize(startPlace, goalPlace, viaPlaces)
        } else {
            // Posting defers finish() until the current onViewCreated call has returned.
            Handler(Looper.getMainLooper()).post {
                finish()
            }
        }
        // take() gives null for an event already handled, so each event acts once; events are also
        // dropped while mainActivity is null.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            val e = event.take() ?: return@observe
            val mainActivity = mainActivity ?: return@observe
            when (e.eventName) {
                EditEvent.EditEventName.TO_INPUT_START -> {
                    customLoggerManager.logClick("input", "from", e.pos)
                    StartAndGoalSettingFragment.openWithDoubleHide(mainActivity, PlaceType.DEPARTURE, e.pos)
                }
                EditEvent.EditEventName.TO_INPUT_VIA -> {
                    customLoggerManager.logClick("input", "via", e.pos)
                    StartAndGoalSettingFragment.openWithDoubleHide(mainActivity, PlaceType.VIA, e.pos)
                }
                EditEvent.EditEventName.TO_INPUT_GOAL -> {
                    customLoggerManager.logClick("input", "to", e.pos)
                    StartAndGoalSettingFragment.openWithDoubleHide(mainActivity, PlaceType.DESTINATION, e.pos)
                }
                EditEvent.EditEventName.DISMISS -> {
                    customLoggerManager.logClick("menu", "cnclbtn", 0)
                    finish()
                }
                // Returns to the RouteFragment without notifying it, then opens a RouteFragment
                // with the current RouteSearchManager conditions, not the view model's list.
                EditEvent.EditEventName.FINISH -> {
                    customLoggerManager.logClick("menu", "compbtn", 0)
                    mainActivity.backOuterFragmentWithoutNotify(RouteFragment::class.java.name)
                    RouteFragment.open(
                            mainActivity,
                            RouteSearchManager.getInstance().conditions.toPlace,
                            RouteSearchManager.getInstance().conditions.fromPlace,
                            RouteResultBundle.FromType.FROM_VIA_EDIT,
                            getHierarchyId().sreenName,
                            RouteSearchManager.getInstance().conditions.viaPlaces
                    )
                }
                // Example: pos 0 logs "from" with 0, pos -1 logs "to" with 0, and pos 3 logs "via"
                // with 3.
                EditEvent.EditEventName.DELETE -> {
                    // 位置 0 は出発地、-1 は目的地
                    customLoggerManager.logClick("delete", when (e.pos) {
                        0 -> "from"
                        -1 -> "to"
                        else -> "via"
                    }, if (e.pos != 0 && e.pos != -1) e.pos else 0)
                }
                EditEvent.EditEventName.MOVE -> {
                    // A drag that ends where it began logs nothing.
                    if (e.pos == e.pos2) {
                        return@observe
                    }
                    val params = HashMap<String, String>()
                    // Example: moving from pos 3 to pos 0 logs before "3" and after "start".
                    params["before"] = when (e.pos) {
                        0 -> "start"
                        -1 -> "goal"
                        else -> e.pos.toString()
                    }
                    params["after"] = when (e.pos2) {
                        0 -> "start"
                        -1 -> "goal"
                        else -> e.pos2.toString()
                    }
                    customLoggerManager.logEvent("viasort", params)
                }
                else -> {}
            }
        }
        // Each emitted view holder starts a drag right away.
        viewModel.focusedHolder.observe(viewLifecycleOwner) {
            itemTouchHelper.startDrag(it)
        }
    }

    /**
     * 編集Fragmentのイベント
     */
    class EditEvent(val eventName: EditEventName, val pos: Int = 0, val pos2: Int = 0) {

        enum class EditEventName {
            TO_INPUT_START,
            TO_INPUT_VIA,
            TO_INPUT_GOAL,
            DISMISS,
            FINISH,
            DELETE,
            MOVE,
        }
    }

}
