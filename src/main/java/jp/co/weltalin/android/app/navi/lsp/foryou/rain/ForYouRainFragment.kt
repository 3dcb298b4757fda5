/*
 * Shows the rain card in the For You slider and keeps it current. It starts the rain-layer
 * observer, reads the card size in pixels, and asks the view model to reload in two cases: when
 * the observed place info is accepted by updatePlaceInfo, and when the card is reported visible
 * again. Both paths pass the same pixel size.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.rain

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSlideContentFragment
import jp.co.weltalin.android.apps.map.R
import app.foryou.model.ContentItem

class ForYouRainFragment : AbstractForYouCardFragment<ForYouRainViewModel, List<ContentItem>>()
{
    override val viewModel: ForYouRainViewModel by viewModels()
    override val cardClass: Class<ForYouSlideContentFragment> = ForYouSlideContentFragment::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // レインレイヤーを表示する
        RainLayerObserver2(this, viewModel)

        // 背景画像向け
        val bgWidth = resources.getDimensionPixelSize(R.dimen.for_you_card_width)
        val bgHeight = resources.getDimensionPixelSize(R.dimen.for_you_card_height)

        // 表示エリア情報の監視
        forYouPlaceInfoViewModel.placeInfo.observe(viewLifecycleOwner)
        { placeInfo ->
            placeInfo?.let {
                // refresh runs only when updatePlaceInfo returns true, so a place emission it
                // rejects causes no refetch.
                if (viewModel.updatePlaceInfo(it))
                {
                    viewModel.refresh(it.toCoordinates(), bgWidth, bgHeight)
                }
            }
        }

        // 親Fragmentからの表示状態を監視
        viewModel.visibleData.observe(viewLifecycleOwner)
        { visible ->
            if (visible != true) return@observe
            // Reloads only if a place was stored earlier; before any place info arrives, placeInfo
            // is null and nothing is fetched.
            viewModel.placeInfo?.toCoordinates()?.let {
                viewModel.refresh(it, bgWidth, bgHeight)
            }
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
