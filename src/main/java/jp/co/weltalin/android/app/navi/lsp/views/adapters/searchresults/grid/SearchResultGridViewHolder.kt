/*
 * Base holder for grid rows. Subclasses implement bind and call setPoiResultEntity once per cell
 * to fill in the name, the thumbnail or genre placeholder, the star rating, the review count and
 * the open status. Holders are recycled, so each visibility it controls is set on every call and a
 * cell never keeps the previous entity's state.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.genre.GenreIcon
import app.poi.getOpenStatusTag
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener
import jp.co.weltalin.android.apps.map.R

abstract class SearchResultGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setPoiResultEntity(
        entity: PoiResultEntity,
        genreIcon: GenreIcon,
        thumbnailImageView: ImageView,
        noImageBackgroundLayout: LinearLayout,
        noImageIconImageView: ImageView,
        nameTextView: TextView,
        starTextView: TextView,
        reviewTextView: TextView,
        openTextView: TextView
    ) {
        nameTextView.text = entity.name

        // Both image areas are hidden first, so exactly one of them is shown below.
        thumbnailImageView.visibility = View.GONE
        noImageBackgroundLayout.visibility = View.GONE

        // Only the first image is used. A null or empty image list falls through to the genre
        // placeholder.
        val image = entity.images?.getOrNull(0)
        if (image != null) {
            thumbnailImageView.visibility = View.VISIBLE
            thumbnailImageView.apply {
                // Clips the loaded image to the view's outline.
                clipToOutline = true
            }
            ViewUtils.loadImageWithPlaceholder(thumbnailImageView.context, thumbnailImageView, image.thumbnail)
        } else {
            noImageBackgroundLayout.visibility = View.VISIBLE
            // The placeholder background and icon both take the genre's tint.
            noImageBackgroundLayout.backgroundTintList = genreIcon.tintColor
            noImageIconImageView.setImageDrawable(genreIcon.iconDrawable)
            noImageIconImageView.imageTintList = genreIcon.tintColor
        }

        // A null star counts as 0.0, so a null, zero or negative star hides the rating. A star of
        // 4.2 shows "4.2".
        if ((entity.star ?: 0.0) > 0.0) {
            starTextView.visibility = View.VISIBLE
            starTextView.text = entity.star.toString()

        } else {
            starTextView.visibility = View.GONE
        }

        // The review count appears only alongside a visible star. Star 4.2 with review null or 0
        // hides it, and review 12 with a null star hides it too.
        if ((entity.star ?: 0.0) > 0.0 && (entity.review ?: 0) > 0) {
            reviewTextView.visibility = View.VISIBLE
            reviewTextView.text =
                reviewTextView.resources.getString(
                    R.string.search_result_grid_item_review_count,
                    entity.review
                )
        } else {
            reviewTextView.visibility = View.GONE
        }

        // Hidden first, and shown only when getOpenStatusTag returns a tag, whose colour resource
        // and label are applied.
        openTextView.visibility = View.GONE
        entity.getOpenStatusTag()?.let {
            openTextView.visibility = View.VISIBLE
            openTextView.setTextColor(ContextCompat.getColor(openTextView.context, it.colorResId))
            openTextView.setText(it.label)
        }
    }

    /**
     * Called from the adapter's onBindViewHolder with the row's group and the adapter's single
     * listener.
     */
    abstract fun bind(
        group: SearchResultGridGroup,
        clickListener: AdapterItemClickListener
    )
}
