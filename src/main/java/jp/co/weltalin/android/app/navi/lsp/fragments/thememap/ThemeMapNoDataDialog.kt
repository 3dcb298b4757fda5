/*
 * Shows a bottom sheet with the zero-match layout and keeps it from being shown twice at once.
 * show sets a flag before handing off to the base class and returns early while the flag is set;
 * onDetach clears it so a later show works again. Once the activity exists, the sheet is made
 * non-hideable, so dragging down cannot dismiss it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.weltalin.android.apps.map.R

class ThemeMapNoDataDialog : BottomSheetDialogFragment() {

    /**
     * Set to true by show and back to false on detach; outside code can only read it.
     */
    var isShowing = false
        private set

    var listener: FilterChangeListener2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_theme_zero_match,container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).also { bottomSheet ->
            BottomSheetBehavior.from(bottomSheet).apply {
                isHideable = false
            }
        }
    }

    override fun onDetach() {
        isShowing = false
        super.onDetach()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) {
            return
        }
        isShowing = true
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
