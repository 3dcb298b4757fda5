/*
 * Flattens six numbered coupon slots into a list of pairs, each holding an image URL and a coupon
 * URL.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.map.feature.CouponPoiFeature

internal fun CouponPoiFeature.toCouponList(): List<Pair<String, String>> {

    // Slots are checked in order 0 to 5, and a slot is added only when both of its URLs are
    // non-null. A list index therefore need not match the slot number: with slot 0 missing its
    // image and slot 1 complete, the result is one pair taken from slot 1. The result is an empty
    // list when no slot is complete.
    val couponList = mutableListOf<Pair<String, String>>()
    couponImageUrl0?.let { url ->
        couponUrl0?.let { couponUrl ->
            couponList.add(Pair(url, couponUrl))
        }
    }
    couponImageUrl1?.let { url ->
        couponUrl1?.let { couponUrl ->
            couponList.add(Pair(url, couponUrl))
        }
    }
    couponImageUrl2?.let { url ->
        couponUrl2?.let { couponUrl ->
            couponList.add(Pair(url, couponUrl))
        }
    }
    couponImageUrl3?.let { url ->
        couponUrl3?.let { couponUrl ->
            couponList.add(Pair(url, couponUrl))
        }
    }
    couponImageUrl4?.let { url ->
        couponUrl4?.let { couponUrl ->
            couponList.add(Pair(url, couponUrl))
        }
    }
    couponImageUrl5?.let { url ->
        couponUrl5?.let { couponUrl ->
            couponList.add(Pair(url, couponUrl))
        }
    }
    return couponList
}
