package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the binding of fragment_theme_mass_detail_view: the theme's title, comment, images,
 * creator and official link, the check list, and two included spot modules.
 */
public abstract class ThemeMassDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final FrameLayout contentsContainer;
    @NonNull
    public final RecyclerView themeMassChecklistInfoView;
    @NonNull
    public final LinearLayout themeMassCreatorLayout;
    @NonNull
    public final TextView themeMassCreatorName;
    @NonNull
    public final View themeMassDetailBorderBottom;
    @NonNull
    public final View themeMassDetailBorderTop;
    @NonNull
    public final Button themeMassDetailCloseButton;
    @NonNull
    public final TextView themeMassDetailComment;
    @NonNull
    public final ImageView themeMassDetailImage1;
    @NonNull
    public final ImageView themeMassDetailImage2;
    @NonNull
    public final ImageView themeMassDetailImage3;
    @NonNull
    public final LinearLayout themeMassDetailInfo;
    @NonNull
    public final ConstraintLayout themeMassDetailLayout;
    @NonNull
    public final DividerImageBinding themeMassPoi;
    @NonNull
    public final DividerImageBinding themeMassPoiSecond;
    @NonNull
    public final ScrollView themeMassDetailScrollView;
    @NonNull
    public final View themeMassDetailSeparator;
    @NonNull
    public final TextView themeMassDetailTitle;
    @NonNull
    public final TextView themeMassIsOfficialText;
    @NonNull
    public final TextView themeMassOfficialUrl;
    @NonNull
    public final LinearLayout themeMassOfficialUrlLayout;
    @NonNull
    public final View themeMassOutOfFrame;

    protected ThemeMassDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout contentsContainer,
            RecyclerView themeMassChecklistInfoView,
            LinearLayout themeMassCreatorLayout,
            TextView themeMassCreatorName,
            View themeMassDetailBorderBottom,
            View themeMassDetailBorderTop,
            Button themeMassDetailCloseButton,
            TextView themeMassDetailComment,
            ImageView themeMassDetailImage1,
            ImageView themeMassDetailImage2,
            ImageView themeMassDetailImage3,
            LinearLayout themeMassDetailInfo,
            ConstraintLayout themeMassDetailLayout,
            DividerImageBinding themeMassPoi,
            DividerImageBinding themeMassPoiSecond,
            ScrollView themeMassDetailScrollView,
            View themeMassDetailSeparator,
            TextView themeMassDetailTitle,
            TextView themeMassIsOfficialText,
            TextView themeMassOfficialUrl,
            LinearLayout themeMassOfficialUrlLayout,
            View themeMassOutOfFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentsContainer = contentsContainer;
        this.themeMassChecklistInfoView = themeMassChecklistInfoView;
        this.themeMassCreatorLayout = themeMassCreatorLayout;
        this.themeMassCreatorName = themeMassCreatorName;
        this.themeMassDetailBorderBottom = themeMassDetailBorderBottom;
        this.themeMassDetailBorderTop = themeMassDetailBorderTop;
        this.themeMassDetailCloseButton = themeMassDetailCloseButton;
        this.themeMassDetailComment = themeMassDetailComment;
        this.themeMassDetailImage1 = themeMassDetailImage1;
        this.themeMassDetailImage2 = themeMassDetailImage2;
        this.themeMassDetailImage3 = themeMassDetailImage3;
        this.themeMassDetailInfo = themeMassDetailInfo;
        this.themeMassDetailLayout = themeMassDetailLayout;
        this.themeMassPoi = themeMassPoi;
        this.themeMassPoiSecond = themeMassPoiSecond;
        this.themeMassDetailScrollView = themeMassDetailScrollView;
        this.themeMassDetailSeparator = themeMassDetailSeparator;
        this.themeMassDetailTitle = themeMassDetailTitle;
        this.themeMassIsOfficialText = themeMassIsOfficialText;
        this.themeMassOfficialUrl = themeMassOfficialUrl;
        this.themeMassOfficialUrlLayout = themeMassOfficialUrlLayout;
        this.themeMassOutOfFrame = themeMassOutOfFrame;
    }
}
