/*
 * Keys six pages: summary and full views of news, products and media.
 */
package com.mapbox.promoted.view

enum class MBPPageKey {
    SUMMARY_NEWS,
    SUMMARY_PRODUCTS,
    SUMMARY_MEDIA,
    NEWS,
    PRODUCTS,
    MEDIA
}
