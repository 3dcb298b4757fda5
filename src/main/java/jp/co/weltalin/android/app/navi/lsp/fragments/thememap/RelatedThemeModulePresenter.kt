/*
 * Shows a related-theme card in a bottom FrameLayout over a map, sliding it up into view and back
 * down over 300 ms. bind inflates the card, loads its image with Glide, fills three text fields
 * and posts the slide-in; hideModule slides the first child down and then clears the container. On
 * every animation frame both directions push a bottom offset for this map type into the activity's
 * MapUiViewModel, growing from 0 to the card height plus 12 dp as the card rises. Tapping the card
 * hides it, logs a click and opens the theme map for the entity id.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.animation.Animator
import android.animation.ObjectAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.RequestManager

import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.MassThemeOpenInvoker
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.thememap.RelatedThemeEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

import app.mapui.MapUiEvent
import app.util.dpToPx

class RelatedThemeModulePresenter(
    private val activity: MainActivity,
    private val container: FrameLayout,
    private val mapType: MapUiType,
    private val entity: RelatedThemeEntity?,
    private val glide: RequestManager
) {
    fun getContainer(): FrameLayout = container

    fun getMapType(): MapUiType = mapType

    fun hasChildView() = container.childCount != 0

    fun hideModule() {
        // Nothing is shown, so there is nothing to animate and no offset or padding update is
        // sent.
        if (container.childCount == 0) {
            return
        }
        val v = container.getChildAt(0)
        val h = activity.resources.getDimensionPixelSize(R.dimen.related_theme_presenter_view_height).toFloat()
        // Starts from the fully shown position, even if a slide-in was still running.
        v.translationY = 0f
        val animator = ObjectAnimator.ofFloat(v, "translationY", 0f, h)
        animator.duration = 300L
        animator.addUpdateListener {
            val translationY = it.animatedValue as Float
            // Offset shrinks as the card drops: at translationY = h/2 it is half of (card height +
            // 12 dp), and at h it is 0.
            val bottomOffset = ((h - translationY)/h) * (v.height + 12.dpToPx())
            uiViewModel.updateOffset(
                mapType,
                bottom = bottomOffset.toInt()
            )
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                // Views are removed only after the slide-out ends; until then hasChildView stays
                // true.
                container.removeAllViews()
                // Detaches this listener so the finished animator keeps no reference to the
                // presenter.
                p0?.removeAllListeners()
                // レイアウト変更終了マーク
                uiViewModel.padding.setValue(MapUiEvent(mapType, true))
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }
        })
        animator.start()
    }

    fun bind(customLoggerManager: CustomLoggerManager) {
        // With no entity or a null/empty id, the card is not built and any existing child is left
        // in place.
        if (entity == null || entity.id.isNullOrEmpty()) return
        // Clears any earlier card so a repeated bind shows a single child.
        container.removeAllViews()
        val child = activity.layoutInflater.inflate(R.layout.layout_related_theme_module, container, false)
        val imgSize = container.context.resources.getDimensionPixelSize(R.dimen.related_thememap_module_image_height)
        // Glide requests the image at a square size of imgSize by imgSize pixels.
        glide
            .load(entity.imgUrl)
            .apply(RequestOptions().override(imgSize, imgSize))
            .into(child.findViewById<ImageView>(ViewIds.img_theme))
        child.findViewById<TextView>(ViewIds.txt_description).text = entity.moduleTitle
        child.findViewById<TextView>(ViewIds.txt_theme_description).text = entity.description
        child.findViewById<TextView>(ViewIds.txt_theme_title).text = entity.themeTitle
        child.setOnClickListener {
            // Hides the card before opening the theme so the map offset returns to 0.
            hideModule()
            customLoggerManager.logClick("recmdl", "open", 0, data = hashMapOf(
                "type" to entity.id
            ))
            MassThemeOpenInvoker.open(activity, null, themeMapId = entity.id, themeFromType = "tmbtm")
        }

        // レイアウト調整
        container.post {
            // Added inside post, so the card appears only after the current layout pass.
            container.addView(child)
            val h = activity.resources.getDimensionPixelSize(R.dimen.related_theme_presenter_view_height).toFloat()
            // Places the card fully below before the first frame so it does not flash at its final
            // position.
            child.translationY = h
            val animator = ObjectAnimator.ofFloat(child, "translationY", h, 0f)
            animator.addUpdateListener {
                val translationY: Float = it.getAnimatedValue("translationY") as Float
                // Same scale as hideModule in reverse: offset rises from 0 at translationY = h to
                // full height plus 12 dp at 0.
                val bottomOffset = ((h - translationY)/h) * (child.height + 12.dpToPx())
                uiViewModel.updateOffset(
                    mapType,
                    bottom = bottomOffset.toInt()
                )
            }
            animator.duration = 300L
            animator.start()
        }
    }

    /**
     * Obtained lazily from the activity's store, so other users of MapUiViewModel in this activity
     * share the instance.
     */
    private val uiViewModel : MapUiViewModel by lazy {
        ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(MapUiViewModel::class.java)
    }
}
