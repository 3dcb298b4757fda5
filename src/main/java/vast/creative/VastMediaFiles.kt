/*
 * Holds media and interactive creative files; both lists default to empty.
 */
package vast.creative

data class VastMediaFiles(
    val mediaFiles: List<VastMediaFile> = emptyList(),
    val interactiveCreativeFiles: List<VastInteractiveCreativeFile> = emptyList(),
)
