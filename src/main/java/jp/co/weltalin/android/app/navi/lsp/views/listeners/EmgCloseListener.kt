/*
 * On construction, registers a close callback on emgViews that shows messageText while any of
 * emgViews stays visible and hides it (GONE) otherwise.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners

import android.view.View
import app.databinding.EmgMessageBinding

class EmgCloseListener(val binding: EmgMessageBinding) {

    init {
        binding.emgViews.setCloseListener {
            binding.messageText.visibility =
                if (binding.emgViews.isAnyVisible) View.VISIBLE else View.GONE
        }
    }
}
