/*
 * Tints every layer of a Lottie animation with one colour resource.
 */
@file:JvmName("RouteDetailImakokoViewKt")

package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter

import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

import com.airbnb.lottie.model.KeyPath

import com.airbnb.lottie.value.LottieValueCallback

internal fun LottieAnimationView.addColorFilter(colorInt: Int) {
    // colorInt is a colour resource id, resolved here to an actual colour.
    val color = ResUtil.getColor(context, colorInt)
    val imakokoPinFilter = SimpleColorFilter(color)

    // KeyPath("**") matches all content, so every layer gets the filter.
    addValueCallback(
        KeyPath("**"),
        LottieProperty.COLOR_FILTER,
        LottieValueCallback(imakokoPinFilter)
    )
}
