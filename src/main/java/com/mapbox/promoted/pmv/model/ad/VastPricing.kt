/*
 * Builds a VastPricing from an element's attribute map by turning keys into VastPricingAttribute
 * values and folding them into model and currency strings; model is converted only when both
 * strings are present.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep
import java.net.MalformedURLException

/**
 * Element that defines the media buy costs.
 */
@Keep
data class VastPricing(
    var model: PricingModel?,
    var currency: String?,
    var pricing: Double?,
) {

    companion object {

        fun parse(attrMap: Map<String, String>): VastPricing {
            val (model, currency) = attrMap
                .mapNotNull {
                    try {
                        // Unknown keys give null from fromRaw and are dropped by mapNotNull, so
                        // the fold sees only model and currency entries.
                        VastPricingAttribute.fromRaw(it.key)?.let { attrType -> attrType to it.value }
                    }
                    catch (e: IllegalArgumentException) {
                        null
                    }
                }
                .fold(Pair<String?, String?>(null, null)) { (model, currency), (attrType, attrValue) ->
                    when (attrType) {
                        // This when is exhaustive over the enum, so a new VastPricingAttribute
                        // entry needs a branch here before the code compiles.
                        VastPricingAttribute.Model -> attrValue to currency
                        VastPricingAttribute.Currency -> model to attrValue
                    }
                }

            return VastPricing(
                when {
                    // For example, a map holding only model yields a null model, because currency
                    // is missing.
                    model != null && currency != null -> try {
                        PricingModel.fromRaw(model)
                    }
                    catch (e: MalformedURLException) {
                        null
                    }

                    else -> null
                },
                currency,
                null,
            )
        }

    }

}
