/*
 * Turns a GeoJSON map feature for a ramen shop search point into a typed data object. The
 * companion's fromFeature takes coordinates from the Point geometry and reads each other field by
 * key from the feature's JSON properties. A feature whose geometry is not a single point is
 * rejected. A missing property just leaves that field null. The class extends ThemePoiFeature and
 * overrides its gid, lat and lon.
 */
package jp.co.weltalin.android.app.navi.lsp.map.feature

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

/**
 * ラーメンデータ検索ポイントの詳細
 */
data class RamenPoiFeature(
  override val gid: String?,
  val uid: String?,
  val name: String?,
  val point: Float?,
  val taste_tonkotsusyoyu: Boolean?,
  val taste_syoyu: Boolean?,
  val taste_shio: Boolean?,
  val taste_shiotonkotsu: Boolean?,
  val taste_tonkotsu: Boolean?,
  val taste_tonkotsugyokai: Boolean?,
  val taste_miso: Boolean?,
  val taste_toripaitan: Boolean?,
  val taste_tantan: Boolean?,
  val taste_niboshi: Boolean?,
  val taste_curry: Boolean?,
  val taste_other: Boolean?,
  val tag_openMidnight: Boolean?,
  val tag_childmenu: Boolean?,
  val tag_childchair: Boolean?,
  val tag_strollerOk: Boolean?,
  val tag_noChildAllowed: Boolean?,
  val tag_homemadeNoodle: Boolean?,
  val tag_additivefree: Boolean?,
  val tag_jiro: Boolean?,
  val tag_ie: Boolean?,
  val tag_takeout: Boolean?,
  val tag_barrierfree: Boolean?,
  val ramendb_url: String?,
  val pinImage: String?,
  override val lat: Double,
  override val lon: Double
) : ThemePoiFeature() {
  companion object {
    /**
     * Returns null only when the geometry is not a Point, and otherwise always returns an instance
     * with lat and lon set. Gson's get returns null for an absent key, so that field ends up null.
     * A present value that Gson cannot convert to the requested type throws out of this method
     * instead.
     */
    fun fromFeature(feature: Feature): RamenPoiFeature? {
      // This check must come before the cast on the next line, which would otherwise throw for a
      // line or polygon feature.
      if (feature.geometry() !is Point) return null
      val point = feature.geometry() as Point
      val lat = point.latitude()
      val lon = point.longitude()
      // With no properties, p is null and every ?. chain below stops early. All property fields
      // then come out null, while the coordinates stay set.
      val p: JsonObject? = feature.properties()
      val gid = p?.get("gid")?.asString
      val uid = p?.get("uid")?.asString
      val name = p?.get("name")?.asString
      // This value goes into the field named point, which is separate from the geometry Point
      // above. For example, a sitePoint of 3.5 gives point = 3.5f.
      val sitePoint = p?.get("sitePoint")?.asFloat
      // The camelCase keys map one to one onto the snake_case parameters. Gson also reads a string
      // value as a boolean: "true" gives true and any other string gives false.
      val tasteTonkotsuSyoyu = p?.get("tasteTonkotsuSyoyu")?.asBoolean
      val tasteSyoyu = p?.get("tasteSyoyu")?.asBoolean
      val tasteShio = p?.get("tasteShio")?.asBoolean
      val tasteShioTonkotsu = p?.get("tasteShioTonkotsu")?.asBoolean
      val tasteTonkotsu = p?.get("tasteTonkotsu")?.asBoolean
      val tasteTonkotsuGyokai = p?.get("tasteTonkotsuGyokai")?.asBoolean
      val tasteMiso = p?.get("tasteMiso")?.asBoolean
      val tasteToripaitan = p?.get("tasteToripaitan")?.asBoolean
      val tasteTantan = p?.get("tasteTantan")?.asBoolean
      val tasteNiboshi = p?.get("tasteNiboshi")?.asBoolean
      val tasteCurry = p?.get("tasteCurry")?.asBoolean
      val tasteOther = p?.get("tasteOther")?.asBoolean
      val tagOpenMidnight = p?.get("tagOpenMidnight")?.asBoolean
      val tagChildmenu = p?.get("tagChildmenu")?.asBoolean
      val tagChildchair = p?.get("tagChildchair")?.asBoolean
      val tagStrollerOk = p?.get("tagStrollerOk")?.asBoolean
      val tagNoChildAllowed = p?.get("tagNoChildAllowed")?.asBoolean
      val tagHomemadeNoodle = p?.get("tagHomemadeNoodle")?.asBoolean
      val tagAdditiveFree = p?.get("tagAdditiveFree")?.asBoolean
      val tagJiro = p?.get("tagJiro")?.asBoolean
      val tagIe = p?.get("tagIe")?.asBoolean
      val tagTakeout = p?.get("tagTakeout")?.asBoolean
      val tagBarrierfree = p?.get("tagBarrierfree")?.asBoolean
      val ramendbUrl = p?.get("ramendbUrl")?.asString
      val pinImage = p?.get("pinImage")?.asString
      // Named arguments keep each value tied to its parameter across the long run of Boolean?
      // parameters, where a swap in positional order would still compile.
      return RamenPoiFeature(
        gid = gid,
        uid = uid,
        name = name,
        point = sitePoint,
        taste_tonkotsusyoyu = tasteTonkotsuSyoyu,
        taste_syoyu = tasteSyoyu,
        taste_shio = tasteShio,
        taste_shiotonkotsu = tasteShioTonkotsu,
        taste_tonkotsu = tasteTonkotsu,
        taste_tonkotsugyokai = tasteTonkotsuGyokai,
        taste_miso = tasteMiso,
        taste_toripaitan = tasteToripaitan,
        taste_tantan = tasteTantan,
        taste_niboshi = tasteNiboshi,
        taste_curry = tasteCurry,
        taste_other = tasteOther,
        tag_openMidnight = tagOpenMidnight,
        tag_childmenu = tagChildmenu,
        tag_childchair = tagChildchair,
        tag_strollerOk = tagStrollerOk,
        tag_noChildAllowed = tagNoChildAllowed,
        tag_homemadeNoodle = tagHomemadeNoodle,
        tag_additivefree = tagAdditiveFree,
        tag_jiro = tagJiro,
        tag_ie = tagIe,
        tag_takeout = tagTakeout,
        tag_barrierfree = tagBarrierfree,
        ramendb_url = ramendbUrl,
        pinImage = pinImage,
        lat = lat,
        lon = lon
      )
    }
  }
}
