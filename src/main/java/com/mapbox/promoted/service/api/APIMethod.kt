/*
 * Lists four HTTP request methods as plain constants carrying no extra data.
 */
package com.mapbox.promoted.service.api

enum class APIMethod {
    GET,
    POST,
    PUT,
    DELETE;
}
