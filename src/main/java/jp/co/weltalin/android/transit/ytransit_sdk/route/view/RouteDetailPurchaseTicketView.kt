/*
 * Renders the ticket-purchase part of a route detail for one station: an eki-net button, a dynamic
 * rail pack button, and a Romancecar button with optional vacancy-seat rows and a corner-aligned
 * extension image. Callers bind a station through notify. It first hides every optional view, then
 * shows the logo if a drawable resolves, then runs the eki-net, dynamic rail pack and Romancecar
 * steps in that order, and finally calls show. The eki-net and Romancecar steps both use
 * purchaseTicketButton, so when the Romancecar data has a ticket URL its text and click listener
 * replace the eki-net ones. Each enabled button draws a position from a counter on
 * YTRouteDetailView when it is bound, and passes that position to the listener on click.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailPurchaseTicketBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTVacancySeatDataList
import jp.co.weltalin.android.transit.ytransit_sdk.util.BindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from XML.
 */
class RouteDetailPurchaseTicketView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attr, defStyleAttr) {

    /**
     * Assigned only outside edit mode, so in the layout editor preview it stays uninitialized and
     * any method that reads it would throw there.
     */
    lateinit var binding: YtViewRouteDetailPurchaseTicketBinding

    init {
        // The editor preview gets a plain inflation. At runtime DataBindingUtil inflates the same
        // layout, attaches it to this view (attachToParent is true) and keeps the binding.
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_purchase_ticket, this)
        } else {
            val inflater: LayoutInflater = LayoutInflater.from(context)

            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_route_detail_purchase_ticket,
                this,
                true
            )
        }
    }

    /**
     * Appends one row to vacancySeatTexts for a single seat category. A NOT_EXIST state adds
     * nothing, and each resource (name, style, icon, icon color) is applied only when it is
     * non-null.
     */
    private fun addVacancySeatTextView(data: YTVacancySeatDataList.VacancySeatData) {
        if (data.vacancySeatState == YTVacancySeatDataList.VacancySeatState.NOT_EXIST) return

        val binding = binding

        binding.vacancySeatTexts.addView(
            AppCompatTextView(context).also { tv ->

                // set text
                data.seatNameRes?.let { res ->
                    tv.setText(res)
                }

                // set text style
                data.vacancySeatTextStyleRes?.let { res ->
                    TextViewCompat.setTextAppearance(tv, res)
                }

                // Dropping font padding lets the text sit tightly inside the fixed 16 dp row
                // height set in the layout params below.
                tv.includeFontPadding = false

                data.vacancySeatIconRes?.let { icon ->
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        ResUtil.getDrawable(context = tv.context, resId = icon),
                        null,
                        null,
                        null,
                    )
                }

                // Runs after the left icon is attached, so the color is applied to a text view
                // that already carries the drawable.
                data.vacancySeatIconColorRes?.let { color ->
                    BindingUtil.drawableColor(
                        imageView = tv,
                        color = ResUtil.getColor(context = tv.context, resId = color),
                    )
                }

                BindingUtil.resizeDrawable(
                    tv,
                    16,
                    16,
                )

                // Gives a 4 dp gap between icon and text, converted to pixels and truncated by
                // toInt.
                tv.compoundDrawablePadding = ScreenUtil.dpToPx(context = tv.context, dp = 4f).toInt()

                tv.gravity = Gravity.CENTER_VERTICAL

                // Each row wraps its width and is exactly 16 dp tall.
                tv.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.dpToPx(context = tv.context, dp = 16f).toInt(),
                )
            }
        )
    }

    /**
     * Does nothing when the station has no dynamic rail pack data. Otherwise the button and the
     * supported label always become visible, but the button is only enabled when viewType is "1"
     * and ticketURL is not blank.
     */
    private fun notifyDrp(station: YTRouteStation, listener: YTRouteDetailListener?) {
        val binding = binding

        station.dynamicRailPackData?.let { drp ->
            binding.purchaseDrpButton.visibility = View.VISIBLE
            binding.purchaseTicketSupportedLabel.visibility = View.VISIBLE

            // For example, a viewType of "2" leaves the button visible but unclickable and tinted
            // with the disabled color.
            if (drp.viewType != "1") {
                binding.purchaseDrpButton.setClickable(false)
                binding.purchaseDrpButton.drawable.setTint(
                    ResUtil.getColor(
                        context = context,
                        resId = R.color.yt_text_common_disabled_ui2021
                    )
                )
                return
            }

            val ticketURL = drp.ticketURL
            // A viewType of "1" with a null, empty or whitespace-only URL is disabled the same
            // way.
            if (ticketURL.isNullOrBlank()) {
                binding.purchaseDrpButton.setClickable(false)
                binding.purchaseDrpButton.drawable.setTint(
                    ResUtil.getColor(
                        context = context,
                        resId = R.color.yt_text_common_disabled_ui2021
                    )
                )
                return
            }

            binding.purchaseDrpButton.setClickable(true)
            // The counter is advanced once per bind, not per click. Repeated clicks on this button
            // therefore report the same captured position.
            val position = YTRouteDetailView.dynamicRailPackPosition.countUp()
            binding.purchaseDrpButton.setOnClickListener {
                // With a null listener the click is accepted but has no effect.
                listener?.onClickDynamicRailPackButton(
                    drp.ticketURL,
                    position
                )
            }
        }
    }

    /**
     * Follows the same rules as notifyDrp. When disabled, both the text color and the drawable
     * color are set to the disabled color, because this button shows text.
     */
    private fun notifyEkinet(station: YTRouteStation, listener: YTRouteDetailListener?) {
        val binding = binding

        station.ekiNetData?.let { ekiNet ->
            binding.purchaseTicketButton.visibility = View.VISIBLE
            binding.purchaseTicketSupportedLabel.visibility = View.VISIBLE

            if (ekiNet.viewType != "1") {
                val disableColor =
                    ResUtil.getColor(context = context, resId = R.color.yt_text_common_disabled_ui2021)
                binding.purchaseTicketButton.setClickable(false)
                binding.purchaseTicketButton.setTextColor(disableColor)
                BindingUtil.drawableColor(
                    imageView = binding.purchaseTicketButton,
                    color = disableColor
                )
                return
            }

            val ticketURL = ekiNet.ticketURL
            if (ticketURL.isNullOrBlank()) {
                val disableColor =
                    ResUtil.getColor(context = context, resId = R.color.yt_text_common_disabled_ui2021)
                binding.purchaseTicketButton.setClickable(false)
                binding.purchaseTicketButton.setTextColor(disableColor)
                BindingUtil.drawableColor(
                    imageView = binding.purchaseTicketButton,
                    color = disableColor
                )
                return
            }

            binding.purchaseTicketButton.setClickable(true)
            // Draws from a different counter than the dynamic rail pack button, so each button
            // type has its own numbering.
            val position = YTRouteDetailView.ekiNetPosition.countUp()
            binding.purchaseTicketButton.setOnClickListener {
                listener?.onClickEkiNetButton(ekiNet.ticketURL, position)
            }
        }
    }

    /**
     * Acts only when the Romancecar data has a non-blank ticket URL. It then takes over
     * purchaseTicketButton from the eki-net step, setting its text and listener.
     */
    private fun notifyRomancecar(station: YTRouteStation, listener: YTRouteDetailListener?) {
        val binding = binding

        station.romancecarData?.let { car ->

            if (car.ticketURL.isNullOrBlank()) return

            binding.purchaseTicketButton.let { button ->
                button.visibility = View.VISIBLE
                button.setText(R.string.yt_route_detail_purchase_ticket_button_romancecar)

                val vacancySeatDataList = station.romancecarVacancySeatDataList
                // Vacancy rows appear only when a list exists and reports available vacancy.
                // Otherwise the else branch binds a plain Romancecar click.
                if (vacancySeatDataList != null && vacancySeatDataList.isVacancyAvailable) {
                    binding.vacancySeatTexts.visibility = View.VISIBLE
                    binding.vacancySeatMessage.visibility = View.VISIBLE

                    // Clearing first keeps a rebound view from piling up rows left over from an
                    // earlier station.
                    binding.vacancySeatTexts.removeAllViews()

                    vacancySeatDataList.dataList.iterator().forEach { data ->
                        addVacancySeatTextView(data)
                    }

                    // If isNoVacant is true, the button gets the no-vacant text, primary and
                    // secondary colors, and extra padding, and its clicks go to the HP callback
                    // with their own counter; the message turns the alert color. If false, the
                    // button keeps the normal callback and the message uses the thirdly color.
                    when (vacancySeatDataList.isNoVacant) {
                        true -> {
                            button.setText(R.string.yt_route_detail_purchase_ticket_button_romancecar_no_vacant)
                            button.setTextColor(
                                ResUtil.getColor(
                                    context = button.context,
                                    resId = R.color.yt_text_common_primary_ui2021,
                                )
                            )
                            BindingUtil.drawableColor(
                                imageView = button,
                                color = ResUtil.getColor(
                                    context = button.context,
                                    resId = R.color.yt_text_common_secondary_ui2021,
                                )
                            )
                            // 18.5 dp is converted to pixels and truncated. At a density of 2.0
                            // this gives 37 px on each side.
                            val horizontalOffset = ScreenUtil.dpToPx(context = button.context, dp = 18.5f).toInt()
                            button.setPadding(horizontalOffset, 0, horizontalOffset, 0)

                            val position = YTRouteDetailView.romancecarHpPosition.countUp()
                            button.setOnClickListener {
                                listener?.onClickRomancecarHpButton(
                                    car.ticketURL!!,
                                    position
                                )
                            }
                            binding.vacancySeatMessage.setTextColor(
                                ResUtil.getColor(
                                    context = context,
                                    resId = R.color.yt_alert_ui2021,
                                )
                            )
                        }
                        false -> {
                            val position = YTRouteDetailView.romancecarPosition.countUp()
                            button.setOnClickListener {
                                listener?.onClickRomancecarButton(
                                    car.ticketURL!!,
                                    position
                                )
                            }
                            binding.vacancySeatMessage.setTextColor(
                                ResUtil.getColor(
                                    context = context,
                                    resId = R.color.yt_text_common_thirdly_ui2021,
                                )
                            )
                        }
                    }

                    // Used only when the station supplies an image resource. It also raises the
                    // rows' minimum height to 48 dp.
                    station.romanceCarExtensionBackgroundImageRes?.let { imageRes ->
                        with(binding.extensionImage) {
                            this.visibility = View.VISIBLE
                            setImageDrawable(
                                ResUtil.getDrawable(
                                    context = context,
                                    resId = imageRes,
                                )
                            )

                            // 右寄せにする
                            post {
                                // Posting defers the work until after layout, when width and
                                // height are known. Translating by view size minus intrinsic size
                                // puts the drawable in the bottom-right corner. For example, a
                                // 300×120 view with a 200×100 drawable is shifted by (100, 20).
                                val matrix: Matrix = Matrix()
                                matrix.setTranslate(
                                    binding.extensionImage.width - binding.extensionImage.drawable.intrinsicWidth.toFloat(),
                                    binding.extensionImage.height - binding.extensionImage.drawable.intrinsicHeight.toFloat()
                                )
                                binding.extensionImage.imageMatrix = matrix
                            }
                        }

                        binding.vacancySeatTexts.minimumHeight =
                            ScreenUtil.dpToPx(context = context, dp = 48f).toInt()
                    }
                } else {
                    // Covers a missing list or a list without available vacancy. The button falls
                    // back to the standard Romancecar callback.
                    val position = YTRouteDetailView.romancecarPosition.countUp()
                    button.setOnClickListener {
                        listener?.onClickRomancecarButton(
                            car.ticketURL!!,
                            position
                        )
                    }
                }

                // Unlike the buttons, this runs the listener immediately at bind time, not on
                // click. It happens whichever vacancy branch ran above, with a position from its
                // own counter.
                car.vacancySeat?.let { vacancySeat ->
                    val position = YTRouteDetailView.romancecarVacancySeatPosition.countUp()
                    listener?.onShowRomancecarVacancySeat(vacancySeat, position)
                }
            }
        }
    }

    /**
     * Hides every optional view so that a reused view starts each bind with only what the new
     * station's data turns back on.
     */
    private fun resetVisibility() {
        val binding = binding
        binding.purchaseTicketButton.visibility = View.GONE
        binding.vacancySeatTexts.visibility = View.GONE
        binding.vacancySeatMessage.visibility = View.GONE
        binding.extensionImage.visibility = View.GONE
        binding.purchaseTicketLogo.visibility = View.GONE
        binding.purchaseDrpButton.visibility = View.GONE
        binding.purchaseTicketSupportedLabel.visibility = View.GONE
    }

    /**
     * Public entry point for binding a station. Hiding comes first because the later steps only
     * make views visible and never hide them.
     */
    fun notify(routeStation: YTRouteStation, listener: YTRouteDetailListener?) {
        resetVisibility()

        val binding = binding

        // set purchase ticket logo
        routeStation.purchaseTicketModuleLogo.let { logo ->
            ResUtil.getDrawable(context = context, resId = logo)?.let { d ->
                binding.purchaseTicketLogo.visibility = View.VISIBLE
                binding.purchaseTicketLogo.setImageDrawable(d)
            }
        }

        // The order matters: Romancecar runs after eki-net, so its text and listener win on the
        // shared button.
        notifyEkinet(station = routeStation, listener)

        notifyDrp(station = routeStation, listener)

        notifyRomancecar(station = routeStation, listener)

        show()
    }
}
