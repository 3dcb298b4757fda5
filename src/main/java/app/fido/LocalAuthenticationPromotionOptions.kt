/*
 * Holds whether the promotion is enabled and its display interval.
 */
package app.fido

data class LocalAuthenticationPromotionOptions(val promotionEnabled: Boolean,
                                               val displayInterval: Long)
