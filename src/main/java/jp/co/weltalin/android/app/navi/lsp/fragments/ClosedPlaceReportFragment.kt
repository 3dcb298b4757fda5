/*
 * Provides a form where the user picks a reason a place is closed and sends the report.
 * onActivityCreated reads name and gid from the arguments, then wires the reason group, send
 * button, business link and toolbar back button. Picking a reason sets confirmType and enables
 * sending. A successful send updates the report counters, records the place in a stored list of
 * recent reports, signals the activity-scoped ClosedPlaceViewModel and closes the screen. The
 * request's subscription is kept so onDestroyView can cancel it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStartSetEventStorage
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.ClosedPlaceReportModel
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import rx.Subscription

class ClosedPlaceReportFragment : BaseFragment() {

    /**
     * The most recently started report request; cancelled in onDestroyView so its callbacks cannot
     * write storage or finish the screen after the view is gone.
     */
    private var subscription: Subscription? = null

    /**
     * Stays 0 until a reason is picked; it then holds the picked button's position in the group
     * plus one, which sendClickEvent and the report request both use.
     */
    private var confirmType = 0

    companion object {
        const val KEY_NAME = "name"
        const val KEY_GID = "gid"
    }

    /**
     * Hold their initial values until onActivityCreated copies them from the arguments;
     * getPageViewParam reads these fields.
     */
    var name: String = ""
    var gid: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.report_fragment, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_closed_place_report_fragment_title, view, true)

        // If the arguments, name or gid are missing, the `?: return` leaves onActivityCreated
        // entirely: no view log is sent and no listeners are set, so only the toolbar is set up.
        arguments?.let { args ->

            name = args.getString(KEY_NAME) ?: return
            gid = args.getString(KEY_GID) ?: return

            // Sent only after both name and gid have been read.
            customLoggerManager.sendViewLog()

            requireView().findViewById<TextView>(LspR.id.place_name_text).apply {
                text = name
            }


            requireView().findViewById<TextView>(LspR.id.send_report_button).apply {
                setOnClickListener {
                    // The tap is logged before the network check, so taps made while offline are
                    // logged too.
                    sendClickEvent()
                    if (!NetworkUtils.isConnected()) {
                        val dialog = CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                        dialog.show(mainActivity!!.supportFragmentManager, "")
                        return@setOnClickListener
                    }

                    // Each tap starts a new request and replaces the stored subscription.
                    subscription = ClosedPlaceReportModel().reportClosedPlace(gid, confirmType)
                            .subscribe({

                                val startEventStorage = ClosedPlaceStartSetEventStorage
                                startEventStorage.markFirstClosedPlaceReportTime()
                                startEventStorage.incrementReportedClosedPlaceCount()

                                // Rebuilds the recent-reports list. The loop keeps the last entry
                                // with this gid, which is removed before the place is appended, so
                                // the place ends up last. With a 20-entry list that already holds
                                // the gid, the size goes to 19 and back to 20 with no trim. With a
                                // new gid, the size reaches 21 and the oldest entry at index 0 is
                                // dropped.
                                val currentClosedPlaceStorageList = (StorageManager.readValue(ClosedPlaceStorage.ClosedStorageList) as List<ClosedPlaceData>).toMutableList()
                                var toDelete: ClosedPlaceData? = null
                                for (target in currentClosedPlaceStorageList) {
                                    if (target.gid == gid) {
                                        toDelete = target
                                    }
                                }
                                if (toDelete != null) {
                                    currentClosedPlaceStorageList.remove(toDelete)
                                }

                                currentClosedPlaceStorageList.add(ClosedPlaceData(gid, name))

                                if (currentClosedPlaceStorageList.size > 20) {
                                    currentClosedPlaceStorageList.removeAt(0)
                                }

                                StorageManager.write(ClosedPlaceStorage.ClosedStorageList, currentClosedPlaceStorageList)

                                // The ViewModel is scoped to the activity, so a screen observing
                                // checkResult there sees true after this fragment finishes.
                                val viewModel = ViewModelProviders.of(activity!!).get(ClosedPlaceViewModel::class.java)
                                viewModel.checkResult.setValue(true)

                                finish()

                            }, {
                                // Any request error shows the server-error dialog and keeps the
                                // form open, so the user can send again.
                                val dialog = CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_SERVER_ERROR)
                                dialog.show(mainActivity!!.supportFragmentManager, "")
                            })

                }
            }

            ClickListenerUtils.setGuardedClickListener(requireView().findViewById<LinearLayout>(LspR.id.business_link_item)) { _, _ ->
                customLoggerManager.logClick("yplace", "yplace", 0)
                // Skipped when the fragment has no context, so nothing is opened while it is
                // detached.
                context?.run {
                    val url = getString(R.string.loco_business_top_url)

                    val intent = IntentLauncher(this)
                    intent.openUri(url)
                }
            }

            requireView().findViewById<RadioGroup>(LspR.id.report_reason_group).setOnCheckedChangeListener { _, _ ->
                val id = requireView().findViewById<RadioGroup>(LspR.id.report_reason_group).checkedRadioButtonId
                val checkedRadioButton = requireView().findViewById<RadioGroup>(LspR.id.report_reason_group).findViewById<View>(id)

                // Example: a pick of the third child (index 2) gives 3, logged as "other".
                // indexOfChild counts every child, not only radio buttons. If the selection is
                // cleared, the checked id finds no view, indexOfChild returns -1 and confirmType
                // becomes 0, but the button stays enabled.
                confirmType = requireView().findViewById<RadioGroup>(LspR.id.report_reason_group).indexOfChild(checkedRadioButton) + 1

                requireView().findViewById<TextView>(LspR.id.send_report_button).isEnabled = true
            }

            requireView().findViewById<View>(LspR.id.report_toolbar_layout).run {
                findViewById<Toolbar>(LspR.id.report_toolbar).setNavigationOnClickListener {
                    customLoggerManager.logClick("hed", "bak", 0)
                    finish()
                }
            }
        }
    }

    private fun sendClickEvent() {
        customLoggerManager.logClick("fbk", "fbkbtn", 0)

        // Only 1, 2 and 3 have a label; any other value, including the initial 0, gives null and
        // skips both events below, while the button click above is still logged.
        val v: String? = when {
            confirmType == 1 -> {
                "gone"
            }
            confirmType == 2 -> {
                "web"
            }
            confirmType == 3 -> {
                "other"
            }
            else -> {
                null
            }
        }
        v?.let {
            customLoggerManager.logEvent("method", hashMapOf("type" to it))
            customLoggerManager.logEvent("target", hashMapOf("gid" to gid))
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.ClosedPlaceReportForm
    }

    /**
     * gid and name go into the page parameters, so the values depend on whether onActivityCreated
     * has already read them.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "間違い指摘",
            "ClosedPlaceReport",
            true,
            mapOf(
                "pagetype" to PageParam("browser", false),
                "conttype" to PageParam("poiclose", false),
                "ctsid" to PageParam(gid, true),
                "poiname" to PageParam(name, true)
            ),
            listOf(
                LinkData(
                    "hed",
                    false,
                    listOf(UltLink("bak", "0"))
                ),LinkData(
                    "yplace",
                    false,
                    listOf(UltLink("yplace", "0"))
                ),LinkData(
                    "fbk",
                    false,
                    listOf(UltLink("fbkbtn", "0"))
                )
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending request so a late success cannot update storage or call finish() on a
        // fragment whose view is destroyed.
        subscription?.unsubscribe()
    }
}
