/*
 * Immutable tab record that Gson serializes inside Tabs; the with* helpers return a copy, or this
 * same instance when nothing changes. imageVersion is declared in the class body, so it is left
 * out of equals, hashCode and copy. It is also excluded from JSON, so it restarts at 0 after each
 * load or copy.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import com.google.gson.annotations.Expose
import java.nio.ByteBuffer
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID

data class Tab(
    val id: String = generateId(),
    val opener: TabOpener,
    val map: MapAttributes? = null,
    val fragments: List<FragmentInfo<*>>,
    val address: String? = null,
    val openedAt: Long = System.currentTimeMillis(),
    val title: String? = null
): TabParam {

    @Volatile
    @Transient
    @Expose(serialize = false, deserialize = false)
    var imageVersion: Int = 0
        private set

    /**
     * Both come from the first fragment's type and fall back to 0 when there are no fragments.
     */
    val icon: Int get() = fragments.firstOrNull()?.type?.icon ?: 0
    val fallbackImage: Int get() = fragments.firstOrNull()?.type?.fallbackImage ?: 0
    val backToCloseTab: Boolean get() {
        return when(opener) {
            TabOpener.SCHEMA, TabOpener.AUTO -> true
            else -> false
        }
    }

    /**
     * Formatted in the device's default zone as year, month and day, without zero padding.
     */
    val date: String get() = Instant.ofEpochMilli(openedAt).atZone(ZoneId.systemDefault()).format(dateFormatter)

    fun updateImageVersion() {
        imageVersion++
    }

    /**
     * List == compares elements, so an equal new list returns this.
     */
    fun withNewFragments(fragments: List<FragmentInfo<*>>): Tab {
        if (fragments == this.fragments) {
            return this
        }
        return copy(fragments = fragments)
    }

    fun widthAddress(address: String): Tab {
        if (address == this.address) {
            return this
        }
        return copy(address = address)
    }

    fun withNewOpenedAt(): Tab {
        return copy(openedAt = System.currentTimeMillis())
    }

    companion object {
        private val dateFormatter = DateTimeFormatter.ofPattern("yyyy年M月d日")

        /**
         * The 16 UUID bytes in URL-safe Base64, with padding stripped, give a 22-character id that
         * ParamStorage uses as a file name.
         */
        fun generateId(): String {
            val buffer = ByteBuffer.wrap(ByteArray(16))
            val uuid = UUID.randomUUID()
            buffer.putLong(uuid.mostSignificantBits)
            buffer.putLong(uuid.leastSignificantBits)
            return Base64.getUrlEncoder().encodeToString(buffer.array()).replace("=", "")
        }
    }
}
