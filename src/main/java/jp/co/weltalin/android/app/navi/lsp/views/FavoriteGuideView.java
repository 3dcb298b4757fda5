/*
 * Custom LinearLayout that shows a guide message for an empty favorites list or a login prompt,
 * chosen by a GuideType. The type comes either from the guideType XML attribute in the constructor
 * or from setGuildType. Both paths call updateGuide, which resets the login and link views, picks
 * strings for the type and fills the bound layout. The login link forwards clicks to the listener
 * stored by setOnLoginClickListener, which is read at click time, so the listener may be set
 * before or after the type.
 */
package jp.co.weltalin.android.app.navi.lsp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.LoginMessageBinding;

import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class FavoriteGuideView extends LinearLayout {

    @NonNull
    private final Context context;

    /**
     * Binding for component_favorite_guide, inflated and attached to this layout in the
     * constructor.
     */
    private final LoginMessageBinding binding;

    private GuideType guideType;

    private View.OnClickListener loginClickListener;

    public FavoriteGuideView(@NonNull Context context) {
        this(context, null);
    }

    public FavoriteGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.component_favorite_guide, this, true);

        // Without the guide type attribute nothing is filled in until setGuildType is called. An
        // id with no matching GuideType throws IllegalStateException from the constructor.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, jp.co.weltalin.android.app.navi.lsp.R.styleable.FavoriteGuideView, 0, 0);
        if (ta.hasValue(jp.co.weltalin.android.app.navi.lsp.R.styleable.FavoriteGuideView_guideType)) {
            this.guideType = GuideType.fromId(ta.getInt(jp.co.weltalin.android.app.navi.lsp.R.styleable.FavoriteGuideView_guideType, 0));
            updateGuide();
        }
        ta.recycle();
    }

    private void updateGuide() {
        // Both optional views are hidden first, so switching away from a type that showed them,
        // such as LOGIN, doesn't leave them visible.
        binding.loginText.setVisibility(View.GONE);
        binding.subLinkText.setVisibility(GONE);

        String mainMessage = "";
        String description = "";
        String linkText = "";
        String linkUrl = "";
        // guideType must be set before this runs, because switching on a null enum throws
        // NullPointerException. Only EMPTY_POI sets mainImage, so the other types keep the image
        // from the layout or from an earlier type.
        switch (guideType) {
            case EMPTY_POI:
                mainMessage = context.getString(R.string.favorite_empty_poi_guide_message);
                description = context.getString(R.string.favorite_empty_poi_guide_description);
                binding.mainImage.setImageResource(R.drawable.fav_comn_img_no_match_place);
                break;

            case EMPTY_EVENT:
                mainMessage = context.getString(R.string.favorite_empty_event_guide_message);
                description = context.getString(R.string.favorite_empty_event_guide_description);
                break;

            case EMPTY_GROUP:
                mainMessage = context.getString(R.string.favorite_empty_group_guide_message);
                description = context.getString(R.string.favorite_empty_group_guide_description);
                // Both group types share the same help link text and URL.
                linkText = context.getString(R.string.favorite_empty_help_pcweb_text);
                linkUrl = context.getString(R.string.favorite_empty_help_pcweb_url);
                break;

            case EMPTY_GROUP_DETAIL:
                mainMessage = context.getString(R.string.favorite_empty_group_detail_guide_message);
                description = context.getString(R.string.favorite_empty_group_detail_guide_description);
                linkText = context.getString(R.string.favorite_empty_help_pcweb_text);
                linkUrl = context.getString(R.string.favorite_empty_help_pcweb_url);
                break;

            case LOGIN:
                mainMessage = context.getString(R.string.favorite_login_guide_message);
                binding.loginText.setVisibility(View.VISIBLE);
                binding.loginText.setOnClickListener(this::onLoginClick);
                break;
        }
        // Types without a description, such as LOGIN, leave it as "", which hides the description
        // text while keeping its space.
        ViewUtils.setTextOrInvisible(binding.mainMessageText, mainMessage);
        ViewUtils.setTextOrInvisible(binding.descriptionText, description);

        // The help link is only shown when both its text and URL exist and the host is MainActivity
        if (EmptyUtils.isNotEmptyString(linkText) && EmptyUtils.isNotEmptyString(linkUrl) && context instanceof MainActivity) {
            // linkUrl is reassigned in the switch, so it isn't effectively final; this copy lets
            // the lambda below capture it.
            String finalLinkUrl = linkUrl;
            binding.subLinkText.setVisibility(VISIBLE);
            binding.subLinkText.setText(linkText);
            ClickListenerUtils.setGuardedClickListener(binding.subLinkText, (v, guard) -> {
                openLink(finalLinkUrl, v, guard);
            });
        }
    }

    private void onLoginClick(View v) {
        // Clicks that arrive before a listener is registered are ignored.
        if (loginClickListener != null) {
            loginClickListener.onClick(v);
        }
    }

    private void openLink(String url, View v, ClickListenerUtils.ClickGuard guard) {
        new IntentLauncher(context).openUri(url);
    }

    /**
     * Re-runs updateGuide at once, so passing null throws from the switch.
     */
    public void setGuildType(GuideType guideType) {
        this.guideType = guideType;
        updateGuide();
    }

    public void setOnLoginClickListener(@Nullable View.OnClickListener listener) {
        this.loginClickListener = listener;
    }

    public enum GuideType {
        LOGIN(0),
        EMPTY_POI(1),
        EMPTY_EVENT(3),
        EMPTY_GROUP(4),
        EMPTY_GROUP_DETAIL(5);

        /**
         * Integer value that the guideType XML attribute uses to select this constant.
         */
        int id;

        GuideType(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; an id with no match, such as 2, throws
         * IllegalStateException.
         */
        static GuideType fromId(int id) {
            for (GuideType type : GuideType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            throw new IllegalStateException("Undefined type");
        }
    }
}
