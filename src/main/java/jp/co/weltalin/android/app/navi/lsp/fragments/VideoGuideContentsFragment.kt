package jp.co.weltalin.android.app.navi.lsp.fragments

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.TextureViewBinding
import jp.co.weltalin.android.app.navi.lsp.views.adapters.VideoGuideAdapter
import jp.co.weltalin.android.apps.map.R

/**
 * One page of the video guide (VideoGuideFragment's pager): the page's overview and description,
 * and its media played in a loop on the TextureView while the page is shown.
 */
class VideoGuideContentsFragment : Fragment(), TextureView.SurfaceTextureListener {

    companion object {
        private const val KEY_VIEW_TYPE = "view_type"

        fun createFragment(viewType: VideoGuideAdapter.ViewType): VideoGuideContentsFragment {
            return VideoGuideContentsFragment().apply {
                arguments = Bundle().apply { putString(KEY_VIEW_TYPE, viewType.name) }
            }
        }
    }

    private lateinit var binding: TextureViewBinding
    private var mediaPlayer: MediaPlayer? = null

    private val viewType: VideoGuideAdapter.ViewType by lazy {
        VideoGuideAdapter.ViewType.valueOf(requireArguments().getString(KEY_VIEW_TYPE)!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_guide_contents, container, false)
        // The layout's overview view is bound as subtitleText and its description view as titleText.
        binding.subtitleText.setText(viewType.overview)
        binding.titleText.setText(viewType.description)
        binding.previewTexture.surfaceTextureListener = this
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        mediaPlayer?.start()
    }

    override fun onPause() {
        mediaPlayer?.pause()
        super.onPause()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // MediaPlayer.create gives null when the media can't be played; the page then shows its texts only.
        mediaPlayer = MediaPlayer.create(requireContext(), viewType.media)?.apply {
            setSurface(Surface(surface))
            isLooping = true
            if (isResumed) {
                start()
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mediaPlayer?.release()
        mediaPlayer = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
