/*
 * Shows a theme's details in a wrap-content dialog: the title, description, highlighted place
 * count, thumbnail, creator and an optional official link. `show` packs the entity, the area-cut
 * flag and the logger into the arguments, and every later step reads them back from there.
 * `onCreateView` first logs a view event listing the available links, then fills the layout. Link
 * taps log a click at the same position used in the view log, hide the dialog and open the URL.
 * `onStart` strips the window background and sizes the window to its content.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils

class ThemeMassDialogFragment : BaseDialogFragment() {
    companion object Launcher {
        /**
         * The logger must be serializable, because it travels in the arguments Bundle rather than
         * as a field.
         */
        fun show(entity: MassThemeMapEntity, isAreaCut: Boolean, manager: FragmentManager, customLoggerManager: CustomLoggerManager) {
            ThemeMassDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("entity", entity)
                    putBoolean("KEY_AREA_CUT", isAreaCut)
                    // The key name does not match its content. Readers must use this exact key, as
                    // `customLoggerManager` does.
                    putSerializable("isPoiCardShown", customLoggerManager)
                }
            }.also {
                it.showAllowingStateLoss(manager)
            }
        }
    }

    /**
     * Throws if the fragment has no arguments or the key holds another type, so the dialog must be
     * created through `show`.
     */
    private val customLoggerManager by lazy { requireArguments().getSerializable("isPoiCardShown") as CustomLoggerManager }

    private fun sendViewLog() {
        val linkDataList = ArrayList<OptionLinkData>()
        // If the arguments are null, this cast to a non-null type throws.
        val entity = arguments?.get("entity") as MassThemeMapEntity
        // Only non-null URLs are logged. Position 0 for the creator and position 1 for the
        // official URL match the positions used in the click handlers below.
        if (entity.creatorUrl != null) {
            linkDataList.add(
                OptionLinkData(
                    "infomdl", "cpname",
                    arrayListOf(
                        OptionLinkData.PosData(
                            0, mapOf(Pair("cplink", entity.creatorUrl))
                        )
                    )
                )
            )
        }
        if (entity.officialUrl != null) {
            linkDataList.add(
                OptionLinkData(
                    "infomdl", "urllink",
                    arrayListOf(
                        OptionLinkData.PosData(
                            1, mapOf(Pair("urllink", entity.officialUrl))
                        )
                    )
                )
            )
        }
        customLoggerManager.logViewWithLinkData(linkDataList)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view log is sent each time the view is created, before any binding.
        sendViewLog()

        val entity = arguments?.get("entity") as MassThemeMapEntity

        val view = inflater.inflate(
            R.layout.layout_dialog_theme_mass,
            container,
            false
        )
        val isAreaCut = requireArguments().getBoolean("KEY_AREA_CUT")
        view.findViewById<TextView>(R.id.tvTitle).apply {
            // Prefixes only the first area title, with no separator. For example, areas ["A", "B"]
            // and name "N" give "AN".
            text = if (!isAreaCut || entity.areaTitleList.isNullOrEmpty()) {
                entity.name
            } else {
                entity.areaTitleList[0] + entity.name
            }
        }
        view.findViewById<TextView>(R.id.tvDescription).apply {
            text = entity.description
        }
        view.findViewById<TextView>(R.id.tvPoiCount).apply {
            text = getString(R.string.string_theme_mass_poi_count, entity.poiCount)
        }
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        // The span covers as many leading characters as `poiCount` has digits, for example 42
        // covers characters 0–2. This assumes the formatted string starts with the number.
        val builder = SpannableStringBuilder(view.findViewById<TextView>(R.id.tvPoiCount).text)
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.extended_common_red_ui2021))
        builder.setSpan(
            foregroundColorSpan,
            0,
            entity.poiCount.toString().length,
            0
        )
        builder.setSpan(RelativeSizeSpan(2.0f), 0, entity.poiCount.toString().length, 0)
        view.findViewById<TextView>(R.id.tvPoiCount).text = builder

        val image = view.findViewById<ImageView>(R.id.ivThumbnail)
        ViewUtils.loadImageResized(image.context, image, entity.thumbnailImageUrl, image.layoutParams.width, image.layoutParams.height)

        // With no creator link, the name is styled as plain text, the icon is hidden and no click
        // handler is attached.
        if (entity.creatorUrl.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tvCreatorName).also { mTextView ->
                mTextView.setTextColor(ContextCompat.getColor(mTextView.context, R.color.common_primary_text_ui2021))
            }

            view.findViewById<ImageView>(R.id.ivCreatorIcon).also {
                it.visibility = View.GONE
            }
        } else {
            val creatorImage = view.findViewById<ImageView>(R.id.ivCreatorIcon)
            ViewUtils.loadImageResizedWithPlaceholder(
                creatorImage.context, creatorImage,
                entity.creatorImageUrl, creatorImage.layoutParams.width, creatorImage.layoutParams.height,
                R.drawable.yj_icn_theme_user
            )
            view.findViewById<TextView>(R.id.tvCreatorName).setOnClickListener {
                customLoggerManager.logClick(
                    "infomdl", "cpname", 0, hashMapOf(Pair("cplink", entity.creatorUrl))
                )
                // `hide` keeps the dialog and its fragment in place while the browser opens,
                // unlike `dismiss`.
                dialog?.hide()
                BrowserFragment.open(mainActivity, entity.creatorUrl)
            }
        }

        if (!entity.officialUrl.isNullOrEmpty()) {
            // If there is no link name, whatever text the layout already has in that view stays.
            if (!entity.officialUrlName.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tvOfficialUrlName).apply {
                    text = entity.officialUrlName
                }
            }
            view.findViewById<TextView>(R.id.tvOfficialUrl).apply {
                text = entity.officialUrl
                setOnClickListener {
                    customLoggerManager.logClick(
                        "infomdl", "urllink", 1, hashMapOf(Pair("urllink", entity.officialUrl))
                    )
                    dialog?.hide()
                    IntentLauncher(mainActivity).openUri(entity.officialUrl)
                }
            }

            // Only this branch changes the link row's visibility. Without an official URL it keeps
            // its layout default.
            view.findViewById<LinearLayout>(R.id.layoutOfficialUrl).apply {
                visibility = View.VISIBLE
            }
        }

        // Set after the branch so both creator cases show the name, whether or not it is
        // clickable.
        view.findViewById<TextView>(R.id.tvCreatorName).apply {
            text = getString(R.string.string_theme_mass_comment_title, entity.creatorName)
        }

        view.findViewById<TextView>(R.id.tvUpdateDate).apply {
            // A null `updateTime` still goes to the formatter, as an empty string.
            text = getString(R.string.string_theme_mass_update_date, DateTimeUtil.formatJapaneseDate(entity.updateTime.orEmpty()))
        }
        return view
    }

    override fun onStart() {
        // The window is changed after `super.onStart`, since the dialog window is set up and shown
        // by then.
        super.onStart()
        dialog?.window?.apply {
            this.setBackgroundDrawable(null)
            this.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
