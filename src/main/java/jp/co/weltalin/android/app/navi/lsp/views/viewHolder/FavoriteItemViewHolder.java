/*
 * Abstract RecyclerView view holder built from a view binding whose root becomes the item view,
 * with abstract accessors so each subclass maps its own layout to a common set of views for the
 * finished cover, the memo area and title editing.
 */
package jp.co.weltalin.android.app.navi.lsp.views.viewHolder;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public abstract class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
    private final ViewBinding viewBinding;

    public FavoriteItemViewHolder(final ViewBinding viewBinding) {
        // The binding's root must exist before super runs, since ViewHolder takes its item view at
        // construction.
        super(viewBinding.getRoot());
        this.viewBinding = viewBinding;
    }

    public ViewBinding getBinding() {
        return this.viewBinding;
    }

    public abstract FrameLayout getFavoriteFinishedCover();

    public abstract ViewGroup getFavoriteMemoGroup();

    public abstract TextView getFavoriteMemoText();

    public abstract ImageView getFavoriteMemoExpandableImage();

    public abstract EditText getTitleEditText();

    public abstract ViewGroup getTitleEditTextContainer();

    public abstract ImageView getEditImage();
}
