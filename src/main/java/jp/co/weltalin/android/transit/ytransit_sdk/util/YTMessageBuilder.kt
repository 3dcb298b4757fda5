/*
 * Collects literal text and string-resource segments in order and joins them into one string only
 * when a Context is supplied at build time. Resources stay unresolved until build, so one builder
 * can be built against different contexts.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * 后面控制Message的Builder
 */
class YTMessageBuilder {

    private interface MessageSegment {

        fun resolve(context: Context?): String?

        val isEmpty: Boolean
    }

    private class TextSegment(private val text: String):MessageSegment {
        override fun resolve(context: Context?): String? {
            return text
        }

        override val isEmpty: Boolean
            get() = text.isEmpty()
    }

    /**
     * Format arguments are passed to Resources.getString at build time; a null context or
     * resources makes resolve return null.
     */
    private class ResourceSegment(
        @StringRes
        private val resId:Int,
        private vararg val formatArgs:Any?
    ): MessageSegment{
        override fun resolve(context: Context?): String? {
            return context?.resources?.getString(resId, *formatArgs)
        }

        /**
         * Resource segments never count as empty, even if the resource text is empty.
         */
        override val isEmpty: Boolean
            get() = false
    }

    private val list: MutableList<MessageSegment> = mutableListOf()

    constructor(text: String = ""){
        append(text)
    }

    constructor(@StringRes resId:Int){
        append(resId)
    }

    fun append(text:String): YTMessageBuilder{
        list += TextSegment(text)

        return this
    }

    /**
     * offset counts segments, not characters; an offset beyond the segment count throws
     * IndexOutOfBoundsException.
     */
    fun insert(offset:Int, text:String): YTMessageBuilder {
        list.add(offset, TextSegment(text))

        return this
    }

    fun append(@StringRes resId: Int): YTMessageBuilder {
        list.add(ResourceSegment(resId))

        return this
    }

    fun insert(offset: Int, @StringRes resId: Int): YTMessageBuilder {
        list.add(offset, ResourceSegment(resId))

        return this
    }

    fun append(@StringRes resId: Int, vararg formatArgs: Any?): YTMessageBuilder {
        list += ResourceSegment(resId, *formatArgs)

        return this
    }

    fun insert(offset:Int, @StringRes resId:Int, vararg formatArgs: Any?): YTMessageBuilder {
        list.add(offset, ResourceSegment(resId, *formatArgs))

        return this
    }

    fun isEmpty(): Boolean{
        // The default constructor adds one empty text segment, so YTMessageBuilder() reports
        // empty.
        return list.isEmpty() || list.all { it.isEmpty }
    }

    /**
     * A null context yields null; otherwise null segments are dropped, so
     * YTMessageBuilder("A").insert(0, "B") builds "BA".
     */
    fun build(context: Context?): String? = context?.let {
        list.mapNotNull { segment ->
                segment.resolve(context)
            }.joinToString("")
        }
}
