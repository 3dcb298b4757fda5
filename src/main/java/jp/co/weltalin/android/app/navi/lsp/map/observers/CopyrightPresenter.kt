package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.CopyrightEntity
import mapposition.MapPositionViewModel
import mapstyle.MapStyleViewModel

class CopyrightPresenter(lifecycleOwner: LifecycleOwner, activity: FragmentActivity, private val copyrightView: TextView) {

    private val mapStyleViewModel by lazy {
        ViewModelProviders.of(activity).get(MapStyleViewModel::class.java)
    }
    private val mapPositionViewModel by lazy {
        ViewModelProviders.of(activity).get(MapPositionViewModel::class.java)
    }

    init {
        // LiveData delivers its latest value when observation starts, so the view is updated once
        // at creation if style or position is already set.
        mapStyleViewModel.mapStyle.observe(lifecycleOwner){
            onChange()
        }
        mapPositionViewModel.mapPosition.observe(lifecycleOwner){
            onChange()
        }
    }

    private fun onChange() {
        AppInfoModel.getAppInfoStream().subscribe {
            it?.result
                ?.find { result ->  result.category == "app_config" }
                ?.configs
                ?.find { config -> config.Type == "photo_overlay_copyright" }
                .let { copyrightEntity ->
                    if (isCopyrightVisible(copyrightEntity)) {
                        // The text is set only when shown; hiding leaves the old text in place.
                        copyrightView.text = copyrightEntity?.Copyright
                        copyrightView.visibility = View.VISIBLE
                    } else {
                        copyrightView.visibility = View.GONE
                    }
                }
        }

    }

    private fun isCopyrightVisible(copyrightEntity: CopyrightEntity?): Boolean {
        // With no style yet the default LIGHT_MODE hides the text; with no position the zoom
        // counts as 0.0.
        val style = mapStyleViewModel.mapStyle.value ?: MapStyles.LIGHT_MODE
        val zoom = mapPositionViewModel.mapPosition.value?.zoom ?: 0.0

        if (copyrightEntity == null) {
            return false
        }

        if (copyrightEntity.Copyright.isNullOrEmpty()) {
            return false
        }

        // A missing MinZlevel hides the text; the range is inclusive and MaxZlevel is optional.
        // Example: MinZlevel 15, MaxZlevel 18, PHOTO_OVERLAY style: zoom 16.5 shows it, zoom 14 or
        // 18.5 hides it.
        val minZoom = copyrightEntity.MinZlevel ?: return false
        if (zoom < minZoom) {
            return false
        }

        if (copyrightEntity.MaxZlevel != null && zoom > copyrightEntity.MaxZlevel) {
            return false
        }

        if (style != MapStyles.PHOTO_OVERLAY && style != MapStyles.THEME_PHOTO_MANSION) {
            return false
        }

        return true
    }
}
