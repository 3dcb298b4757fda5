/*
 * Reads a whole text file from the app's assets or from a res/raw resource into a String, then
 * turns it into an org.json array or object, or into an AddressAreaEntity through Gson. The read
 * methods feed the parse methods, and both layers log I/O or JSON failures through AppLogger2 and
 * return null, so a null from a load method can mean either an unreadable file or bad JSON.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressAreaEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetJsonLoader {
    /**
     * Assets配下のJSON配列のロード
     *
     * @param context   コンテキスト
     * @param path      アセットパス
     * @return 成功時:JSON配列、失敗時:null
     */
    public static JSONArray loadJsonArray(Context context, String path) {
        // A failed read has already been logged, so null is passed straight on.
        String json = readAsset(context, path);
        if (json == null) {
            return null;
        }

        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            AppLogger2.logThrowable(e);
        }
        return null;
    }

    /**
     * リソースディレクトリ(res/raw/*.json)のJSONオブジェクトのロード
     *
     * @param context   コンテキスト
     * @param resId     リソースID
     * @return 成功時:JSONオブジェクト、失敗時:null
     */
    public static JSONObject loadJsonObject(Context context, int resId) {
        String json = readRaw(context, resId);
        if (json == null) {
            return null;
        }

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            AppLogger2.logThrowable(e);
        }
        return null;
    }

    /**
     * Assets配下のJSONデータの読み込み
     *
     * @param context   コンテキスト
     * @param path      アセットパス
     * @return 成功時:JSONデータ文字列、失敗時:null
     */
    public static String readAsset(Context context, String path) {
        try {
            InputStream inputStream = context.getAssets().open(path);
            // The buffer is sized from available() and filled by a single read(), and the bytes
            // are decoded with the platform default charset.
            final int size = inputStream.available();

            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();

            return new String(bytes);

        } catch (IOException e) {
            AppLogger2.logThrowable(e);
        }
        return null;
    }

    /**
     * リソースディレクトリ(res/raw/*.json)のJSONデータの読み込み
     *
     * @param context   コンテキスト
     * @param resId     リソースID
     * @return 成功時:JSONデータ文字列、失敗時:null
     */
    public static String readRaw(Context context, int resId) {
        try {
            // Same read steps as readAsset, but the stream comes from a resource ID; an unknown ID
            // throws Resources.NotFoundException, which is not an IOException and is not caught
            // here.
            InputStream inputStream = context.getResources().openRawResource(resId);
            final int size = inputStream.available();

            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();

            return new String(bytes);

        } catch (IOException e) {
            AppLogger2.logThrowable(e);
        }
        return null;
    }

    /**
     *
     * リソースディレクトリ(res/raw/*.json)からAddressAreaEntityのインスタンスを作成
     *
     * @param context   コンテキスト
     * @param resId     リソースID
     * @return 成功時:AddressAreaEntity、失敗時:null
     */
    public static AddressAreaEntity loadAddressArea(Context context, int resId) {
        String json = readRaw(context, resId);
        if (json == null) {
            return null;
        }
        // Gson parse errors are not caught here, so unlike the org.json loaders they reach the
        // caller instead of becoming null.
        return new Gson().fromJson(json, AddressAreaEntity.class);
    }
}
