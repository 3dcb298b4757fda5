/*
 * Shows a non-cancelable introduction dialog for the flight tab and records NEED_SHOW_DIALOG as
 * false as soon as its view is created. Tapping the title text logs a click and closes the dialog.
 * When the selected transit type is not FLIGHT, the footer is shown and the subtitle text becomes
 * a confirm action. That action logs a click, calls the ConfirmListener and then closes the
 * dialog.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.FlightSearchBaseBinding
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.FlightTabIntroduction
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

/**
 * 初めて飛行機タブを使う場合に表示するダイアログを表示するFragment
 */
class FlightTabIntroductionFragment(
        private val ult:  RouteResultUlt,
        selectedTransitType: RouteSearchManager.TransitType,
        private val listener: ConfirmListener
) : BaseDialogFragment() {

    private lateinit var binding: FlightSearchBaseBinding

    private val transitType: RouteSearchManager.TransitType = selectedTransitType

    /**
     * Logs first, then notifies the listener, and dismisses last, so the listener runs while the
     * dialog is still attached.
     */
    private fun onConfirmClicked(view: View?) {
        ult.logFlyRouteClick()
        listener.onConfirm()
        dismiss()
    }

    private fun onDismissClicked(view: View?) {
        ult.logFlyClassClick()
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With this off, back presses and outside taps cannot close the dialog; only the two click
        // handlers dismiss it.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_flight_tab_introduction, container, false)
        return binding.root
    }

    override fun onStart() {
        // Clears the window background so that only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(null)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Written before any button is tapped, so merely showing the dialog clears the flag.
        StorageManager.write(FlightTabIntroduction.NEED_SHOW_DIALOG, false)
        // On the FLIGHT tab, the footer keeps the visibility set in its layout and the subtitle
        // gets no click listener, so the only way out is the title text.
        if (transitType != RouteSearchManager.TransitType.FLIGHT) {
            binding.footerLayout.visibility = View.VISIBLE
            binding.subtitleText.setOnClickListener { view1: View? ->
                onConfirmClicked(
                        view1
                )
            }
        }
        binding.titleText.setOnClickListener { view1: View? ->
            onDismissClicked(
                    view1
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 確認ボタンを処理するリスナー
     */
    fun interface ConfirmListener {
        fun onConfirm()
    }
}
