/*
 * Shows the anti-crime card and, once its view exists, attaches a state observer to the view
 * model. It also builds a map move facade and hands that facade to the week-layer observer. The
 * fragment keeps no reference to any of these objects.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.foryou.model.ContentItem
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSlideContentFragment

class ForYouAntiCrimeFragment : AbstractForYouCardFragment<ForYouAntiCrimeViewModel, List<ContentItem>>() {
    override val viewModel: ForYouAntiCrimeViewModel by viewModels()
    
    override val cardClass: Class<ForYouSlideContentFragment> = ForYouSlideContentFragment::class.java

    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // オブザーバーの初期化のみ行う（インスタンスを保持しない）
        AntiCrimeStateObserver(viewModel, this)
        
        // 移動ファサードの初期化
        val facade = ForYouAntiCrimeMapMoveFacade(this)
        
        // 移動ファサードを使うオブザーバーの初期化
        AntiCrimeWeekLayerObserver(viewModel, this, facade)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
