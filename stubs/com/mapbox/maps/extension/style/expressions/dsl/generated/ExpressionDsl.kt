// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the top-level expression builder functions.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun get(key: String) = Expression.get(key)

fun get(block: Expression.ExpressionBuilder.() -> Unit) = Expression.get(block)

fun gte(block: Expression.ExpressionBuilder.() -> Unit) = Expression.ExpressionBuilder(">=").apply(block).build()

fun id() = Expression.ExpressionBuilder("id").build()

fun literal(value: String) = Expression.literal(value)

fun literal(value: Double) = Expression.literal(value)

fun literal(value: Long) = Expression.literal(value)

fun step(block: Expression.ExpressionBuilder.() -> Unit) = Expression.ExpressionBuilder("step").apply(block).build()

fun switchCase(block: Expression.ExpressionBuilder.() -> Unit) = Expression.ExpressionBuilder("case").apply(block).build()

fun zoom() = Expression.zoom()
