/*
 * Applies small changes to views: a background blink animation, finding the hosting Activity, text
 * width, compound drawable sizes, strike-through, margins, padding-preserving backgrounds and a
 * recursive measure pass. Sizes given to setTextViewDrawableSize, addMargin and the Float
 * setMargin are dp values, converted through ScreenUtil.dpToPx. layoutMarginBottom and the Int
 * setMargin take pixels. The margin helpers cast layoutParams to MarginLayoutParams and reassign
 * it so that layout is requested again.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.roundToInt

internal class ViewUtil {

  companion object {

    /**
     * 背景の色を点滅させる
     *
     * @param view 設定するView
     * @param fromColor 初期色
     * @param toColor 点滅時の色
     */
    @Suppress("ResourceType")
    @SuppressLint("WrongConstant")
    fun blinkEffect(view: View?, fromColor: Int, toColor: Int) {
      if (view == null) return

      val animator = ValueAnimator()

      //rgba
      animator.setIntValues(fromColor, toColor)
      // ArgbEvaluator interpolates each channel separately, so each animated int is a color
      // between fromColor and toColor.
      animator.setEvaluator(ArgbEvaluator())
      animator.addUpdateListener { anim: ValueAnimator ->
        // intで0xAARRGGBBが取得できる
        val value = anim.animatedValue as Int
        // あとはそれをtextViewなどにセットするなり、Drawableにセットするなり
        view.background.mutate().colorFilter = PorterDuffColorFilter(value, PorterDuff.Mode.MULTIPLY)
      }
      // ミリ秒
      animator.duration = 800
      // Two repeats in REVERSE mode give three 800 ms passes, from→to→from→to. The blink therefore
      // ends on toColor, and the filter stays applied.
      animator.repeatCount = 2
      animator.repeatMode = ValueAnimator.REVERSE
      animator.start()
    }

    /**
     * Viewからそのコンテキストの親であるActivityを取得する
     * @return 親のActivity、ない場合はnull 
     */
    fun getActivity(view: View): Activity? {
      var context = view.context
      // Unwraps wrapper contexts until an Activity appears. A base context that is not a wrapper
      // ends the loop with null.
      while (context is ContextWrapper) {
        if (context is Activity) {
          return context
        }
        context = context.baseContext
      }
      return null
    }

    @JvmStatic
    fun setVisibility(view: TextView, flg: Boolean) {
      view.visibility = if (flg) TextView.VISIBLE else TextView.GONE
    }

    /**
     * 文字列の幅を取得
     */
    fun getTextWidth(textView: TextView): Float {
      if (textView.visibility == View.GONE) {
        return 0f
      }
      // Measures the whole text on a single line with the view's paint, ignoring the view's width.
      // INVISIBLE views are still measured.
      return Layout.getDesiredWidth(textView.text, textView.paint)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setTextViewDrawableSize(textView: TextView, size: Int) {
      val drawables = textView.compoundDrawables
      // At density 3, a size of 24 gives a 72 px square. setBounds is needed because
      // setCompoundDrawables uses the bounds as given; the array order is left, top, right,
      // bottom.
      val drawableDem = ScreenUtil.dpToPx(textView.context, size.toFloat()).toInt()
      for (drawable in drawables) {
        if (drawable != null) {
          drawable.setBounds(0, 0, drawableDem, drawableDem)
        }
      }
      textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    /**
     * 文字に取り消し線をつける
     */
    @JvmStatic
    fun strikeThrough(textView: TextView, isStrikeThrough: Boolean) {
      if (isStrikeThrough) {
        // Only the strike-through bit is set or cleared, so the other paint flags stay as they
        // were.
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      } else {
        textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
      }
    }

    /**
     * 下マージンを設定する
     */
    @JvmStatic
    fun layoutMarginBottom(textView: TextView, bottom: Float) {
      // The bottom value is in pixels and is rounded to the nearest int; the other three margins
      // are kept.
      val layoutParams = textView.layoutParams
      (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
          layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, bottom.roundToInt())
      textView.layoutParams = layoutParams
    }

    /**
     * 再帰的にmeasureをかける
     */
    @JvmStatic
    fun measureRecursion(view: View) {
      // UNSPECIFIED with size 0 lets every view take its natural size in both directions, and
      // children are measured before their parent.
      val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

      if (view is ViewGroup) {
        val count = view.childCount
        for (i in 0 until count) {
          val childView = view.getChildAt(i)
          if (childView != null) {
            measureRecursion(childView)
          }
        }

        view.measure(widthSpec, widthSpec)
      } else {
        view.measure(widthSpec, widthSpec)
      }
    }

    @JvmStatic
    fun addMargin(view: View, left: Float, top: Float, right: Float, bottom: Float) {
      val context = view.context
      val lp = view.layoutParams as ViewGroup.MarginLayoutParams
      // The dp values are added to the current pixel margins, and each sum is truncated by toInt.
      lp.setMargins((lp.leftMargin + ScreenUtil.dpToPx(context, left)).toInt(),
          (lp.topMargin + ScreenUtil.dpToPx(context, top)).toInt(),
          (lp.rightMargin + ScreenUtil.dpToPx(context, right)).toInt(),
          (lp.bottomMargin + ScreenUtil.dpToPx(context, bottom)).toInt())
      view.layoutParams = lp
    }

    @JvmStatic
    fun setMargin(view: View, left: Float, top: Float, right: Float, bottom: Float) {
      val context = view.context
      val lp = view.layoutParams as ViewGroup.MarginLayoutParams
      // Replaces all four margins with the dp values converted to pixels and truncated.
      lp.setMargins(ScreenUtil.dpToPx(context, left).toInt(), ScreenUtil.dpToPx(context, top).toInt(),
          ScreenUtil.dpToPx(context, right).toInt(), ScreenUtil.dpToPx(context, bottom).toInt())
      view.layoutParams = lp
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setTextStyle(textView: TextView, style: Int) {
      textView.setTextAppearance(style)
    }

    @JvmStatic
    fun updateBackgroundResource(view: View, resourceId: Int) {
      val pt = view.paddingTop
      val pl =  view.paddingLeft
      val pr = view.paddingRight
      val pb = view.paddingBottom
      // setBackgroundResource may replace the padding with the drawable's own padding, so the
      // saved values are restored afterwards.
      view.setBackgroundResource(resourceId)
      view.setPadding(pl, pt, pr, pb)
    }

    @JvmStatic
    fun setMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
      val lp = view.layoutParams as ViewGroup.MarginLayoutParams
      // Margins are taken in pixels, with no conversion.
      lp.setMargins(left, top, right, bottom)
      view.layoutParams = lp
    }
  }
}
