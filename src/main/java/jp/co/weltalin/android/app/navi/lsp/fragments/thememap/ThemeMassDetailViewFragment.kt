package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import app.databinding.ThemeMassDetailBinding
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * The detail sheet of one theme-mass spot, added over the map under its class name as tag (the
 * theme-mass map removes it by that tag on back). It shows the spot's name, comment, image and
 * official link, and the theme's creator; the close button and the area outside the sheet remove it.
 */
class ThemeMassDetailViewFragment : Fragment() {

    companion object {
        private const val KEY_FEATURE = "feature"
        private const val KEY_ENTITY = "entity"
        private const val KEY_FROM_TYPE = "fromType"

        fun newInstance(
            activity: MainActivity,
            feature: ThemeMassPoiFeature,
            entity: MassThemeMapEntity?,
            fromType: String
        ): ThemeMassDetailViewFragment {
            return ThemeMassDetailViewFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_FEATURE, feature)
                    putSerializable(KEY_ENTITY, entity)
                    putString(KEY_FROM_TYPE, fromType)
                }
            }
        }
    }

    private val feature: ThemeMassPoiFeature?
        get() = arguments?.getSerializable(KEY_FEATURE) as? ThemeMassPoiFeature

    private val entity: MassThemeMapEntity?
        get() = arguments?.getSerializable(KEY_ENTITY) as? MassThemeMapEntity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_theme_mass_detail_view, container, false)
        val binding = ThemeMassDetailBinding(null, root)
        bind(binding)
        return root
    }

    private fun bind(binding: ThemeMassDetailBinding) {
        val feature = feature
        binding.themeMassDetailTitle.text = feature?.name
        binding.themeMassDetailComment.text = feature?.comment
        binding.themeMassDetailComment.visibility = if (feature?.comment.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Only the spot's one image is known; the other two image views stay hidden.
        val imageUrl = feature?.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            binding.themeMassDetailImage1.visibility = View.GONE
        } else {
            Glide.with(this).load(imageUrl).into(binding.themeMassDetailImage1)
        }
        binding.themeMassDetailImage2.visibility = View.GONE
        binding.themeMassDetailImage3.visibility = View.GONE
        binding.themeMassChecklistInfoView.visibility = View.GONE

        val officialUrl = feature?.officialUrl
        if (officialUrl.isNullOrEmpty()) {
            binding.themeMassOfficialUrlLayout.visibility = View.GONE
        } else {
            binding.themeMassOfficialUrl.text = officialUrl
            binding.themeMassOfficialUrl.setOnClickListener {
                (activity as? MainActivity)?.let { BrowserFragment.open(it, officialUrl) }
            }
        }

        val creatorName = entity?.creatorName
        if (creatorName.isNullOrEmpty()) {
            binding.themeMassCreatorLayout.visibility = View.GONE
        } else {
            binding.themeMassCreatorName.text = creatorName
        }

        binding.themeMassDetailCloseButton.setOnClickListener { close() }
        binding.themeMassOutOfFrame.setOnClickListener { close() }
    }

    private fun close() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
