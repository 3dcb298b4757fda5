/*
 * Shows a guide screen with a location and telemetry explanation inside a bottom sheet that fills
 * the screen. The screen ends when the sheet is swiped to hidden or the close button is tapped.
 * Both paths log "onboard_fin", store the FINISH_TELEMETRY_LICENSE flag as true and call finish().
 * onActivityCreated sets up the toolbar and the sheet first, then calls setupViews, which wires
 * the buttons and builds the styled message with a privacy policy link and an inline icon.
 * onDestroy tells mainActivity that the screen has finished.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.map.TelemetryOptOutDialog
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class TelemetryLicenseFragment : BaseFragment() {
    override fun getHierarchyId(): SpaceId = SpaceId.GuideLocation

    /**
     * The three LinkData entries carry positions "0", "1" and "2". These match the positions
     * passed to logClick for the close button, the settings link and the privacy policy link.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "初回起動時ガイド 位置情報の説明",
            "GuideLocation",
            true,
            mapOf(Pair("pagetype", PageParam("guide", true)), Pair("conttype", PageParam("gidmbx", true))),
            listOf(
                LinkData("mbfoot", false, listOf(UltLink("closebtn", "0"))),
                LinkData("mbfoot", false, listOf(UltLink("changebtn", "1"))),
                LinkData("mbexplain", false, listOf(UltLink("ppbtn", "2"))),
            ),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_telemetry_license, container, false)
    }

    /**
     * The steps rely on the view returned by onCreateView, because requireView() is called
     * throughout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setToolbarToActionBar(R.id.toolbar_layout, requireView(), false)

        // ボトムシートの処理
        val behavior = BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(LspR.id.bottom_sheet_layout))
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // STATE_HIDDEN is the only state handled. Sliding and other state changes do nothing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // ボトムシートが閉じられたらこの画面を終了する
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    customLoggerManager.logEvent("onboard_fin", hashMapOf())
                    // Writes the same flag as the close button, so either exit records the guide
                    // as finished.
                    StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true)
                    finish()
                }
            }
        })
        // A peek height equal to the screen height makes the collapsed sheet show at full screen
        // height.
        behavior.peekHeight = ScreenUtils.getScreenHeight()

        // ScrollViewをtouchした際にbottomsheetがスライドしないようにする
        requireView().findViewById<ScrollView>(LspR.id.scroll_view).setOnTouchListener { _, _ ->
            // 下にスクロールした際にbottom sheetが動かないようにする
            behavior.isHideable = false
            // Returning false leaves the touch to the ScrollView, so it still scrolls. Nothing
            // here sets isHideable back to true, so after the first touch the sheet can no longer
            // be swiped to hidden.
            false
        }

        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Sends the page view beacon on every resume, including returns from the dialog or the
        // browser.
        doViewBeaconWithPvRequest()
    }

    /**
     * Left empty, so this screen adds no work when this callback runs.
     */
    override fun onUltPageCount() {
    }

    private fun setupViews() {
        // とじるボタンが押下された時に、この画面を終了する
        requireView().findViewById<Button>(LspR.id.btn_close).setOnClickListener {
            customLoggerManager.logClick("mbfoot", "closebtn", 0)
            customLoggerManager.logEvent("onboard_fin", hashMapOf())
            StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true)
            finish()
        }

        // 設定変更が押下された時に、テレメトリーの変更ダイアログを表示する
        requireView().findViewById<TextView>(LspR.id.tv_change_settings).setOnClickListener {
            // The dialog opens only while mainActivity is non-null, but the click is logged either
            // way.
            mainActivity?.let {
                TelemetryOptOutDialog(it, customLoggerManager, true).showOptOutDialog()
            }
            customLoggerManager.logClick("mbfoot", "changebtn", 1)
        }

        // Mapboxのメッセージをスタイルを変えて表示する（プライバシーポリシーにリンクを貼る、ボタンアイコンを挿入する）
        setupMbxLocationMessageView()
    }

    // Mapboxのメッセージをスタイルを変えて表示する（プライバシーポリシーにリンクを貼る、ボタンアイコンを挿入する）
    private fun setupMbxLocationMessageView() {
        context?.let {
            ContextCompat.getDrawable(it, R.drawable.map_btn_i_icon)?.let { iIcon ->
                val iconSize = requireView().findViewById<TextView>(LspR.id.tv_mbx_location_message).lineHeight
                iIcon.setBounds(0, 0, iconSize, iconSize)
                // Alpha uses a scale of 0 to 255, so 114 draws the icon partly transparent.
                iIcon.alpha = 114

                val privacyText = resources.getString(R.string.telemetry_message_privacy_policy)

                val spannableBuilder = SpannableStringBuilder()
                spannableBuilder.append(resources.getString(R.string.telemetry_message_1))
                // The clickable span covers the whole privacy policy string and nothing else.
                spannableBuilder.append(SpannableString(privacyText).apply {
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // mapbox プライバシーポリシー
                            BrowserFragment.open(mainActivity!!, getString(R.string.telemetry_url_mapbox))
                            customLoggerManager.logClick("mbexplain", "ppbtn", 2)
                        }

                        // Colours the link with primary_blue and removes the default underline.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            context?.let { context -> ds.color = ContextCompat.getColor(context, R.color.primary_blue) }
                            ds.isUnderlineText = false
                        }
                    }, 0, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                })

                spannableBuilder.append(resources.getString(R.string.telemetry_message_2))
                // The ImageSpan covers only the first character of the i-button string, so that
                // character is drawn as the icon and any rest shows as text.
                spannableBuilder.append(
                    SpannableString(resources.getString(R.string.telemetry_message_i_button))
                        .apply { setSpan(ImageSpan(iIcon, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) },
                )
                spannableBuilder.append(resources.getString(R.string.telemetry_message_3))

                requireView().findViewById<TextView>(LspR.id.tv_mbx_location_message).text = spannableBuilder
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                requireView().findViewById<TextView>(LspR.id.tv_mbx_location_message).movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onDestroy() {
        // Notifies mainActivity before the base class teardown runs.
        mainActivity?.didFinishTelemetryLicense(this)
        super.onDestroy()
    }
}
