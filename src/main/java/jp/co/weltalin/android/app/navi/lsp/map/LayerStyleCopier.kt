/*
 * Copies style settings from one Mapbox circle or symbol layer to another of the same kind. Each
 * public method first copies transitions, then property values read as expressions. A property is
 * copied only when the source has it set, so anything unset there leaves the destination
 * unchanged. A flag leaves the destination's visibility and zoom range untouched; visibility is
 * copied with the values and the zoom range with the transitions.
 */
package jp.co.weltalin.android.app.navi.lsp.map

import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer

/**
 * Holds no state; every call depends only on the two layers it is given and the flag.
 */
object LayerStyleCopier {

    /**
     * Changes destinationLayer in place; with omitVisibilityAndZoom true, its visibility and min
     * and max zoom stay as they were.
     */
    fun copyCircleLayer(sourceLayer: CircleLayer, destinationLayer: CircleLayer, omitVisibilityAndZoom: Boolean = false) {
        copyCircleTransitions(sourceLayer, destinationLayer, omitVisibilityAndZoom)
        copyCircleExpressions(sourceLayer, destinationLayer, omitVisibilityAndZoom)
    }

    /**
     * Same as copyCircleLayer for symbol layers, with the same in-place update and the same flag.
     */
    fun copySymbolLayer(sourceLayer: SymbolLayer, destinationLayer: SymbolLayer, omitVisibilityAndZoom: Boolean = false) {
        copySymbolTransitions(sourceLayer, destinationLayer, omitVisibilityAndZoom)
        copySymbolExpressions(sourceLayer, destinationLayer, omitVisibilityAndZoom)
    }

    /**
     * Reads each circle property through its AsExpression getter and passes a non-null result to
     * the matching setter on the target; nothing on the target is reset when the source returns
     * null.
     */
    private fun copyCircleExpressions(from: CircleLayer, to: CircleLayer, omitVisibilityAndZoom: Boolean) {
        from.circleBlurAsExpression?.let { to.circleBlur(it) }
        from.circleColorAsExpression?.let { to.circleColor(it) }
        from.circleOpacityAsExpression?.let { to.circleOpacity(it) }
        from.circlePitchAlignmentAsExpression?.let { to.circlePitchAlignment(it) }
        from.circlePitchScaleAsExpression?.let { to.circlePitchScale(it) }
        from.circleRadiusAsExpression?.let { to.circleRadius(it) }
        from.circleSortKeyAsExpression?.let { to.circleSortKey(it) }
        from.circleStrokeColorAsExpression?.let { to.circleStrokeColor(it) }
        from.circleStrokeOpacityAsExpression?.let { to.circleStrokeOpacity(it) }
        from.circleStrokeWidthAsExpression?.let { to.circleStrokeWidth(it) }
        from.circleTranslateAsExpression?.let { to.circleTranslate(it) }
        from.circleTranslateAnchorAsExpression?.let { to.circleTranslateAnchor(it) }
        // Visibility goes with the values here, while the zoom range goes with the transitions, so
        // one flag spans both helpers.
        if (!omitVisibilityAndZoom) {
            from.visibility?.let { to.visibility(it) }
        }
    }

    /**
     * Follows the same rule as copyCircleExpressions for the symbol, icon and text properties
     * listed; the target gets only what the source returns as non-null expressions.
     */
    private fun copySymbolExpressions(from: SymbolLayer, to: SymbolLayer, omitVisibilityAndZoom: Boolean) {
        from.symbolPlacementAsExpression?.let { to.symbolPlacement(it) }
        from.symbolSpacingAsExpression?.let { to.symbolSpacing(it) }
        from.symbolAvoidEdgesAsExpression?.let { to.symbolAvoidEdges(it) }
        from.symbolSortKeyAsExpression?.let { to.symbolSortKey(it) }
        from.symbolZOrderAsExpression?.let { to.symbolZOrder(it) }
        from.iconAllowOverlapAsExpression?.let { to.iconAllowOverlap(it) }
        from.iconIgnorePlacementAsExpression?.let { to.iconIgnorePlacement(it) }
        from.iconOptionalAsExpression?.let { to.iconOptional(it) }
        from.iconRotationAlignmentAsExpression?.let { to.iconRotationAlignment(it) }
        from.iconSizeAsExpression?.let { to.iconSize(it) }
        from.iconTextFitAsExpression?.let { to.iconTextFit(it) }
        from.iconTextFitPaddingAsExpression?.let { to.iconTextFitPadding(it) }
        from.iconImageAsExpression?.let { to.iconImage(it) }
        from.iconRotateAsExpression?.let { to.iconRotate(it) }
        from.iconPaddingAsExpression?.let { to.iconPadding(it) }
        from.iconKeepUprightAsExpression?.let { to.iconKeepUpright(it) }
        from.iconOffsetAsExpression?.let { to.iconOffset(it) }
        from.iconAnchorAsExpression?.let { to.iconAnchor(it) }
        from.iconPitchAlignmentAsExpression?.let { to.iconPitchAlignment(it) }
        from.textPitchAlignmentAsExpression?.let { to.textPitchAlignment(it) }
        from.textRotationAlignmentAsExpression?.let { to.textRotationAlignment(it) }
        from.textFieldAsExpression?.let { to.textField(it) }
        from.textFontAsExpression?.let { to.textFont(it) }
        from.textSizeAsExpression?.let { to.textSize(it) }
        from.textMaxWidthAsExpression?.let { to.textMaxWidth(it) }
        from.textLineHeightAsExpression?.let { to.textLineHeight(it) }
        from.textLetterSpacingAsExpression?.let { to.textLetterSpacing(it) }
        from.textJustifyAsExpression?.let { to.textJustify(it) }
        from.textRadialOffsetAsExpression?.let { to.textRadialOffset(it) }
        from.textVariableAnchorAsExpression?.let { to.textVariableAnchor(it) }
        from.textAnchorAsExpression?.let { to.textAnchor(it) }
        from.textMaxAngleAsExpression?.let { to.textMaxAngle(it) }
        from.textWritingModeAsExpression?.let { to.textWritingMode(it) }
        from.textRotateAsExpression?.let { to.textRotate(it) }
        from.textPaddingAsExpression?.let { to.textPadding(it) }
        from.textKeepUprightAsExpression?.let { to.textKeepUpright(it) }
        from.textTransformAsExpression?.let { to.textTransform(it) }
        from.textOffsetAsExpression?.let { to.textOffset(it) }
        from.textAllowOverlapAsExpression?.let { to.textAllowOverlap(it) }
        from.textIgnorePlacementAsExpression?.let { to.textIgnorePlacement(it) }
        from.textOptionalAsExpression?.let { to.textOptional(it) }
        from.iconOpacityAsExpression?.let { to.iconOpacity(it) }
        from.iconColorAsExpression?.let { to.iconColor(it) }
        from.iconHaloColorAsExpression?.let { to.iconHaloColor(it) }
        from.iconHaloWidthAsExpression?.let { to.iconHaloWidth(it) }
        from.iconHaloBlurAsExpression?.let { to.iconHaloBlur(it) }
        from.iconTranslateAsExpression?.let { to.iconTranslate(it) }
        from.iconTranslateAnchorAsExpression?.let { to.iconTranslateAnchor(it) }
        from.textOpacityAsExpression?.let { to.textOpacity(it) }
        from.textHaloColorAsExpression?.let { to.textHaloColor(it) }
        from.textColorAsExpression?.let { to.textColor(it) }
        from.textHaloWidthAsExpression?.let { to.textHaloWidth(it) }
        from.textHaloBlurAsExpression?.let { to.textHaloBlur(it) }
        from.textTranslateAsExpression?.let { to.textTranslate(it) }
        // As in the circle version, visibility is copied here and not in the transition helper.
        if (!omitVisibilityAndZoom) {
            from.visibility?.let { to.visibility(it) }
        }
    }

