/*
 * Shows a paged video guide in a ViewPager2 with tab indicators, an action button and a skip
 * label. Every page change records the page's content type and space id and sends a page view, and
 * the last page swaps the button text and hides the skip label. The button advances a page or, on
 * the last page, reports completion to MainActivity, while skip finishes at once. Back steps to
 * the previous page, or on the first page asks the navigator to confirm exiting.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import app.databinding.TabPagerBinding
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.VideoGuideAdapter
import jp.co.weltalin.android.app.navi.lsp.views.adapters.VideoGuideAdapter.ViewType
import jp.co.weltalin.android.apps.map.R

class VideoGuideFragment : BaseFragment() {
    private lateinit var binding: TabPagerBinding
    /**
     * Index of the final page, one less than the number of ViewType entries; for example, six
     * entries give 5.
     */
    private val lastScreenIndex: Int = ViewType.values().size - 1
    /**
     * This field and spaceId start at the first page's values and are overwritten on each page
     * change before the page view is sent, so getPageViewParam and getHierarchyId report the
     * current page.
     */
    private var ultContentsType: String = ViewType.HOME_REGISTRATION.ultContentsType

    private var spaceId: SpaceId = SpaceId.None

    companion object {
        fun create(): VideoGuideFragment {
            return VideoGuideFragment()
        }
    }

    override fun getHierarchyId(): SpaceId = spaceId

    /**
     * Rebuilt on every call so conttype reflects the latest page; the footer link block lists the
     * next and skip buttons that are logged on click.
     */
    override fun getPageViewParam(): PageViewParam {
            return PageViewParam(
                "動画ガイド",
                "VideoGuide",
                true,
                mapOf(
                    "pagetype" to PageParam("guide", true),
                    "conttype" to PageParam(ultContentsType, true)
                ),
                listOf(
                    LinkData(
                        "gfoot",
                        false,
                        listOf(
                            UltLink("nextbtn", "0"),
                            UltLink("skipbtn", "0")
                        )
                    )
                )
            )
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<TabPagerBinding>(inflater, R.layout.fragment_video_guide, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Tied to the view lifecycle so the callback is removed with the view; enabled from the
        // start, it consumes every back press while the guide is shown.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.viewPager.currentItem == 0) {
                        mainActivity?.fragmentNavigator?.handleExitConfirm()
                    } else {
                        binding.viewPager.currentItem = binding.viewPager.currentItem - 1
                    }
                }
            })

        setToolbarToActionBar(
            R.id.toolbar_layout,
            R.string.video_guide_title,
            view,
            false
        )

        binding.viewPager.adapter = VideoGuideAdapter(this)
        // Setting currentItem from the button or back handler also triggers onPageSelected, so
        // those moves send page views as well.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                sendPageViewLog(i)

                if (i == lastScreenIndex) {
                    binding.actionButton.text = getString(R.string.video_guide_try_button)
                    binding.titleText.visibility = View.INVISIBLE
                } else {
                    binding.actionButton.text = getString(R.string.video_guide_next_button)
                    binding.titleText.visibility = View.VISIBLE
                }
            }
        })

        // The tab configuration callback sets nothing, so the tabs only indicate page position.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ ->
            // no-op
        }.attach()

        // Logs the tap, then advances one page or, on the last page, reports completion; the guard
        // is unlocked afterwards in both cases.
        ClickListenerUtils.setGuardedClickListener(binding.actionButton) { _, clickGuard ->
            customLoggerManager.logClick("gfoot", "nextbtn")
            if (binding.viewPager.currentItem == lastScreenIndex) {
                mainActivity?.didFinishVideoGuide(this)
            } else {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
            clickGuard?.unlock()
        }

        // Skipping reports completion from any page, exactly as finishing the last page does.
        ClickListenerUtils.setGuardedClickListener(binding.titleText) { _, clickGuard ->
            customLoggerManager.logClick("gfoot", "skipbtn")
            mainActivity?.didFinishVideoGuide(this)
            clickGuard?.unlock()
        }
    }

    /**
     * Updates the analytics fields before sendPV so the page view carries the selected page's
     * values; indices outside 0..5 fall back to the home-registration space id.
     */
    private fun sendPageViewLog(i: Int) {
        ultContentsType = ViewType.fromPosition(i).ultContentsType
        spaceId = when (i) {
            0 -> SpaceId.VideoGuideHomeRegistration
            1 -> SpaceId.VideoGuideOffline
            2 -> SpaceId.VideoGuidePoiSearch
            3 -> SpaceId.VideoGuideTheme
            4 -> SpaceId.VideoGuideRoute
            5 -> SpaceId.VideoGuideLogin
            else -> SpaceId.VideoGuideHomeRegistration
        }
        customLoggerManager.sendPV(true)
    }
}
