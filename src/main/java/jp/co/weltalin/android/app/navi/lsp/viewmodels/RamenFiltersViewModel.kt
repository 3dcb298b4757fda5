/*
 * Declares a ramen filter view model that inherits ThemeFiltersViewModel unchanged.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

class RamenFiltersViewModel : ThemeFiltersViewModel()
