/*
 * Models a load result as one of three subclasses built through the companion factories; the
 * private loading flag is true only for Loading.
 */
package livedata.event

@Suppress("unused")
open class Resource<T>(private val loading: Boolean) {
    companion object {
        fun <T> loading(): Resource<T> =
            Loading()

        fun <T> success(data: T): Resource<T> =
            Success(data)

        fun <T> error(e: Throwable): Resource<T> =
            Error(e)
    }

    class Loading<T> : Resource<T>(loading = true) {
        // すべてのLoadingインスタンスを等価として扱う
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares runtime classes, so Loading<Int>() equals Loading<String>() whatever the
            // type argument.
            return Loading::class.java == other?.javaClass
        }

        override fun hashCode(): Int = Loading::class.java.hashCode()
    }

    /**
     * Success and Error are plain classes, so two instances holding the same data or throwable are
     * not equal.
     */
    class Success<T>(val data: T) : Resource<T>(loading = false)
    class Error<T>(val e: Throwable) : Resource<T>(loading = false)
}
