/*
 * Shows a compass on a button, rotated against the map azimuth read from whichever navigation
 * fragment has been set, with the car fragment checked before the bicycle one. Tapping toggles the
 * fragment's map between heading-up and north-up; from FREE it only resets the map to north.
 * Rotation is recomputed on bearing changes and on every global layout, and the image is swapped
 * on click, touch and setScene. Listeners are registered when the view is attached, and nothing
 * happens until setFragment has supplied at least one fragment.
 */
package jp.co.weltalin.android.app.carnavi.ui.view.imageButton

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import jp.co.weltalin.android.app.carnavi.domain.model.MapAzimuthMode
import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment
import jp.co.weltalin.android.app.carnavi.map.BearingListener
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.apps.map.R

/**
 * コンパスボタン(地図回転用ボタン)
 */
class CompassImageButton : ImageButton,
        BearingListener,
        View.OnClickListener,
        View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var carnaviFragment: CarnaviFragment? = null
    private var bicycleNaviFragment: BicycleNaviFragment? = null // 自転車のコンパス機能用
    private var scene: Boolean = false

    private var pressed: Boolean = false
    private var azimuthMode = MapAzimuthMode.HEADING_UP

    /**
     * NORTH_UP gets the north image, while HEADING_UP and FREE both get the heading image.
     */
    private val MapAzimuthMode.drawableRes
        get() = run {
            if (this == MapAzimuthMode.NORTH_UP) {
                R.drawable.button_float_compass_north
            } else {
                R.drawable.button_float_compass_head
            }
        }

    private fun updateCompassImage() {
        val drawableRes = azimuthMode.drawableRes
        when {
            // Zero sizes are skipped because the view is not measured yet and
            // Bitmap.createScaledBitmap rejects zero dimensions; filter=false gives a
            // nearest-neighbour scale to the view's exact pixel size.
            width != 0 && height != 0 -> {
                val drawable = BitmapUtils.toBitmap(AppCompatResources.getDrawable(context, drawableRes))!!
                val mipmaped: Bitmap = Bitmap.createScaledBitmap(drawable, width, height, false)
                setImageBitmap(mipmaped)
            }
        }
    }

    private fun updateCompassRotation() {
        // Before layout, or before any fragment is set, there is nothing to rotate; onGlobalLayout
        // calls this again once the view has a size.
        if (width <= 0 || height <= 0 || (carnaviFragment == null && bicycleNaviFragment == null)) {
            return
        }

        // コンパス画像の回転
        scaleType = ImageView.ScaleType.MATRIX
        val matrix = Matrix()

        // Falls back to 0 degrees, meaning no rotation, when neither fragment supplies a value.
        val azimuth = carnaviFragment?.getAzimuth() ?: bicycleNaviFragment?.getAzimuth() ?: 0.0f
        // Negated so the compass turns opposite to the map; for example, azimuth 90 becomes -90,
        // which normalizes to 270.
        val degrees = (-azimuth).normalizeDegree()
        // Pivoting on the centre keeps the compass in place while it turns.
        matrix.setRotate(degrees, width / 2.0f, height / 2.0f)
        imageMatrix = matrix
    }

    /**
     * The bearing argument is not used; the angle is always re-read from the fragment.
     */
    override fun onBearingChanged(bearing: Double) {
        updateCompassRotation()
    }

    override fun onAttachedToWindow() {
        setOnClickListener(this)
        setOnTouchListener(this)
        // Needed so the rotation is applied once layout gives the view a non-zero size.
        viewTreeObserver.addOnGlobalLayoutListener(this)

        super.onAttachedToWindow()
    }

    override fun onClick(view: View) {
        if (carnaviFragment == null && bicycleNaviFragment == null) {
            return
        }
        //ヘッドアップ、ノースアップの切り替え。
        val base = carnaviFragment?.mapAzimuthMode
                ?: bicycleNaviFragment?.mapAzimuthMode
                ?: MapAzimuthMode.NORTH_UP
        azimuthMode = base
        // HEADING_UP becomes NORTH_UP and NORTH_UP becomes HEADING_UP; FREE asks the map to face
        // north and keeps FREE locally.
        azimuthMode = when (base) {
            MapAzimuthMode.FREE -> {
                carnaviFragment?.setNorthAzimuth()
                bicycleNaviFragment?.setNorthAzimuth()
                MapAzimuthMode.FREE
            }
            MapAzimuthMode.HEADING_UP -> {
                carnaviFragment?.setMapAzimuthMode(MapAzimuthMode.NORTH_UP)
                bicycleNaviFragment?.setMapAzimuthMode(MapAzimuthMode.NORTH_UP)
                MapAzimuthMode.NORTH_UP
            }
            else -> {
                carnaviFragment?.setMapAzimuthMode(MapAzimuthMode.HEADING_UP)
                bicycleNaviFragment?.setMapAzimuthMode(MapAzimuthMode.HEADING_UP)
                MapAzimuthMode.HEADING_UP
            }
        }
        // Redraws with the image for the new mode.
        updateCompassImage()
    }

    override fun onDetachedFromWindow() {
        setOnClickListener(null)
        viewTreeObserver.removeGlobalOnLayoutListener(this)

        super.onDetachedFromWindow()
    }

    override fun onGlobalLayout() {
        updateCompassRotation()
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returning true consumes the touch, so onClick never fires while no fragment is set.
        if (context == null || (carnaviFragment == null && bicycleNaviFragment == null)) {
            return true
        }
        // Syncs with the fragment's current mode before redrawing, defaulting to HEADING_UP here,
        // unlike the NORTH_UP default in onClick.
        azimuthMode = carnaviFragment?.mapAzimuthMode
                ?: bicycleNaviFragment?.mapAzimuthMode
                ?: MapAzimuthMode.HEADING_UP
        pressed = when (event.action) {
            MotionEvent.ACTION_DOWN -> true
            else -> false
        }
        updateCompassImage()
        // Returning false lets the normal click handling go on to onClick.
        return false
    }

    fun setFragment(fragment: CarnaviFragment?) {
        carnaviFragment = fragment
    }

    // 自転車カーナビの場合
    fun setMarginTopBicycle(){
        // Requires the parent to be a RelativeLayout; reassigning layoutParams makes the new top
        // margin take effect.
        val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.compass_button_top_margin_bicycle)
        this.layoutParams = layoutParams
    }

    fun setScene(scene: Boolean) {
        this.scene = scene
        updateCompassImage()
    }

    fun setFragment(fragment: BicycleNaviFragment?) {
        bicycleNaviFragment = fragment
    }

    /**
     * Brings any angle into [0, 360). Kotlin's % keeps the sign of the dividend, so -450 % 360 =
     * -90, and the loop then adds 360 to give 270.
     */
    private fun Float.normalizeDegree(): Float {
        var degree = this % 360f
        while (degree < 0f) {
            degree += 360f
        }
        return degree
    }
}
