/*
 * Static, stateless helpers that fill and style views: a fade-in, a family of image-loading calls
 * that build ImageLoader requests differing only in placeholder, sizing, cropping and null guards,
 * text setters that hide the view for blank text, and a styling pair. In that pair, applyTextStyle
 * resolves three colors from a CommonStyleEntity or from theme defaults and hands them to
 * styleTextView. Only loadImageResized, loadImageResizedWithPlaceholder and loadImageOrResource
 * check context and imageView for null.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.DisplayareaEntity;
import jp.co.weltalin.android.apps.map.R;

import org.apache.commons.lang.StringUtils;

public class ViewUtils {

    public static void fadeIn(View view, int duration) {
        // Alpha is zeroed before the view is made visible so it never shows at full opacity for a
        // frame before the animation starts.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // view.animate() returns the view's own reused animator, so setListener(null) drops any
        // listener left on it by an earlier animation.
        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(null);
    }

    public static void loadDisplayAreaImage(Context context, ImageView imageView, String url, DisplayareaEntity displayarea) {
        loadDisplayAreaImageWithListener(context, imageView, url, displayarea, null);
    }

    public static void loadDisplayAreaImageWithListener(Context context, ImageView imageView, String url, DisplayareaEntity displayarea, RequestListener<Drawable> listener) {
        // The image is sized only when both dimensions are present: each dp value is converted to
        // pixels, and the image is scaled down to fit inside that box (CENTER_INSIDE) rather than
        // cropped. displayarea itself must be non-null because it is dereferenced.
        if ((displayarea.getHeight() != null) && (displayarea.getWidth() != null)) {
            int width = ScreenUtils.dpToPx(displayarea.getWidth());
            int height = ScreenUtils.dpToPx(displayarea.getHeight());

            ImageLoader.with(context).load(url).override(width, height).downsample(DownsampleStrategy.CENTER_INSIDE).placeholder(R.drawable.app_comn_img_s_noimage).listener(listener).into(imageView);
        } else {
            ImageLoader.with(context).load(url).placeholder(R.drawable.app_comn_img_s_noimage).listener(listener).into(imageView);
        }
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url) {
        ImageLoader.with(context).load(url).placeholder(R.drawable.app_comn_img_s_noimage).centerCrop().into(imageView);
    }

    public static void loadImageWithResId(Context context, ImageView imageView, String url, int placeholderResId) {
        ImageLoader.with(context).load(url).placeholder(placeholderResId).centerCrop().into(imageView);
    }

    public static void loadImageFixedSize(Context context, ImageView imageView, String url, int width, int height) {
        ImageLoader.with(context).load(url).placeholder(R.drawable.app_comn_img_s_noimage).centerCrop().override(width, height).into(imageView);
    }

    public static void loadImageResized(Context context, ImageView imageView, String url, int width, int height) {
        // A null context or view, or a null or empty url, returns before any request is made, so
        // the ImageView keeps what it showed before and no placeholder is applied.
        if (context == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // override sets the target pixel size, and the center-crop transform fills it, cutting off
        // whatever overflows.
        ImageLoader.with(context).load(url).placeholder(R.drawable.app_comn_img_s_noimage).override(width, height).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    public static void loadImageResizedWithPlaceholder(Context context, ImageView imageView, String url, int width, int height, int placeholderResId) {
        if (context == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(context).load(url).placeholder(placeholderResId).override(width, height).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    public static void loadImageOrResource(Context context, ImageView imageView, String url, int width, int height) {
        if (context == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // With no url, the fallback drawable is looked up by name in the context's package and
            // loaded at the same size and crop as a remote image.
            ImageLoader.with(context).load(context.getResources().getIdentifier("app_comn_img_s_noimage", "drawable", context.getPackageName())).override(width, height).apply(RequestOptions.centerCropTransform()).into(imageView);
        } else {
            ImageLoader.with(context).load(url).placeholder(R.drawable.app_comn_img_s_noimage).override(width, height).apply(RequestOptions.centerCropTransform()).into(imageView);
        }
    }

    public static void loadCircleImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url) {
        ImageLoader.with(context).load(url).placeholder(R.drawable.app_comn_img_s_noimage).circleCrop().into(imageView);
    }

    public static void loadCircleImageWithResId(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int placeholderResId) {
        ImageLoader.with(context).load(url).placeholder(placeholderResId).circleCrop().into(imageView);
    }

    public static boolean setImageByResourceName(@NonNull Context context, @Nullable ImageView imageView, @Nullable String resName) {
        // Returns false for a null view and for a null or empty name; context must be non-null
        // because it is dereferenced.
        if (imageView == null || !EmptyUtils.isNotEmptyString(resName)) {
            return false;
        }
        // getIdentifier returns 0 when no drawable with that name exists in the package, which is
        // the only other false case; the view is left unchanged then.
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId != 0) {
            imageView.setImageResource(resId);
            return true;
        }
        return false;
    }

    public static void setTextOrInvisible(TextView textView, String text) {
        // isNotBlank treats whitespace-only text as blank, so "  " hides the view, and the old
        // text stays in place while hidden. INVISIBLE keeps the view's layout space, unlike
        // setTextOrGone.
        if (StringUtils.isNotBlank(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setTextOrGone(TextView textView, String text) {
        // Same test as setTextOrInvisible, but GONE removes the view from layout.
        if (StringUtils.isNotBlank(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void styleTextView(TextView textView, Integer textColor, Integer bgColor, Integer borderColor) {
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        // An existing GradientDrawable background is edited in place, so a null color argument
        // keeps the color set earlier; any other background is replaced by a fresh drawable.
        GradientDrawable drawable = new GradientDrawable();
        final Drawable background = textView.getBackground();
        if ((background != null) && (background instanceof GradientDrawable)) {
            drawable = (GradientDrawable) background;
        }
        if (bgColor != null) {
            drawable.setColor(bgColor);
        }
        if (borderColor != null) {
            // The border is 1 dp wide, converted to pixels.
            drawable.setStroke(ScreenUtils.dpToPx(1), borderColor);
        }
        textView.setBackground(drawable);
    }

    public static void applyTextStyle(TextView textView, CommonStyleEntity textStyle) {
        Context context = textView.getContext();
        if (textStyle != null) {
            // Each color comes from its list in the style when that list is non-empty, and
            // otherwise from a theme color resource. For example, a style with text colors but
            // empty background and border lists gets common_surface and common_secondary_text for
            // those two.
            Integer textColor = EmptyUtils.isNotEmptyCollection(textStyle.getText())
                    ? ColorParser.parseColor(textStyle.getText())
                    : Integer.valueOf(ContextCompat.getColor(context, R.color.common_primary_text));
            Integer bgColor = EmptyUtils.isNotEmptyCollection(textStyle.getBackground())
                    ? ColorParser.parseColor(textStyle.getBackground())
                    : Integer.valueOf(ContextCompat.getColor(context, R.color.common_surface));
            Integer borderColor = EmptyUtils.isNotEmptyCollection(textStyle.getBorder())
                    ? ColorParser.parseColor(textStyle.getBorder())
                    : Integer.valueOf(ContextCompat.getColor(context, R.color.common_secondary_text));

            styleTextView(textView, textColor, bgColor, borderColor);
        } else {
            // With no style at all, the same three theme defaults are used.
            Integer textColor = ContextCompat.getColor(context, R.color.common_primary_text);
            Integer backgroundColor = ContextCompat.getColor(context, R.color.common_surface);
            Integer borderColor = ContextCompat.getColor(context, R.color.common_secondary_text);

            styleTextView(textView, textColor, backgroundColor, borderColor);
        }
    }
}
