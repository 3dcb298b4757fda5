package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ValueEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.detail.click.DetailClickTracker

class CopyrightBinder(private val mainActivity: MainActivity, private val ult: DetailClickTracker, private val customLoggerManager: CustomLoggerManager) {
    fun bind(copyrightHolder: CopyrightHolder, entity: ContentsEntity?) {
        entity ?: return

        val values: List<ValueEntity> = entity.values
        // Clearing first keeps rows from piling up when the same holder is bound again.
        copyrightHolder.copyrightFlexboxLayout.removeAllViews()
        for (i in 0 until values.size) {
            val labelEntity = values[i].label
            val parentView = View.inflate(
                mainActivity, R.layout.detail_common_module_copyright_item, null
            )
            val copyrightTextView = parentView.findViewById<TextView>(R.id.copyright_text)
            copyrightTextView.text = labelEntity?.text
            // A null label or a null URL both fall to the else branch, so that row is not
            // clickable.
            if (EmptyUtils.isNotEmptyString(labelEntity?.url)) {
                // The index i is captured per row, so each listener reports the position of its
                // own row.
                ClickListenerUtils.setGuardedClickListener(parentView) { v, d -> onCopyrightClick(this, labelEntity, i, v, d) }
            } else {
                copyrightTextView.setTextColor(ContextCompat.getColor(mainActivity, R.color.common_thirdly_parts))
            }
            copyrightHolder.copyrightFlexboxLayout.addView(parentView)
        }
    }

    private fun onCopyrightClick(binder: CopyrightBinder, labelEntity: CommonLabelEntity?, index: Int, view: View, d: ClickListenerUtils.ClickGuard) {
        ExternalUrlOpener.open(binder.mainActivity, labelEntity?.url, labelEntity?.text, d)
        // Adding one makes the first row log 1 rather than 0.
        binder.customLoggerManager.logClick("crlist", "cpyright", index + 1)
    }
}
