/*
 * Registers Glide components so that, when the Stetho debug helper is enabled, URL image loads use
 * an OkHttp client carrying the Stetho interceptor. Otherwise Glide's default loaders stay as they
 * are.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import debug.stetho.StethoHelper
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * Glide の画像取得を OkHttp3 経由にする場合の設定（stetho 込み）
 */
@GlideModule
class InternalGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // stetho が有効な場合のみ、インターセプタ付きの OkHttp クライアントで GlideUrl の読み込みを置き換える
        if (StethoHelper.isEnabled()) {
            val builder = OkHttpClient.Builder()
            StethoHelper.addStethoInterceptor(builder)
            // Replace drops the loaders already registered for GlideUrl to InputStream, so this
            // OkHttp factory alone serves those loads.
            glide.getRegistry().replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(builder.build())
            )
        }
    }
}
