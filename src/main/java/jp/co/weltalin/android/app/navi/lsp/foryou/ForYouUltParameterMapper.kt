/*
 * Turns each card type, in input order, into one option-link record under the "foryou" key. Each
 * card type first becomes a short link code, and that code is then wrapped.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import jp.co.weltalin.android.app.navi.lsp.foryou.listcard.ForYouPeriod
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

object ForYouUltParameterMapper {
    fun toUltParameters(forYouCardTypes: List<ForYouCardType>): List<OptionLinkData> {
        return forYouCardTypes.map { cardType ->
            when (cardType) {
                ForYouCardType.ROUTE_HOME -> UltLink("hmroute")
                ForYouCardType.ROUTE_OFFICE -> UltLink("wrkroute")
                ForYouCardType.RAIN -> UltLink("rain")
                ForYouCardType.CRIME -> UltLink("crime")
                // The restaurant code depends on the period at the moment of the call, so the same
                // input can map to different codes at different times of day.
                ForYouCardType.RESTAURANT -> when (ForYouPeriod.current()) {
                    ForYouPeriod.MORNING -> UltLink("cafe")
                    ForYouPeriod.NOON -> UltLink("lunch")
                    ForYouPeriod.EVENING -> UltLink("rstrnt")
                }
                ForYouCardType.THEME -> UltLink("theme")
                ForYouCardType.SPOT -> UltLink("spot")
            }
        }.map {
            // Every record gets exactly one position entry, at 0, with no parameters.
            OptionLinkData("foryou", it.slk, listOf(OptionLinkData.PosData(0, emptyMap())))
        }
    }
}
