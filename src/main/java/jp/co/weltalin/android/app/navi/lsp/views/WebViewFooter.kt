/*
 * A footer bar for a WebView, inflated from browser_footer through data binding and stacked
 * vertically. Taps on its five icons become calls on a WebViewFooterListener: back, forward,
 * reload, close and open in browser. bind stores the activity, web view and listener, then syncs
 * the enabled state of the back and forward icons. Nothing here watches the WebView, so
 * updateNavigationState must be called again after each navigation. The view also asks its parents
 * not to intercept its touches.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractIconGroupBinding
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class WebViewFooter @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: AbstractIconGroupBinding
    var mainActivity: MainActivity? = null
    var webView: WebView? = null
    /**
     * Icon taps before bind, or while this is null, do nothing because of the safe calls.
     */
    var listener: WebViewFooterListener? = null
    val progressBar: ProgressBar

    init {
        binding = DataBindingUtil
                .inflate<AbstractIconGroupBinding>(
                        LayoutInflater.from(context),
                        R.layout.browser_footer,
                        this,
                        true
                )
        setOrientation(VERTICAL)

        // 前の画面へ戻る
        binding.imageFirst.setOnClickListener{
            listener?.onBack()
        }
        // 次の画面へ
        binding.imageThird.setOnClickListener{
            listener?.onForward()
        }
        // リロード
        binding.imageFourth.setOnClickListener{
            listener?.onReload()
        }
        // 閉じる
        binding.imageFifth.setOnClickListener{
            listener?.onClose()
        }
        // 標準ブラウザで開く
        binding.imageSecond.setOnClickListener{
            listener?.onOpenInBrowser()
        }

        // Exposes the layout's progress bar so callers can show loading progress.
        progressBar = binding.progressBar as ProgressBar
    }

    fun bind(
            mainActivity: MainActivity,
            webView: WebView,
            listener: WebViewFooterListener
    ) {
        this.mainActivity = mainActivity
        this.webView = webView
        this.listener = listener

        updateNavigationState()
    }

    fun updateNavigationState() {
        // Without a web view, both icons keep whatever enabled state they already had.
        webView?.let {
            binding.imageThird.setEnabled(it.canGoForward())
            binding.imageFirst.setEnabled(it.canGoBack())
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Asks every ancestor not to intercept, so a scrolling parent cannot take over a gesture
        // that starts on the footer. The interception decision itself is left to LinearLayout.
        requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(ev)
    }

    interface WebViewFooterListener {
        fun onForward()
        fun onReload()
        fun onBack()
        fun onOpenInBrowser()
        fun onClose()
    }
}
