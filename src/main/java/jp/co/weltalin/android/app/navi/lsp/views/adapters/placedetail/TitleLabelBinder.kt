/*
 * Shows an optional title label in a TextView. When the label carries an image URL, the image is
 * loaded and placed at the start of the text, scaled to the view's content height. bindLabel
 * starts the load, and LabelImageListener applies the result through a block posted to the view.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TitleLabel
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2

/**
 * タイトルラベルのバインディングユーティリティ。
 */
object TitleLabelBinder {

    /**
     * Height left for content: the layout params height minus the top and bottom padding. The
     * value is meaningful only when the params hold a fixed pixel height.
     */
    private fun measureContentHeight(view: TextView): Int =
        view.layoutParams.height - view.paddingTop - view.paddingBottom

    /** ラベルデータをビューにバインドする。labelImage があれば非同期で Drawable を設定する。 */
    fun bindLabel(target: TextView, label: TitleLabel?): Boolean {
        // ラベルが null の場合はビューを非表示にして終了
        if (label == null) {
            target.visibility = View.GONE
            return false
        }

        target.visibility = View.VISIBLE
        target.text = label.text

        // 画像URLがない場合はドロワブル不要のためここで終了
        if (label.labelImage.isNullOrEmpty()) {
            return false
        }

        // The request gets the content height as its height and Int.MIN_VALUE as its width, which
        // in Glide is Target.SIZE_ORIGINAL.
        ImageLoader.with(target.context).load(label.labelImage)
            .listener(LabelImageListener(target))
            .submit(Int.MIN_VALUE, measureContentHeight(target))

        return true
    }

    /** ラベル画像の高さをテキスト行の高さに合わせてリサイズする RequestListener 実装 */
    private class LabelImageListener(private val view: TextView) : RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            if (e != null) AppLogger2.logThrowable(e)
            // Returning true marks the failure as handled, so the label keeps its text and shows
            // no drawable.
            return true
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // UI スレッドで Drawable を適用する
            view.post {
                // The height is read again when the posted block runs, so it reflects the view's
                // layout params at that moment.
                val height = measureContentHeight(view)
                if (resource != null && resource.intrinsicHeight > 0) {
                    // アスペクト比を維持したまま高さをテキストに合わせる
                    val width = if (resource.intrinsicHeight != height) {
                        // The width scales by the same ratio as the height. For example, a 120x60
                        // image with a 40 px content height gets a width of 120 * 40 / 60 = 80.
                        resource.intrinsicWidth * height / resource.intrinsicHeight
                    } else {
                        resource.intrinsicWidth
                    }
                    resource.setBounds(0, 0, width, height)
                }
                view.setCompoundDrawablesRelative(resource, null, null, null)
            }
            // Returning true tells Glide the listener consumed the resource, so the drawable
            // reaches the view only through the posted block.
            return true
        }
    }
}
