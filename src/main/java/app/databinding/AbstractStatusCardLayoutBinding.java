/*
 * Base binding for a card-style status layout. It holds top and bottom MaterialCardViews, a
 * toolbar, a status bar spacer, a close button, four FrameLayout slots and three TextViews. A
 * concrete subclass finds the seventeen views and passes them once to the constructor, which
 * stores each into a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.weltalin.android.app.navi.lsp.views.StatusBarSpaceView;

public abstract class AbstractStatusCardLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final View viewDivider;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final ImageView imageArrow;

    @NonNull
    public final TextView textSubtitle;

    @NonNull
    public final FrameLayout frameContent;

    @NonNull
    public final MaterialCardView cardTop;

    @NonNull
    public final FrameLayout frameStart;

    @NonNull
    public final FrameLayout frameEnd;

    @NonNull
    public final FrameLayout frameCenter;

    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final Button buttonClose;

    @NonNull
    public final MaterialCardView cardBottom;

    @NonNull
    public final StatusBarSpaceView statusBarSpace;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Filled from the constructor's last argument, named textCaption. The field and the parameter
     * differ in name but refer to the same view.
     */
    @NonNull
    public final TextView viewFacilityName;

    /**
     * The four FrameLayouts (frameContent, frameStart, frameEnd, frameCenter) and the two
     * MaterialCardViews are easy to swap by mistake. The compiler accepts any order among
     * same-typed arguments, so the subclass must match this sequence exactly.
     */
    protected AbstractStatusCardLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textTitle
        , View viewDivider
        , ImageView imageIcon
        , ImageView imageArrow
        , TextView textSubtitle
        , FrameLayout frameContent
        , MaterialCardView cardTop
        , FrameLayout frameStart
        , FrameLayout frameEnd
        , FrameLayout frameCenter
        , ConstraintLayout layoutRoot
        , Button buttonClose
        , MaterialCardView cardBottom
        , StatusBarSpaceView statusBarSpace
        , LinearLayout layoutContent
        , Toolbar toolbar
        , TextView textCaption
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        this.viewDivider = viewDivider;
        this.imageIcon = imageIcon;
        this.imageArrow = imageArrow;
        this.textSubtitle = textSubtitle;
        this.frameContent = frameContent;
        this.cardTop = cardTop;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.frameCenter = frameCenter;
        this.layoutRoot = layoutRoot;
        this.buttonClose = buttonClose;
        this.cardBottom = cardBottom;
        this.statusBarSpace = statusBarSpace;
        this.layoutContent = layoutContent;
        this.toolbar = toolbar;
        this.viewFacilityName = textCaption;
    }

}
