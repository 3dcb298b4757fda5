/*
 * A suspend GET on a fully caller-given, unescaped path with no queries; it returns the parsed
 * ThemeConfigEntity or throws when the request fails.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ThemeConfigEntity
import retrofit2.http.GET
import retrofit2.http.Path

interface ThemeConfigApi {

    @GET("{themeConfigUrl}")
    suspend fun getThemeConfig(
        @Path(encoded = true, value = "themeConfigUrl") themeConfigUrl: String
    ): ThemeConfigEntity
}
