package vast.creative

import app.util2.toBooleanOrNull
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.mediaFiles.MediaFileAttribute
import java.net.URL

/**
 * Class used to describe media files in ad.
 */
data class VastMediaFile(
    /**
     * Attribute of single MediaFile. Declares the way the MediaFile should be delivered.
     */
    val delivery: String,
    /**
     * Attribute of single MediaFile. Declares type of this media file.
     */
    val type: String,
    /**
     * Attribute of single MediaFile. Declares width of linear, kept as string.
     */
    val width: String,
    /**
     * Attribute of single MediaFile. Declares height of linear, kept as string.
     */
    val height: String,
    /**
     * Optional Attribute of single MediaFile. Declares codec of this media file.
     */
    val codec: String?,
    /**
     * Optional Attribute of single MediaFile. Declares id of this media file.
     */
    val id: String?,
    /**
     * Optional Attribute of single MediaFile. Declares bitrate of this media file.
     */
    val bitrate: Int?,
    /**
     * Optional Attribute of single MediaFile. Declares minBitrate of this media file.
     */
    val minBitrate: Int?,
    /**
     * Optional Attribute of single MediaFile. Declares maxBitrate of this media file.
     */
    val maxBitrate: Int?,
    /**
     * Optional Attribute of single MediaFile. Declares scalable of this media file.
     */
    val scalable: Boolean?,
    /**
     * Optional Attribute of single MediaFile. Declares maintainAspectRatio of this media file.
     */
    val maintainAspectRatio: Boolean?,
    /**
     * Optional Attribute of single MediaFile. Declares apiFramework of this media file.
     */
    val apiFramework: String?,
    /**
     * URL of this VastMediaFile.
     */
    var url: URL?,
) {
    companion object {
        /**
         * Create VastMediaFile object from given attribute key-value map.
        *
         * @param attrMap
         * Key-value map of MediaFile XML tag attributes.
         *
         * @return VastMediaFile object from given attribute key-value map.
         */
        fun fromAttributes(attrMap: Map<String, String>): VastMediaFile {
            val attrMapWithType = attrMap.mapNotNull { entry: Map.Entry<String, String> ->
                // Attributes that are unknown or fail to map are turned into null
                // and dropped by mapNotNull.
                try {
                    MediaFileAttribute.fromRaw(entry.key)?.let { it to entry.value }
                } catch (e: IllegalArgumentException) {
                    null
                }
            }.toMap()

            // Missing Delivery, Type, Width or Height attributes become "" rather than failing, so
            // callers must treat "" as absent. Id also defaults to "" while the other optional
            // fields default to null.
            return VastMediaFile(
                delivery = attrMapWithType.getOrElse(MediaFileAttribute.Delivery) { "" },
                type = attrMapWithType.getOrElse(MediaFileAttribute.Type) { "" },
                width = attrMapWithType.getOrElse(MediaFileAttribute.Width) { "" },
                height = attrMapWithType.getOrElse(MediaFileAttribute.Height) { "" },
                codec = attrMapWithType.getOrElse(MediaFileAttribute.Codec) { null },
                id = attrMapWithType.getOrElse(MediaFileAttribute.Id) { "" },
                bitrate = attrMapWithType.getOrElse(MediaFileAttribute.Bitrate) { null }?.toIntOrNull(),
                minBitrate = attrMapWithType.getOrElse(MediaFileAttribute.MinBitrate) { null }
                    ?.toIntOrNull(),
                maxBitrate = attrMapWithType.getOrElse(MediaFileAttribute.MaxBitrate) { null }
                    ?.toIntOrNull(),
                scalable = attrMapWithType.getOrElse(MediaFileAttribute.Scalable) { null }?.toBooleanOrNull(),
                maintainAspectRatio = attrMapWithType.getOrElse(MediaFileAttribute.MaintainAspectRatio) { null }
                    ?.toBooleanOrNull(),
                apiFramework = attrMapWithType.getOrElse(MediaFileAttribute.ApiFramework) { null },
                url = null
            )
        }
    }
}
