package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.TextLayoutsBinding
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RenewalTransitIntroduction
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

/**
 * 経路探索リニューアルのガイドを表示するダイアログ。RouteFragment が表示の記録をしてから出す。
 */
class RenewalTransitIntroductionFragment() : BaseDialogFragment() {

    private var routeUlt: RouteResultUlt? = null

    /**
     * RouteFragment's. A guide that the fragment manager recreates (rotation, process restore)
     * logs through the route screen under it.
     */
    private val ult: RouteResultUlt
        get() = routeUlt ?: parentFragmentManager.fragments.filterIsInstance<RouteFragment>().last().ult

    constructor(ult: RouteResultUlt) : this() {
        routeUlt = ult
    }

    private lateinit var binding: TextLayoutsBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the close button closes the guide.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_renewal_transit_introduction, container, false)
        return binding.root
    }

    override fun onStart() {
        dialog?.window?.setBackgroundDrawable(null)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The flag is cleared as soon as the view exists, so the guide is shown only once.
        StorageManager.write(RenewalTransitIntroduction.NEED_SHOW_DIALOG, false)
        binding.titleText.setOnClickListener {
            // The close tap is the guide's news/traincls link, reported as shown by logCarRouteView.
            ult.logTrainClassClick()
            dismiss()
        }
    }
}
