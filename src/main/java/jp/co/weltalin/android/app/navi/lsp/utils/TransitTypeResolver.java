package jp.co.weltalin.android.app.navi.lsp.utils;

import androidx.annotation.Nullable;

/**
 * Picks the transit type whose navi button a detail screen shows for a route summary.
 */
public final class TransitTypeResolver {

    private TransitTypeResolver() {
    }

    /**
     * The summary's best type, which already follows the tab stored in the conditions; null when
     * there is no summary yet.
     */
    @Nullable
    public static RouteSearchManager.TransitType resolveTransitType(
            @Nullable final RouteSearchManager.SummaryInfo summaryInfo,
            @Nullable final RouteSearchManager.RouteSearchConditions conditions) {
        if (summaryInfo == null) {
            return null;
        }
        return summaryInfo.getBestTransitType();
    }
}
