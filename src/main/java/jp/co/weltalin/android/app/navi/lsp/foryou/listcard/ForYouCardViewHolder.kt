/*
 * Hosts each card as a fragment inside a FrameLayout container that the holder creates, with a
 * view id generated at run time. The holder finds its fragment again by that id and moves it
 * through the fragment manager as the item view changes. The fragment is added or re-attached when
 * the view is shown, detached when it leaves the window, and removed when the holder is recycled.
 * The caller passes the fragment manager to every call. The card type is fixed per holder, so a
 * holder only ever shows fragments of its own type.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.recyclerview.widget.RecyclerView
import app.foryou.model.ContentItem
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import jp.co.weltalin.android.app.navi.lsp.foryou.anticrime.ForYouAntiCrimeFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.gourmet.ForYouGourmetFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.rain.ForYouRainFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.route.ForYouRouteFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.spot.ForYouSpotFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.theme.ForYouThemeFragment
import jp.co.weltalin.android.apps.map.R

private fun createCardView(context: Context): View {
    return FrameLayout(context).apply {
        // The generated id is the only link between this container and its fragment, because every
        // lookup uses findFragmentById(itemView.id).
        id = View.generateViewId()
        // The container's own view state is not saved, because its id is generated anew for each
        // holder.
        isSaveEnabled = false
        layoutParams = FrameLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.for_you_card_width),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val padding = context.resources.getDimensionPixelSize(R.dimen.for_you_card_padding)
        setPadding(padding, 0, padding, 0)
    }
}

class ForYouCardViewHolder(context: Context, private val type: ForYouCardType) :
    RecyclerView.ViewHolder(createCardView(context)) {

    /**
     * If a fragment is already in the container, it is re-attached only if detached; otherwise
     * nothing changes. If none is found, a new fragment for this card type is added.
     */
    fun attach(fragmentManager: FragmentManager) {
        val existing = fragmentManager.findFragmentById(itemView.id)
        if (existing != null) {
            if (existing.isDetached) {
                fragmentManager.commit {
                    if (existing.isDetached) {
                        attach(existing)
                    }
                }
            }
            return
        }
        fragmentManager.commit {
            // The fragment is tagged with the card type's enum name, for example "RAIN".
            add(itemView.id, fragment(), type.name)
        }
    }

    fun bind(fragmentManager: FragmentManager) {
        // A view with no parent is skipped here; onAttachedToWindow calls attach once it is placed
        // on screen.
        if (itemView.parent != null) {
            attach(fragmentManager)
        }
    }

    fun fragment(): AbstractForYouCardFragment<out ForYouSliderViewModel, List<ContentItem>> {
        // The `when` covers all seven card types with no else branch, so a new type will not
        // compile until it gets a fragment here. Both route types share ForYouRouteFragment and
        // differ only in the PlaceType passed in.
        return when (type) {
            ForYouCardType.ROUTE_HOME -> ForYouRouteFragment.create(PlaceType.HOME)
            ForYouCardType.ROUTE_OFFICE -> ForYouRouteFragment.create(PlaceType.WORK)
            ForYouCardType.THEME -> ForYouThemeFragment()
            ForYouCardType.CRIME -> ForYouAntiCrimeFragment()
            ForYouCardType.RESTAURANT -> ForYouGourmetFragment()
            ForYouCardType.SPOT -> ForYouSpotFragment()
            ForYouCardType.RAIN -> ForYouRainFragment()
        }
    }

    fun onAttachedToWindow(fragmentManager: FragmentManager) {
        attach(fragmentManager)
    }

    fun onDetachedFromWindow(fragmentManager: FragmentManager) {
        val existing = fragmentManager.findFragmentById(itemView.id)
        if (existing != null) {
            fragmentManager.commit {
                // Detaching keeps the fragment in the manager, so attach can bring the same
                // instance back when the view returns.
                detach(existing)
            }
        }
    }

    fun onViewRecycled(fragmentManager: FragmentManager) {
        val existing = fragmentManager.findFragmentById(itemView.id)
        if (existing != null) {
            fragmentManager.commit {
                // Removing drops the fragment entirely, so the next attach for this holder adds a
                // fresh one.
                remove(existing)
            }
        }
    }
}
