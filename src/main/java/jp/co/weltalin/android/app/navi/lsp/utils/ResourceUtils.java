/*
 * Reads dimensions, strings, string arrays and drawables from the resources of the application
 * returned by MainApplication.getInstance(), and looks drawables up by name, returning 0 or a
 * given fallback when no drawable has that name.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;

import org.apache.commons.lang.StringUtils;

public final class ResourceUtils {
    public static float getDimension(int id) {
        return getAppResources().getDimension(id);
    }

    public static int getDrawableId(String iconName) {
        return getDrawableId(iconName, 0);
    }

    /**
     * @param iconName     アイコン名
     * @param notFoundIcon 見つからない場合に返す代替アイコン
     * @return アイコンID
     * @see #getDrawableId(String iconName)
     */
    public static int getDrawableId(String iconName, int notFoundIcon) {
        // Null or empty names skip the lookup; otherwise getIdentifier searches drawables in the
        // app's own package, and its 0 result means not found, so an empty name and an unknown
        // name both give notFoundIcon.
        if (StringUtils.isNotEmpty(iconName)) {
            int id = MainApplication.getInstance().getResources().getIdentifier(iconName, "drawable", MainApplication.getInstance().getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return notFoundIcon;
    }

    /**
     * エラー回避用のstring取得のヘルパ関数
     *
     * @param id リソースID
     * @return 文字列
     */
    public static String getStringOrEmpty(int id) {
        // Id 0 is never a valid resource ID, so "" is returned instead of letting getString throw.
        if (id == 0) {
            return "";
        }
        return MainApplication.getInstance().getResources().getString(id);
    }

    /** A 0 id gives null, so the caller can leave that part out. */
    public static String getStringOrNull(int id) {
        if (id == 0) {
            return null;
        }
        return getString(id);
    }

    public static String getString(int id) {
        return getAppResources().getString(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        // formatArgs fill the string's format placeholders as String.format does, for example %1$s
        // with the first argument.
        return getAppResources().getString(id, formatArgs);
    }

    /* 文字列リソース配列の取得 */
    public static String[] getStringArray(int id) {
        return getAppResources().getStringArray(id);
    }

    /**
     * ImageViewに画像名を基にリソースから画像を取得してセットする
     *
     * @param imageView 画像をセットするImageView
     * @param imageName 画像名
     * @return 指定したリソースが見つかったか
     */
    public static boolean setDrawableByName(ImageView imageView, String imageName) {
        int id = ResourceUtils.getDrawableId(imageName, 0);
        // A found drawable also makes the view visible, and a missing one sets it to GONE, so the
        // layout around it closes up.
        if (id != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(id);
            return true;
        } else {
            imageView.setVisibility(View.GONE);
            return false;
        }
    }

    private static Resources getAppResources() {
        return MainApplication.getInstance().getApplicationContext().getResources();
    }
}
