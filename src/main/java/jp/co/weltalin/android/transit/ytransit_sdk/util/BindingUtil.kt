/*
 * Data-binding adapters for the compound drawables of an AppCompatTextView: one tints them with a
 * color and the other resizes them using density-scaled values. Both work on the absolute left,
 * top, right, bottom drawables first. They touch the relative start, top, end, bottom set only
 * when no absolute drawable exists.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.BindingAdapter

class BindingUtil {
    companion object {
        /**
         * AppCompatTextViewのDrawableのカラーを設定します
         **/
        @JvmStatic
        @BindingAdapter("drawableColor")
        fun drawableColor(imageView: AppCompatTextView, color: Int) {
            // Records whether any absolute drawable was tinted; if one was, the relative set is
            // skipped.
            var isSet = false
            imageView.compoundDrawables.forEach { drawable ->
                drawable?.let {
                    // SRC_IN keeps each drawable's alpha shape and fills it with the given color.
                    drawable.colorFilter =
                        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    isSet = true
                }
            }
            if (isSet) {
                return
            }
            imageView.compoundDrawablesRelative.forEach { drawable ->
                drawable?.let {
                    drawable.colorFilter =
                        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        /**
         * TextViewのDrawableのサイズを設定します
         **/
        @JvmStatic
        @BindingAdapter(value = ["width_px", "height_px"])
        fun resizeDrawable(textView: AppCompatTextView, width: Int, height: Int) {
            // The bound values are multiplied by screen density and truncated, e.g. 24 at density
            // 2.75 gives 66 px.
            val width_px = (width * textView.resources.displayMetrics.density).toInt()
            val height_px = (height * textView.resources.displayMetrics.density).toInt()
            var isDone = false

            // map keeps null slots, so indexes 0 to 3 still match left, top, right, bottom when
            // they are passed back.
            val compatDrawables =
                textView.compoundDrawables.map { drawable ->
                    drawable?.let {
                        drawable.setBounds(0, 0, width_px, height_px)
                        isDone = true
                    }
                    drawable
                }
            if (isDone) {
                // Setting the drawables again makes the TextView lay them out with their new
                // bounds; setCompoundDrawables uses the bounds each drawable already has.
                textView.setCompoundDrawables(
                    compatDrawables[0],
                    compatDrawables[1],
                    compatDrawables[2],
                    compatDrawables[3]
                )
                return
            }

            val compatDrawablesRelative =
                textView.compoundDrawablesRelative.map { drawable ->
                    drawable?.let {
                        drawable.setBounds(0, 0, width_px, height_px)
                        isDone = true
                    }
                    drawable
                }
            if (isDone) {
                textView.setCompoundDrawablesRelative(
                    compatDrawablesRelative[0],
                    compatDrawablesRelative[1],
                    compatDrawablesRelative[2],
                    compatDrawablesRelative[3]
                )
            }
        }
    }
}
