/*
 * Renders one selectable detour rail line. The layout is inflated through data binding, tapping
 * the row toggles its checkbox, and onInit fills in the rail name and reports each checked change
 * together with the item's position. The binding field is only assigned outside edit mode, so
 * onInit must be called on a runtime instance after construction.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.detour

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDetourListItemBinding
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTOnCheckedChangeListener
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import kotlin.math.roundToInt

/**
 * 迂回路線リスト 一項目のレイアウト
 *
 */
class DetourListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CustomLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: YtViewDetourListItemBinding

    init {
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_detour_list_item, this)
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.yt_view_detour_list_item, this, true)

            // Looks up the binding from the clicked view and, when one is found, flips the
            // checkbox; that change then reaches the listener registered in onInit.
            binding.detourItem.setOnClickListener { view ->
                DataBindingUtil.getBinding<YtViewDetourListItemBinding>(view)?.apply {
                    checkbox.apply {
                        isChecked = !isChecked
                    }
                }
            }
        }
    }

    /**
     * 画面の初期化処理
     *
     * @param position 対象項目の位置
     * @param railName 路線名
     * @param onCheckedChangeListener チェック状態変更リスナー
     */
    fun onInit(
            position: Int,
            railName: String,
            onCheckedChangeListener: YTOnCheckedChangeListener
    ) {
        // 路線名
        binding.railName.apply {
            text = railName
            // lineCount is only known after layout, so the check runs in a global layout listener
            // that removes itself on its first call and therefore fires once.
            this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (this@apply.lineCount > 1) {
                        val oriLayoutParam = binding.detourItem.layoutParams
                        // Converts 48dp to pixels: at density 2.0 that is 96 px, and at density
                        // 2.625 it is 126 px.
                        oriLayoutParam.height = (context.resources.displayMetrics.density * 48f).roundToInt()
                        binding.detourItem.layoutParams = oriLayoutParam
                    }
                }
            })
        }
        // チェック状態の変更を位置とともに通知
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            onCheckedChangeListener.onCheckedChange(isChecked, position)
        }

        show()
    }
}
