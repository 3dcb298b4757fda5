/*
 * Holds one shared Gson instance, built with pretty printing when the class loads. getGson returns
 * it, and setGson replaces it for every later caller.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * [S:K]#static# [N]Gsonのインスタンスを保持するクラス。
 */
public class GsonProvider {
    private static Gson sGson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Pretty printing makes the serialized JSON indented and spread over several lines.
        gsonBuilder.setPrettyPrinting();
        sGson = gsonBuilder.create();
    }

    /**
     * [S:E]#static#[N]Gsonインスタンスを取得する。
     * @return Gsonインスタンス
     */
    public static Gson getGson() {
        return sGson;
    }

    /**
     * [S:E]#static#[N]Gsonインスタンスを変更する。
     * @param gson 新しいGsonインスタンス
     */
    public static void setGson(Gson gson) {
        sGson = gson;
    }
}