    /**
     * Copies the transition options of the circle paint properties listed, then the zoom range
     * unless the flag is set.
     */
    private fun copyCircleTransitions(from: CircleLayer, to: CircleLayer, omitVisibilityAndZoom: Boolean) {
        from.circleBlurTransition?.let { to.circleBlurTransition(it) }
        from.circleColorTransition?.let { to.circleColorTransition(it) }
        from.circleOpacityTransition?.let { to.circleOpacityTransition(it) }
        from.circleRadiusTransition?.let { to.circleRadiusTransition(it) }
        from.circleStrokeColorTransition?.let { to.circleStrokeColorTransition(it) }
        from.circleStrokeOpacityTransition?.let { to.circleStrokeOpacityTransition(it) }
        from.circleStrokeWidthTransition?.let { to.circleStrokeWidthTransition(it) }
        from.circleTranslateTransition?.let { to.circleTranslateTransition(it) }
        // A null maxZoom or minZoom on the source is skipped like any unset property.
        if (!omitVisibilityAndZoom) {
            // Only zoom limits inside (0.0, 25.5) are copied
            from.maxZoom?.toDouble()?.let { if (it < 25.5) to.maxZoom(it) }
            // A minZoom of 0.0 or below is skipped, while 5.0 is copied.
            from.minZoom?.toDouble()?.let { if (it > 0.0) to.minZoom(it) }
        }
    }

    /**
     * Copies transition options for the icon and text paint properties listed, then the zoom range
     * unless the flag is set, with looser bounds than the circle version.
     */
    private fun copySymbolTransitions(from: SymbolLayer, to: SymbolLayer, omitVisibilityAndZoom: Boolean) {
        from.iconOpacityTransition?.let { to.iconOpacityTransition(it) }
        from.iconColorTransition?.let { to.iconColorTransition(it) }
        from.iconTranslateTransition?.let { to.iconTranslateTransition(it) }
        from.iconHaloBlurTransition?.let { to.iconHaloBlurTransition(it) }
        from.iconHaloColorTransition?.let { to.iconHaloColorTransition(it) }
        from.iconHaloWidthTransition?.let { to.iconHaloWidthTransition(it) }
        from.textOpacityTransition?.let { to.textOpacityTransition(it) }
        from.textColorTransition?.let { to.textColorTransition(it) }
        from.textTranslateTransition?.let { to.textTranslateTransition(it) }
        from.textHaloBlurTransition?.let { to.textHaloBlurTransition(it) }
        from.textHaloColorTransition?.let { to.textHaloColorTransition(it) }
        from.textHaloWidthTransition?.let { to.textHaloWidthTransition(it) }
        if (!omitVisibilityAndZoom) {
            // Every finite maxZoom except Double.MAX_VALUE itself passes, so unlike the circle
            // copy a value such as 25.5 is copied.
            from.maxZoom?.toDouble()?.let { if (it < Double.MAX_VALUE) to.maxZoom(it) }
            // Double.MIN_VALUE is the smallest positive double, not the most negative one, so a
            // minZoom of 0.0 is skipped while any positive value, for example 3.0, is copied.
            from.minZoom?.toDouble()?.let { if (it > Double.MIN_VALUE) to.minZoom(it) }
        }
    }
}
