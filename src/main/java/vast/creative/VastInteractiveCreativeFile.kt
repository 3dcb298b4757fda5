package vast.creative

import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.mediaFiles.VastInteractiveCreativeFileAttributes
import java.net.URL

data class VastInteractiveCreativeFile(
    var type: String?,
    var apiFramework: String?,
    /**
     * URL of this VastInteractiveCreativeFile object.
     */
    var url: URL?,
) {
    companion object {
        /**
         * Create VastInteractiveCreativeFile from given XML element attribute key value map.
         *
         * @param attrMap Map with XML element attribute key value map.
         * @return VastInteractiveCreativeFile object created from XML attributes.
         */
        fun fromAttributes(attrMap: Map<String, String>): VastInteractiveCreativeFile {
            // Keys for which fromRaw returns null or throws IllegalArgumentException are dropped, so
            // unknown attributes never cause a failure.
            val attrMapWithType = attrMap.mapNotNull { entry: Map.Entry<String, String> ->
                try {
                    VastInteractiveCreativeFileAttributes.fromRaw(entry.key)?.let { it to entry.value }
                } catch (e: IllegalArgumentException) {
                    null
                }
            }.toMap()

            var type: String? = null
            var apiFramework: String? = null

            // Only Type and ApiFramework are kept. Any other recognised attribute is ignored, and
            // a missing one stays null.
            attrMapWithType.forEach { entry: Map.Entry<VastInteractiveCreativeFileAttributes, String> ->
                when (entry.key) {
                    VastInteractiveCreativeFileAttributes.Type -> {
                        type = entry.value
                    }

                    VastInteractiveCreativeFileAttributes.ApiFramework -> {
                        apiFramework = entry.value
                    }

                    else -> {

                    }
                }
            }

            // The url is always null here. It is a var so it can be filled in after the element
            // body is read.
            return VastInteractiveCreativeFile(
                type = type,
                apiFramework = apiFramework,
                url = null
            )
        }
    }
}
