/*
 * Fills a comment's image RecyclerView. bind hides the view when the comment has no images.
 * Otherwise it builds a ReviewCommentPhotoAdapter from the caller's tracker, logger, origin and
 * index and this binder's layout flags. It then lays the adapter out as a vertical grid with the
 * adapter's column count, adds a spacing decoration, and shows the view.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.haas.R

/** コメント画像を連結するクラスです。 */
class ReviewCommentImageBinder(
    private val imageRecyclerView: RecyclerView?,
    private val singleRow: Boolean = true,
    private val isSelfComment: Boolean = false
) {
    internal fun bind(
        comment: CommentEntity,
        activity: MainActivity,
        detailClickTracker: DetailClickTracker?,
        customLoggerManager: CustomLoggerManager? = null,
        from: PlaceDetailImagePageFragment.From = PlaceDetailImagePageFragment.From.OTHER,
        index: Int = -1
    ) {
        // With no RecyclerView, bind does nothing at all, not even hiding.
        val recyclerView = imageRecyclerView ?: return
        // A null or empty image list hides the list so that it takes no space.
        if (comment.images.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            return
        }

        val adapter = ReviewCommentPhotoAdapter(
            comment,
            activity,
            detailClickTracker,
            customLoggerManager,
            from,
            singleRow,
            isSelfComment,
            index
        )

        // The grid's span count is taken from the adapter, so the layout and the decoration below
        // use the same column count.
        recyclerView.layoutManager = GridLayoutManager(activity, adapter.columns, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // The decoration is added only when the view has none, so binding the same view again does
        // not stack spacing. Any existing decoration, of whatever kind, also prevents this one
        // from being added.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                BlankItemDecoration(
                    activity.resources.getDimensionPixelSize(R.dimen.half_base_margin),
                    adapter.columns,
                    singleRow
                )
            )
        }
        // The view is shown explicitly because an earlier bind with no images may have left it
        // GONE.
        recyclerView.visibility = View.VISIBLE
    }
}
