package jp.co.weltalin.android.app.navi.lsp.viewmodels

/**
 * Mass テーマのフィルタ情報を管理する
 */
class ThemeMassFiltersViewModel : ThemeFiltersViewModel()
