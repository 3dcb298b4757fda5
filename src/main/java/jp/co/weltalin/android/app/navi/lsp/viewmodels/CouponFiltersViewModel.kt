/*
 * Declares a coupon filter view model that reuses ThemeFiltersViewModel unchanged.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

class CouponFiltersViewModel : ThemeFiltersViewModel()
