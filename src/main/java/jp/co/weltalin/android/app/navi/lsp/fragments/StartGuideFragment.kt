/*
 * Runs the first-launch guide. The agree button asks for location permission, and any permission
 * answer closes the guide. Closing stores a finished flag and, only the first time, a finish
 * timestamp, then tells the main activity on a later message-loop turn. The page-view parameters
 * declare the two tracked links, guide/continue and location/pbset, which the agree button and the
 * privacy label log when clicked.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SolvaRixStorageKeys
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.PermissionResultChecker
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

/**
 * アプリ起動時に表示されるガイド画面
 *
 */
class StartGuideFragment : BaseFragment() {

    private fun finishStartGuide() {
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true)

        // 未記録の場合のみ現在時刻を記録
        if (StorageManager.readValue<Long?>(SolvaRixStorageKeys.finishShowTutorialTime) == null) {
            StorageManager.write(SolvaRixStorageKeys.finishShowTutorialTime, System.currentTimeMillis())
        }
        // Posting defers didFinishStartGuide until the current callback returns, so in
        // onRequestPermissionsResult the activity receives the forwarded permission result before
        // it is told the guide finished.
        Handler().post(Runnable {
            mainActivity?.didFinishStartGuide(this)
        })
    }

    /**
     * プライバシーに関する文言を表示
     */
    private fun setupPrivacyMessageView() {
        context?.let { context ->
            val label = resources.getString(R.string.start_privacy_message_2)
            // The message reads string 1, then the label, then string 3; the span covers the label
            // from 0 to its full length, so only that part responds to taps.
            val message = SpannableStringBuilder().apply {
                append(resources.getString(R.string.start_privacy_message_1))
                append(
                    SpannableString(label).apply {
                        setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // Opens the privacy page through BrowserFragment and logs the
                                    // location/pbset link declared in getPageViewParam.
                                    BrowserFragment.open(mainActivity!!, "https://accounts.example/privacy")
                                    customLoggerManager.logClick("location", "pbset", 0, hashMapOf())
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    // Draws the label in primary_blue with no underline instead of
                                    // the default link style; the colour is left unchanged once
                                    // the fragment has no context.
                                    super.updateDrawState(ds)
                                    this@StartGuideFragment.context?.let { context ->
                                        ds.color = ContextCompat.getColor(context, R.color.primary_blue)
                                    }
                                    ds.isUnderlineText = false
                                }
                            },
                            0,
                            label.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
                append(resources.getString(R.string.start_privacy_message_3))
            }
            requireView().findViewById<TextView>(R.id.start_guide_privacy_message).apply {
                text = message
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    // region ultログ
    override fun getHierarchyId(): SpaceId = SpaceId.GuideMap

    override fun getPageViewParam(): PageViewParam? = PageViewParam(
        "初回起動時ガイド Y! MAPの説明",
        "GuideAPP",
        false,
        hashMapOf(
            Pair("pagetype", PageParam("guide", true)),
            Pair("conttype", PageParam("gidlctn", true))
        ),
        listOf(
            LinkData(
                "guide", false, listOf(
                    UltLink("continue", "0")
                )
            ),
            LinkData(
                "location", false, listOf(
                    UltLink("pbset", "0")
                )
            )

        )
    )

    /**
     * Empty override, so nothing runs for this screen when this hook is called.
     */
    override fun onUltPageCount() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // ログ送信
        if (PermissionResultChecker.matches(requestCode, 0)) {
            // Empty grantResults, as when the request is interrupted, count as denied and log
            // permit=off. Only a request code accepted by PermissionResultChecker.matches is
            // logged, but every result still finishes the guide.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            CustomLoggerManager.getMapTopCustomLogger().logEvent("locdlg", hashMapOf(Pair("permit", if (granted) "on" else "off")))
        }
        // スタートガイドを完了
        finishStartGuide()
        // The activity hears the answer too, as the older fragment library handed it there (the fragment's code in
        // the low 16 bits): it starts the location and queues the workers.
        requireActivity().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ツールバー設定
        setToolbarToActionBar(R.id.toolbar_layout, view, false)

        // Tapping agree asks for location permission from this fragment; the answer returns to
        // onRequestPermissionsResult, which ends the guide whether or not access was granted.
        requireView().findViewById<TextView>(R.id.start_guide_agree).setOnClickListener {
            // 位置情報取得を許可
            IndoorLocationController.getInstance().requestPermissionsFromFragment(this)
            customLoggerManager.logClick("guide", "continue", 0, hashMapOf())
            // Logged just before the permission request takes effect; the answer itself is logged
            // as locdlg.
            CustomLoggerManager.getMapTopCustomLogger().logEvent("before_locdlg", hashMapOf(), true)
        }

        // プライバシーに関するメッセージを表示
        setupPrivacyMessageView()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_start_guide, container, false)


    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first.
        customLoggerManager.sendPV()
    }
}
