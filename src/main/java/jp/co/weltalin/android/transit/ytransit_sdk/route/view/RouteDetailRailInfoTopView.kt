/*
 * Fills the top block of a rail route-detail row from a YTRouteStation. notify stores the station
 * and then drives the icon, name, destination, note and departure-track setters in turn. It
 * finishes by showing a train-body image in place of the line icon when the station supplies one.
 * The iconUrl setter reads the stored routeStation, so notify must assign the station before
 * setting iconUrl. resize lines up this block's guidelines with the price box width of a
 * RouteDetailPriceView.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRailInfoTopBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailRailInfoTopView : CustomLayout {

    private var routeStation: YTRouteStation? = null
    private lateinit var binding: YtViewRouteDetailRailInfoTopBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Edit mode inflates without data binding, so binding stays uninitialized there and any
        // setter or notify would throw.
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_detail_rail_info_top, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_rail_info_top, this, true)
        }
    }

    var name: String? = null
        set(value) {
            binding.name.text = value
            field = value
        }

    var iconUrl: String? = null
        set(value) {
            // Local copy allows the smart cast; with no station set yet, no icon is drawn but the
            // URL is still stored.
            val routeStation = this.routeStation
            if (routeStation != null) {
                val drawable = ResUtil.getDrawable(context, routeStation.trafficTypeIcon)
                // mutate gives this drawable its own state, so the tint does not leak into other
                // users of the same resource.
                drawable?.mutate()
                drawable?.setTint(routeStation.lineColor.colorInt(context))

                // An empty URL or an express traffic type shows the tinted type icon directly;
                // otherwise Glide loads the URL with that icon as placeholder and error image.
                if (value.isNullOrEmpty() || routeStation.isTrafficTypeExpress) {
                    binding.icon.setImageDrawable(drawable)
                } else {
                    Glide.with(binding.icon).load(value).listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // Padding is added only once a remote image arrives; returning false
                            // lets Glide still put the resource into the ImageView itself.
                            val imageRadius = ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_rail_icon_padding)
                            binding.icon.setPadding(imageRadius, imageRadius, imageRadius, imageRadius)
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    }).placeholder(drawable).error(drawable).dontAnimate().into(binding.icon)
                }
            }
            field = value
        }

    var note: String? = null
        set(value) {
            // Null or empty notes leave the note block as it was; this setter only ever makes it
            // visible, never hides it.
            if (!TextUtils.isEmpty(value)) {
                binding.noteText.text = value
                binding.note.visibility = View.VISIBLE
            }
            field = value
        }

    private var departureTrack: String? = null
        set(value) {
            if (!TextUtils.isEmpty(value)) {
                binding.departureTrackNum.text = value
                binding.departureTrack.visibility = View.VISIBLE
            }
            field = value
        }

    /**
     * The first of the two leading spaces is replaced by the label image through an ImageSpan;
     * setBounds is needed so the span has a drawing size. Without the drawable, a formatted string
     * resource is used instead.
     */
    private fun addFirstTrainLabel(text: String) {
        val drawable : Drawable?= ResUtil.getDrawable(context, R.drawable.yt_ic_first_train_label)
        if (drawable != null) {
            val spannableString = SpannableString("  $text")
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            spannableString.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            binding.destination.text = spannableString
        } else {
            binding.destination.text = ResUtil.getString(R.string.yt_route_first_train, text)
        }
    }

    private fun setDestinationAndNumOfCar(station: YTRouteStation) {
        val destination = station.displayDestinationAndNumOfCar.first
        // Example: destination "Tokyo" and numOfCar "10" give "Tokyo 10" followed by the car-count
        // label; with no destination, only the car text is used.
        var text = destination ?: ""

        val numOfCar = station.displayDestinationAndNumOfCar.second
        if (!numOfCar.isNullOrEmpty()) {

            val numOfCarText = numOfCar + ResUtil.getString(R.string.yt_label_car_num)
            text = if (TextUtils.isEmpty(text)) numOfCarText else "$text $numOfCarText"

            // After layout, the last line is checked for the whole car text; if the count wrapped
            // partway, the text is rebuilt with a line break before the count.
            post {
                val start = binding.destination.layout?.getLineStart(binding.destination.lineCount - 1)
                val end = binding.destination.layout?.getLineEnd(binding.destination.lineCount - 1)

                if (start != null && end != null) {
                    val lastLineText = binding.destination.text.subSequence(start, end)
                    // With an empty destination the text is the car count alone, so there is
                    // nothing to split.
                    if (!lastLineText.contains(numOfCarText) && !destination.isNullOrEmpty()) {
                        if (binding.destination.text is SpannedString) {
                            // Text carries the first-train label image
                            addFirstTrainLabel("$destination\n$numOfCarText")
                        } else {
                            binding.destination.text = "$destination\n$numOfCarText"
                        }
                    }
                }
            }
        }

        // Empty text returns early, so the destination view is neither shown nor given text.
        if (TextUtils.isEmpty(text)) return
        binding.destination.visibility = View.VISIBLE

        if (station.isFirstTrain) {
            addFirstTrainLabel(text)
        } else {
            binding.destination.text = text
        }
    }

    fun notify(routeStation: YTRouteStation?) {
        this.routeStation = routeStation
        routeStation?.let {
            this.iconUrl = it.iconUrl
            // Rail name and car type are joined with no separator.
            this.name = if (it.railCarType != null) {
                "${it.railName}${it.railCarType}"
            } else {
                it.railName
            }
            setDestinationAndNumOfCar(it)
            this.note = it.displayNote
            // The departure track is set only when isNoriireOrTuuka is false and the station is
            // not a bus.
            if (!it.isNoriireOrTuuka && !it.isTrafficTypeBus()) {
                this.departureTrack = it.departureTrackNumber
            }
        }
        // Hidden first so that a station without a train-body image, or a null station, ends with
        // it gone; the icon is hidden only when the image is shown.
        binding.trainBody.visibility = View.GONE
        val trainBodyDrawResId = routeStation?.railTrainBodyImage
        if (trainBodyDrawResId != null) {
            binding.trainBody.visibility = View.VISIBLE
            binding.trainBody.setImageDrawable(ResUtil.getDrawable(context, trainBodyDrawResId))
            binding.icon.visibility = View.GONE
        }
    }

    fun resize(priceView: RouteDetailPriceView) {
        val paddingPixel = ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_horizontal_margin)
        // A zero or negative box width leaves the sub-end guideline where it is. Example: width
        // 120 px and padding 16 px put the guideline 136 px from the end.
        if (priceView.getPriceBoxWidthPixel() > 0) {
            binding.guidelineSubEnd.setGuidelineEnd(priceView.getPriceBoxWidthPixel() + paddingPixel)
        }
        if (priceView.binding.price.visibility == View.VISIBLE && priceView.binding.priceExp.visibility == View.VISIBLE) {
            // Posted so lineCount reflects the laid-out name; the main guideline moves in only
            // when the name fits on one line.
            binding.name.post {
                if (binding.name.lineCount == 1) {
                    binding.guidelineEnd.setGuidelineEnd(priceView.getPriceBoxWidthPixel() + paddingPixel)
                }
            }
        }
    }
}
