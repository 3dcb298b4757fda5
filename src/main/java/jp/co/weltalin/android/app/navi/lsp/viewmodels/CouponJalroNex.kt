/*
 * Binds a coupon POI feature holder and a scheme gid string to the properties
 * ThemeSelectedViewModel requires, each defaulting to an empty live data.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.feature.CouponPoiFeature

class CouponJalroNex(
    override val data: DistinctMutableLiveData<CouponPoiFeature> = DistinctMutableLiveData(),
    override val schemeGid: MutableLiveData<String> = MutableLiveData(),
): ThemeSelectedViewModel()
