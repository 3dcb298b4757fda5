/*
 * Debug screen that reads stored HAAS log lines through HaasLogManager and shows them in a list,
 * which can be narrowed by filter patterns the user picks, along with a short GUID and yesterday's
 * save and send counts. All counting is done by substring matching, where each log line is tested
 * with contains against a status value and a date string. Tapping either count text opens a dialog
 * with an hourly breakdown. The filter button rebuilds the list, and the options menu opens other
 * debug dialogs or clears the log. Views are looked up with requireView, so the layout must
 * already be inflated when onActivityCreated runs.
 */
package jp.co.weltalin.android.haas.debug.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.weltalin.android.haas.R
import jp.co.weltalin.android.haas.debug.util.HaasLogFilterType
import jp.co.weltalin.android.haas.debug.util.HaasLogManager
import jp.co.weltalin.android.haas.location.util.HaasSaveStatusType
import jp.co.weltalin.android.haas.location.util.HaasSendStatusType
import jp.co.weltalin.android.haas.storevisit.common.util.SvSaveStatusType
import jp.co.weltalin.android.haas.storevisit.common.util.SvSendStatusType
import jp.co.weltalin.android.haas.storevisit.logging.debug.view.ConfirmMyspotDialog
import jp.co.weltalin.android.haas.storevisit.polygon.debug.ConfirmGpsPolygonDialog
import jp.co.weltalin.android.haas.util.getGuid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConfirmHaasFragment : Fragment() {

    /**
     * Holds the four counts that getResult derives from yesterday's log lines; each field is the
     * number of those lines containing the status value named beside it.
     */
    data class Result(
        val svSavedCount: Int,   // sv: SvSaveStatusType.EventSaved
        val haasSavedCount: Int, // haas: HaasSaveStatusType.EventSaved
        val svSentCount: Int,    // sv: SvSendStatusType.EventSent
        val haasSendCount: Int   // haas: HaasSendStatusType.EventSent
    )

    /**
     * Formats the current time, shifted back by amount hours, to hour precision, so one string
     * matches every line stamped within that hour; e.g. at 14:35, amount 0 gives 14 o'clock today
     * and amount 15 gives 23 o'clock of the day before.
     */
    private fun dateStr(amount: Int) = SimpleDateFormat("yyyy/MM/dd HH", Locale.JAPAN).let {
        it.format(Calendar.getInstance().apply { add(Calendar.HOUR, -amount) }.time)
    }
    /**
     * The trailing space mirrors the space before the hour in dateStr's pattern, so the match
     * stays aligned on the date part.
     */
    private fun yesterdayStr() = SimpleDateFormat("yyyy/MM/dd ", Locale.JAPAN).let {
        it.format(Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // An empty filter means no filtering in updateList, so the screen opens showing every
        // stored line.
        updateList(listOf())
        // The GUID is fetched off the main thread, so its text fills in after the rest of the
        // screen.
        updateGuid()

        // 取得/送信回数表示
        val svSavedCount = getResult().svSavedCount
        val haasSavedCount = getResult().haasSavedCount
        val svSentCount = getResult().svSentCount
        val haasSendCount = getResult().haasSendCount

        // These totals cover yesterday only, while the tap handlers show an hourly history over
        // all stored lines.
        requireView().findViewById<TextView>(R.id.recentSaveLogText).text =
            "取得回数：sv=$svSavedCount, haas=$haasSavedCount"
        requireView().findViewById<TextView>(R.id.recentSaveLogText).setOnClickListener(showSaveAlert())
        requireView().findViewById<TextView>(R.id.recentSendLogText).text =
            "送信回数：sv=$svSentCount, haas=$haasSendCount"
        requireView().findViewById<TextView>(R.id.recentSendLogText).setOnClickListener(showSendAlert())
        // The filter dialog hands back the chosen patterns, and the list is rebuilt from scratch
        // with them.
        requireView().findViewById<TextView>(R.id.filterButton).setOnClickListener(showHaasLogFilter {
            updateList(it)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.debug, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_confirm_haas, container, false)

    /**
     * Each handled item returns true to consume the event, and other ids return false so the host
     * can handle them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_pending_jobs -> {
                showPendingJobsAlert()
                return true
            }
            R.id.force_stop -> {
                showForceStopAlert()
                return true
            }
            R.id.action_myspot -> {
                showMyspotAlert()
                return true
            }
            R.id.action_gps_polygon -> {
                showGpsPolygonAlert()
                return true
            }
            R.id.action_clear_logs -> {
                showHaasClearLog()
                return true
            }
        }
        return false
    }

    // result を取得
    private fun getResult(): Result {
        // Only lines containing yesterday's date string are kept; a line that contains several
        // status values is counted in each matching total.
        val list = HaasLogManager.loadData().filter {
            it.contains(yesterdayStr())
        }

        // 取得回数
        val svSavedCount = list.filter {
            it.contains(SvSaveStatusType.EventSaved.value)
        }.size
        val haasSavedCount = list.filter {
            it.contains(HaasSaveStatusType.EventSaved.value)
        }.size

        // 送信回数
        val svSentCount = list.filter {
            it.contains(SvSendStatusType.EventSent.value)
        }.size
        val haasSendCount = list.filter {
            it.contains(HaasSendStatusType.EventSent.value)
        }.size

        return Result(
            svSavedCount = svSavedCount,
            haasSavedCount = haasSavedCount,
            svSentCount = svSentCount,
            haasSendCount = haasSendCount
        )
    }

    // GUID取得
    private fun updateGuid() = GlobalScope.launch(Dispatchers.IO) {
        // Any failure is replaced by its message, so the text shows the first eight characters of
        // the error, and a null message shows dashes.
        val guid = try {
            getGuid(requireContext())
        } catch (e: Throwable) {
            e.message
        }
        // Moves to the main thread for the view update.
        launch(Dispatchers.Main) {
            // the fragment's view may already be gone when the GUID arrives
            view?.findViewById<TextView>(R.id.guidText)?.text = guid?.take(8) ?: "--------"
        }
    }

    // リスト更新
    private fun updateList(filter: List<String>) {
        // A new adapter is built on every call, so earlier rows are replaced rather than merged.
        val adapter = HaasLogAdapter(requireContext())
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter

        for (log in HaasLogManager.loadData()) {
            // A line is kept if no pattern is chosen or it contains at least one chosen pattern,
            // so patterns combine with OR.
            if (filter.isEmpty() || filter.any { log.contains(it) }) {
                adapter.add(HaasLogAdapter.HaasLogData(log))
                // Selecting the last added row leaves the list scrolled to the newest matching
                // entry when the loop ends.
                requireView().findViewById<ListView>(R.id.listView).setSelection(adapter.count - 1)
            }
        }
    }

    // フィルター
    private fun showHaasLogFilter(callback: (List<String>) -> Unit) = View.OnClickListener {
        val filterList = HaasLogFilterType.values()
        val items = filterList.map {
            it.value
        }.toTypedArray()
        // Check states start all false on each tap, so earlier choices are not remembered between
        // openings.
        val checks = BooleanArray(filterList.size)

        AlertDialog.Builder(context)
            .setTitle("ログのフィルター")
            .setMultiChoiceItems(items, checks) { _, i, b ->
                checks[i] = b
            }
            .setPositiveButton("OK") { _, _ ->
                val result = checks.mapIndexed { i, b ->
                    if (b) filterList[i].pattern else null
                }.filterNotNull()
                // Passes the patterns of the checked types in enum order; if nothing is checked,
                // the list is empty and the screen shows every line again.
                callback.invoke(result)
            }
            .show()
    }

    // 保存回数のalert表示
    private fun showSaveAlert() = View.OnClickListener {
        // Unlike getResult, these lists are not limited to yesterday, because the dialog below
        // splits them by hour itself.
        val svList = HaasLogManager.loadData().filter {
            it.contains(SvSaveStatusType.EventSaved.value)
        }
        val haasList = HaasLogManager.loadData().filter {
            it.contains(HaasSaveStatusType.EventSaved.value)
        }

        // Builds 121 rows for hours 0 to 120 back, each counting lines that contain that hour's
        // dateStr string; e.g. row 2 counts lines stamped two hours before the current hour.
        AlertDialog.Builder(context)
            .setTitle("取得回数の履歴")
            .setMessage((0..120).joinToString("\n") {
                "${dateStr(it)}:00〜 : sv=${svList.filter { log -> log.contains(dateStr(it)) }.size}, haas=${haasList.filter { log -> log.contains(dateStr(it)) }.size}"
            })
            .setPositiveButton("CLOSE", null)
            .show()
    }

    // 送信回数のalert表示
    private fun showSendAlert() = View.OnClickListener {
        // Same hourly breakdown as showSaveAlert, but over sent-status lines.
        val svList = HaasLogManager.loadData().filter {
            it.contains(SvSendStatusType.EventSent.value)
        }
        val haasList = HaasLogManager.loadData().filter {
            it.contains(HaasSendStatusType.EventSent.value)
        }

        AlertDialog.Builder(context)
            .setTitle("送信回数の履歴")
            .setMessage((0..120).joinToString("\n") {
                "${dateStr(it)}:00〜 : sv=${svList.filter { log -> log.contains(dateStr(it)) }.size}, haas=${haasList.filter { log -> log.contains(dateStr(it)) }.size}"
            })
            .setPositiveButton("CLOSE", null)
            .show()
    }

    // HAAS内容の削除
    private fun showHaasClearLog() {
        AlertDialog.Builder(context)
            .setTitle("HAASのログを削除します")
            .setMessage("保存してあるログを全て削除して良いですか？")
            .setPositiveButton("OK") { _, _ ->
                HaasLogManager.clearData()
                // After clearing, the screen is left by back navigation, so it does not keep
                // showing the old list and counts.
                requireActivity().onBackPressed()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showForceStopAlert() {
        // Each debug dialog is shown through childFragmentManager under its own tag.
        ConfirmForceStopDialog().show(childFragmentManager, "force_stop")
    }

    private fun showPendingJobsAlert() {
        ConfirmJobSchedulerDialog().show(childFragmentManager, "pending_jobs")
    }

    private fun showGpsPolygonAlert() {
        ConfirmGpsPolygonDialog().show(childFragmentManager, "gps_polygon")
    }

    private fun showMyspotAlert() {
        ConfirmMyspotDialog().show(childFragmentManager, "myspot")
    }
}
