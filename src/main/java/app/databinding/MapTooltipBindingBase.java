package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of include_map_view_notification: the tooltips over the map (emergency,
 * closed place, review campaign).
 */
public abstract class MapTooltipBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView closedPlaceTooltip;
    @NonNull
    public final ImageView emergencyTooltip;
    @NonNull
    public final TextView tooltipContainer;
    @NonNull
    public final FrameLayout noticeButton;
    @NonNull
    public final LinearLayout reviewCampaignTooltip;
    @NonNull
    public final ImageView reviewCampaignButton;
    @NonNull
    public final ImageView reviewCampaignText;

    protected MapTooltipBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TextView closedPlaceTooltip,
            ImageView emergencyTooltip,
            TextView tooltipContainer,
            FrameLayout image,
            LinearLayout reviewCampaignTooltip,
            ImageView reviewCampaignButton,
            ImageView reviewCampaignText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closedPlaceTooltip = closedPlaceTooltip;
        this.emergencyTooltip = emergencyTooltip;
        this.tooltipContainer = tooltipContainer;
        this.noticeButton = image;
        this.reviewCampaignTooltip = reviewCampaignTooltip;
        this.reviewCampaignButton = reviewCampaignButton;
        this.reviewCampaignText = reviewCampaignText;
    }
}
