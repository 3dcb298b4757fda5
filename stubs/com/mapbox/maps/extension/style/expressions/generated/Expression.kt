// Stand-in for the Mapbox Maps SDK (plain, draws nothing): style expressions. An expression is kept as its JSON
// form (an operator name followed by its arguments; a bare string, number or boolean for a literal), prints as that
// JSON, and is evaluated against a feature for the filters that the feature queries apply (see evaluate).
package com.mapbox.maps.extension.style.expressions.generated

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.expressions.types.FormatSection

class Expression private constructor(contents: Any?) : Value(contents) {

    fun toJson(): String = Gson().toJson(contents)

    override fun toString() = toJson()

    /** Collects the arguments of an expression built in a block, in the order of the calls. */
    open class ExpressionBuilder(private val operator: String) {
        internal val arguments = ArrayList<Expression>()

        fun addArgument(expression: Expression) = apply { arguments.add(expression) }

        fun literal(value: String) = addArgument(Expression.literal(value))
        fun literal(value: Double) = addArgument(Expression.literal(value))
        fun literal(value: Long) = addArgument(Expression.literal(value))
        fun literal(value: Boolean) = addArgument(Expression.literal(value))
        fun literal(value: List<Any>) = addArgument(Expression.literal(value))
        fun color(color: Int) = addArgument(Expression.color(color))
        fun rgba(red: Double, green: Double, blue: Double, alpha: Double) = addArgument(Expression(listOf("rgba", red, green, blue, alpha)))
        fun get(key: String) = addArgument(Expression.get(key))
        fun get(block: ExpressionBuilder.() -> Unit) = addArgument(build("get", block))
        fun zoom() = addArgument(Expression.zoom())
        fun eq(block: ExpressionBuilder.() -> Unit) = addArgument(build("==", block))
        fun lte(block: ExpressionBuilder.() -> Unit) = addArgument(build("<=", block))
        fun all(block: ExpressionBuilder.() -> Unit) = addArgument(build("all", block))

