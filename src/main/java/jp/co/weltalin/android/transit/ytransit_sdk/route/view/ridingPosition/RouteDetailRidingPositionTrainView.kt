/*
 * Draws one train's cars as a horizontal row of numbered badges and marks which cars are
 * recommended for boarding. notify picks a full, shortened or mixed layout and returns whether
 * every car is recommended. addTrainView inflates one car and addEllipsizeView one gap marker. The
 * insert index chosen in notify (0 to prepend, -1 to append) fixes the order on screen, and in
 * both orders car firstCarNo ends up rightmost and lastCarNo leftmost.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.ridingPosition

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.RidingPosition
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class RouteDetailRidingPositionTrainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * index follows addView: 0 puts the marker before the existing children and -1 after them.
     */
    private fun addEllipsizeView(index: Int) {
        val ellipsizeView = LayoutInflater.from(context).inflate(
            R.layout.yt_item_riding_position_ellipsize, this, false
        )
        addView(ellipsizeView, index)
    }

    /**
     * The car equal to firstVehicleNo gets the "first" layout, and the "first" slim drawable when
     * isSmall is set. Every car except lastVehicleNo gets a start margin, so the leftmost car sits
     * flush. Recommended cars are TextViews showing their number; the other views are cast to
     * ImageView only when a slim drawable is set.
     */
    private fun addTrainView(
        insertIndex: Int,
        vehicleNo: Int,
        firstVehicleNo: Int,
        lastVehicleNo: Int,
        isRecommend: Boolean = true,
        isSmall: Boolean = false
    ) {
        var drawable: Int? = null
        val layout = LayoutInflater.from(context)
        val view = if (isRecommend) {
            layout.inflate(if (vehicleNo == firstVehicleNo) R.layout.yt_item_riding_position_recommend_first else R.layout.yt_item_riding_position_recommend,
                this,
                false).apply {
                this as TextView
                text = vehicleNo.toString()
                // Small mode shrinks the number and swaps in a slim background shape; without it
                // the inflated layout keeps its own background.
                if (isSmall) {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        ResUtil.getDimension(R.dimen.yt_small_text_size)
                    )
                }
                if (isSmall) {
                    drawable =
                        if (vehicleNo == firstVehicleNo) R.drawable.yt_shape_train_vehicle_recommend_first_slim
                        else R.drawable.yt_shape_train_vehicle_recommend_slim
                }
                drawable?.also { this.setBackgroundResource(it) }
            }
        } else {
            layout.inflate(if (vehicleNo == firstVehicleNo) R.layout.yt_item_riding_position_normal_first else R.layout.yt_item_riding_position_normal,
                this,
                false).apply {
                if (isSmall) {
                    drawable =
                        if (vehicleNo == firstVehicleNo) R.drawable.yt_shape_train_vehicle_normal_first_slim
                        else R.drawable.yt_shape_train_vehicle_normal_slim
                }
                drawable?.also { (this as ImageView).setImageResource(it) }
            }
        }

        val params = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The result of this when is discarded; it works only because params.apply changes params
        // in place.
        when (vehicleNo) {
            lastVehicleNo -> params

            else -> params.apply {
                marginStart =
                    ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_riding_position_h_margin)
            }
        }

        addView(view, insertIndex, params)
    }

    /**
     * A car with no matching outflow gets null here, and that null is what marks it as not
     * recommended.
     */
    private fun getOutflow(
        no: Int, car: RidingPosition.Car
    ): RidingPosition.Car.Outflow? {
        return car.outflows.firstOrNull() { it.carNo.toInt() == no }
    }

    /**
     * Counts the cars that have an outflow, and any car without one clears isAllRecommended. With
     * zero cars the flag stays true and nothing is drawn. The flag is returned to the caller.
     */
    fun notify(isFrontFirstCar: Int, car: RidingPosition.Car): Boolean {
        var insertIndex = 0
        var firstCarNo = 1
        var lastCarNo = car.numOfCar.toInt()
        var numOfRecommends = 0

        var isAllRecommended = true
        for (no: Int in 1..(car.numOfCar.toInt())) {
            if (getOutflow(no, car) == null) {
                isAllRecommended = false
            } else {
                numOfRecommends += 1
            }
        }

        // With 0, views are appended, so cars read 1..n from left to right and car n counts as the
        // first car. Otherwise each view is inserted at 0, which reverses the order to n..1 with
        // car 1 rightmost.
        if (isFrontFirstCar == 0) {
            insertIndex = -1
            firstCarNo = car.numOfCar.toInt()
            lastCarNo = 1
        }

        if (isAllRecommended) {
            if (car.numOfCar.toInt() <= MAX_NUM_OF_CARS) {
                for (no: Int in 1..(car.numOfCar.toInt())) {
                    addTrainView(
                        insertIndex = insertIndex,
                        vehicleNo = no,
                        firstVehicleNo = firstCarNo,
                        lastVehicleNo = lastCarNo
                    )
                }
            } else {
                // Example: with 10 cars, all recommended and appended, the row shows 1 2 3, the
                // ellipsis, then 8 9 10. Prepending mirrors this to 10 9 8 … 3 2 1.
                for (no: Int in 1..3) {
                    addTrainView(
                        insertIndex = insertIndex,
                        vehicleNo = no,
                        firstVehicleNo = firstCarNo,
                        lastVehicleNo = lastCarNo
                    )
                }
                addEllipsizeView(insertIndex)
                for (no: Int in (car.numOfCar.toInt() - 2)..car.numOfCar.toInt()) {
                    addTrainView(
                        insertIndex = insertIndex,
                        vehicleNo = no,
                        firstVehicleNo = firstCarNo,
                        lastVehicleNo = lastCarNo
                    )
                }
            }
        } else {
            // Every car is drawn here. Once 7 or more are recommended, all cars switch to slim
            // shapes; for example, 10 cars with 7 recommended are all slim.
            for (no: Int in 1..(car.numOfCar.toInt())) {
                addTrainView(
                    insertIndex = insertIndex,
                    vehicleNo = no,
                    firstVehicleNo = firstCarNo,
                    lastVehicleNo = lastCarNo,
                    isRecommend = (getOutflow(no, car) != null),
                    isSmall = (numOfRecommends >= MAX_NUM_OF_CARS)
                )
            }
        }

        return isAllRecommended
    }

    companion object {
        /**
         * The most cars shown in full when all are recommended, and the recommended count at which
         * the mixed layout turns slim.
         */
        const val MAX_NUM_OF_CARS = 7
    }
}
