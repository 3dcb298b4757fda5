/*
 * Shows a screen for naming a route shortcut and asks the launcher to pin that shortcut. The
 * companion open puts the start and goal places from a route search into the fragment arguments,
 * and onCreateView reads them back, builds and binds the view model, and finishes the fragment
 * when they are missing. Tapping the confirm view pins the shortcut when the view model reports a
 * label, and otherwise shows a dialog that can reset the label. Pinning numbers the shortcut from
 * a stored counter, puts the view model's URL in its launch intent and gives the launcher a
 * broadcast callback carrying that number.
 */
package jp.co.weltalin.android.app.navi.lsp.shortcut

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import app.databinding.AbstractRouteShortcutBinding

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteShortcutIncremental
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.receiver.RouteShortcutCreateReceiver
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RouteShortcutViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.map.R

import extensions.DateTimeTypeUtils

class RouteShortcutFragment : BaseFragment() {

    companion object {
        private const val KEY_DATA = "key_data"

        /**
         * Only the start and goal places are taken from the conditions; no other field of the
         * conditions goes into the arguments.
         */
        @JvmStatic
        fun open(activity: MainActivity, parameters: RouteSearchManager.RouteSearchConditions) {
            val fragment: Fragment = RouteShortcutFragment()
            Bundle().apply {
                val startPlace = parameters.fromPlace
                val goalPlace = parameters.toPlace

                // onCreateView reads this value back under the same key with a safe cast to the
                // same type, so the type written here must match that cast.
                putSerializable(KEY_DATA,
                    RouteShortcutViewModel.RouteShortcutViewModelDate(startPlace = startPlace, goalPlace = goalPlace))
            }.also {
                fragment.arguments = it
            }
            activity.openOuterFragment(fragment)
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.RouteShortcut
    }

    override fun getPageViewParam(): PageViewParam {
        // The "comp" and "compbtn" names here match the pair passed to logClick when the confirm
        // view is tapped.
        val linkDataList = listOf(LinkData("comp", false,
            mutableListOf(UltLink("compbtn", "0"))
        ))
        val pageParams = hashMapOf(
            "pagetype" to PageParam("configuration", true),
            "conttype" to PageParam("mkrtsc", true),
            "from" to PageParam("train", true)
        )

        return PageViewParam("ルートショートカット作成",
            "RouteShortcut", true, pageParams, linkDataList)
    }

    override fun onBackground() {
        super.onBackground()
        SoftKeyboardUtils.hideSoftKeyboard(view)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return DataBindingUtil.inflate<AbstractRouteShortcutBinding>(
            inflater,
            R.layout.fragment_route_shortcut,
            container,
            false
        ).apply {
            // Without a lifecycle owner, LiveData used in the layout's binding expressions would
            // not be observed, so labels would not update.
            lifecycleOwner = this@RouteShortcutFragment
            // The safe cast yields null when there are no arguments, no value under the key, or a
            // value of another type, and each of these cases finishes the fragment.
            val date = (arguments?.getSerializable(KEY_DATA)) as? RouteShortcutViewModel.RouteShortcutViewModelDate
            if (date != null) {
                val viewModel = RouteShortcutViewModel(date)
                setViewModel(viewModel)

                textDuration.setOnClickListener {
                    customLoggerManager.logClick("comp", "compbtn")

                    // Comparing with true sends an unset (null) value down the dialog path, the
                    // same as false.
                    if (viewModel.hasLabel.value == true) {
                        addShortcut(viewModel)
                    } else {
                        showInvalidDialog(viewModel)
                    }
                }
            } else {
                // The fragment finishes from inside onCreateView, but the inflated root is still
                // returned.
                finish()
            }
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.route_shortcut_title, view, true)
        setCloseButtonToActionBar()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun addShortcut(viewModel: RouteShortcutViewModel) {
        mainActivity?.also { activity ->
            val nextShortcutNumber = (StorageManager.readValue(RouteShortcutIncremental.KEY) as Number).toLong() + 1L
            val shortcutId = getString(R.string.shortcut_id_show_route_search) + nextShortcutNumber

            val shortcutArguments = ShortcutInfoCompat.Builder(activity, shortcutId).run {
                val intent = Intent(getString(R.string.intent_action_show_route_search))
                intent.putExtra("uri", viewModel.createShortcutUrl())
                // FLAG_ACTIVITY_CLEAR_TASK clears any existing task of the target activity before
                // the shortcut starts it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                this.setIntent(intent)
                this.setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_shortcut_routing_transit))
                // Falls back to the places label while the label LiveData has no value.
                val shortcut = this.setShortLabel(viewModel.labelLive.value ?: viewModel.label)
                shortcut.build()
            }
            // createShortcutResultIntent carries the shortcut data, and setClass makes it an
            // explicit broadcast to the receiver, which the launcher sends once the pin succeeds.
            val intent = ShortcutManagerCompat.createShortcutResultIntent(activity, shortcutArguments).apply {
                setClass(activity, RouteShortcutCreateReceiver::class.java)
                putExtra("key_shortcut_number", nextShortcutNumber)
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, each request reuses one PendingIntent
            // and replaces its extras with the newest shortcut number. On Android 12 (S) and later
            // it is made mutable, on earlier versions immutable.
            ShortcutManagerCompat.requestPinShortcut(activity, shortcutArguments, PendingIntent
                .getBroadcast(activity, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE).intentSender)
            customLoggerManager.logEvent("setsc",
                hashMapOf("departur" to DateTimeTypeUtils.toLogValue(viewModel.dateTimeType)), false)
            // The fragment closes right after the request and does not wait for the pin result.
            finish()
        }
    }

    private fun showInvalidDialog(viewModel: RouteShortcutViewModel) {
        // The dialog is shown only while the fragment is attached to an activity.
        activity?.supportFragmentManager?.also { fragmentManager ->
            CommonDialogFragment.createDialog(
                getString(R.string.route_shortcut_invalid_name_dialog_title),
                getString(R.string.route_shortcut_invalid_name_dialog_message),
                getString(R.string.common_dialog_label_ok),
                getString(R.string.common_dialog_label_cancel),
                {
                    // The dialog only resets the label through refreshLabel and creates no
                    // shortcut, so the user must tap the confirm view again.
                    viewModel.refreshLabel()
                },
                null)
                .show(fragmentManager, "")
        }
    }
}