        /** A stop of a step or interpolate expression: its input and output go in as two arguments. */
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder("").apply(block).arguments) }

        open fun build() = Expression(listOf(operator) + arguments.map { it.contents })
    }

    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear() = addArgument(Expression(listOf("linear")))
        fun exponential(block: ExpressionBuilder.() -> Unit) = addArgument(Expression.exponential(block))
    }

    companion object {
        private fun build(operator: String, block: ExpressionBuilder.() -> Unit) = ExpressionBuilder(operator).apply(block).build()

        private fun op(operator: String, vararg arguments: Expression) = Expression(listOf(operator) + arguments.map { it.contents })

        @JvmStatic fun literal(value: String) = Expression(value)
        @JvmStatic fun literal(value: Double) = Expression(value)
        @JvmStatic fun literal(value: Long) = Expression(value)
        @JvmStatic fun literal(value: Boolean) = Expression(value)
        @JvmStatic fun literal(value: List<Any>) = Expression(listOf("literal", value))

        /** ["rgba", r, g, b, a] with the alpha from 0 to 1. */
        @JvmStatic fun color(color: Int) = Expression(
            listOf("rgba", Color.red(color).toDouble(), Color.green(color).toDouble(), Color.blue(color).toDouble(), Color.alpha(color) / 255.0)
        )

        @JvmStatic fun get(key: String) = op("get", literal(key))
        @JvmStatic fun get(block: ExpressionBuilder.() -> Unit) = build("get", block)
        @JvmStatic fun has(key: String) = op("has", literal(key))
        @JvmStatic fun zoom() = op("zoom")
        @JvmStatic fun eq(vararg expressions: Expression) = op("==", *expressions)
        @JvmStatic fun neq(vararg expressions: Expression) = op("!=", *expressions)
        @JvmStatic fun lt(vararg expressions: Expression) = op("<", *expressions)
        @JvmStatic fun gte(vararg expressions: Expression) = op(">=", *expressions)
        @JvmStatic fun lte(vararg expressions: Expression) = op("<=", *expressions)
        @JvmStatic fun all(vararg expressions: Expression) = op("all", *expressions)
        @JvmStatic fun any(vararg expressions: Expression) = op("any", *expressions)
        @JvmStatic fun not(expression: Expression) = op("!", expression)
        @JvmStatic fun coalesce(vararg expressions: Expression) = op("coalesce", *expressions)
        @JvmStatic fun match(vararg expressions: Expression) = op("match", *expressions)
        @JvmStatic fun switchCase(vararg expressions: Expression) = op("case", *expressions)
        @JvmStatic fun product(vararg expressions: Expression) = op("*", *expressions)
        @JvmStatic fun number(vararg expressions: Expression) = op("number", *expressions)
        @JvmStatic fun toString(vararg expressions: Expression) = op("to-string", *expressions)
        @JvmStatic fun interpolate(vararg expressions: Expression) = op("interpolate", *expressions)
        @JvmStatic fun interpolate(block: InterpolatorBuilder.() -> Unit) = InterpolatorBuilder("interpolate").apply(block).build()
        @JvmStatic fun exponential(block: ExpressionBuilder.() -> Unit) = build("exponential", block)

        /** ["format", text, {options}, ...] with the options that each section sets. */
        @JvmStatic fun format(vararg sections: FormatSection) = Expression(listOf("format") + sections.flatMap { section ->
            listOf(section.content.contents, buildMap {
                section.fontScale?.let { put("font-scale", it.contents) }
                section.textFont?.let { put("text-font", it.contents) }
                section.textColor?.let { put("text-color", it.contents) }
            })
        })

        /** Parses the JSON form of an expression. */
        @JvmStatic fun fromRaw(json: String) = Expression(fromJson(JsonParser.parseString(json)))

        private fun fromJson(element: JsonElement): Any? = when {
            element.isJsonNull -> null
            element.isJsonArray -> (element as JsonArray).map { fromJson(it) }
            element.isJsonObject -> element.asJsonObject.entrySet().associate { it.key to fromJson(it.value) }
            element.asJsonPrimitive.isBoolean -> element.asBoolean
            element.asJsonPrimitive.isNumber -> element.asDouble
            else -> element.asString
        }

        /**
         * Evaluates the expression for a feature at a zoom: get/has/id/zoom, comparisons, all/any/!, coalesce, match,
         * case, to-string, number, * and literals. An operator outside that set evaluates to null, which a filter
         * takes as passing.
         */
        @JvmStatic
        fun evaluate(expression: Value, feature: Feature, zoom: Double): Any? = eval(expression.contents, feature, zoom)

        private fun eval(node: Any?, feature: Feature, zoom: Double): Any? {
            if (node !is List<*>) return node
            val op = node.firstOrNull() as? String ?: return node
            val args = node.drop(1)
            fun arg(i: Int) = eval(args.getOrNull(i), feature, zoom)
            return when (op) {
                "literal" -> args.firstOrNull()
                "get" -> feature.getProperty(arg(0).toString())?.let { json ->
                    if (json.isJsonPrimitive) fromJson(json) else json.toString()
                }
                "has" -> feature.hasProperty(arg(0).toString())
                "id" -> feature.id()
                "zoom" -> zoom
                "==" -> same(arg(0), arg(1))
                "!=" -> !same(arg(0), arg(1))
                "<", "<=", ">", ">=" -> {
                    val a = arg(0) as? Number ?: return false
                    val b = arg(1) as? Number ?: return false
                    val c = a.toDouble().compareTo(b.toDouble())
                    when (op) { "<" -> c < 0; "<=" -> c <= 0; ">" -> c > 0; else -> c >= 0 }
                }
                "all" -> args.indices.all { arg(it) != false }
                "any" -> args.indices.any { arg(it) == true }
                "!" -> arg(0) == false
                "coalesce" -> args.indices.asSequence().map { arg(it) }.firstOrNull { it != null }
                "to-string" -> arg(0)?.toString() ?: ""
                "number" -> args.indices.asSequence().map { arg(it) }.firstOrNull { it is Number }
                "*" -> args.indices.fold(1.0) { acc, i -> acc * ((arg(i) as? Number)?.toDouble() ?: return null) }
                "case" -> {
                    var i = 0
                    while (i + 1 < args.size) {
                        if (arg(i) == true) return arg(i + 1)
                        i += 2
                    }
                    arg(args.size - 1)
                }
                "match" -> {
                    val input = arg(0)
                    var i = 1
                    while (i + 1 < args.size) {
                        val labels = args[i].let { if (it is List<*>) it else listOf(it) }
                        if (labels.any { same(it, input) }) return arg(i + 1)
                        i += 2
                    }
                    arg(args.size - 1)
                }
                else -> null
            }
        }

        private fun same(a: Any?, b: Any?) =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b
    }
}
