/*
 * Holds the client settings: target environment, token, timeouts, cache threshold, cache directory
 * and media id. The Environment enum turns the chosen environment into a base server address.
 * Equals, hashCode and toString are written by hand over the same seven properties, so two configs
 * are equal only when every property matches. DEFAULT gives a ready-made config for the local
 * environment.
 */
package com.mapbox.promoted.pme.model

class PMEConfig(
    val env: Environment,
    val token: String,
    // network connection timeout (sec)
    var networkTimeoutSec: Int = 10,
    var sessionTimeoutSec: Int = 60,
    var cacheThreshold: Int = 10,
    // cache path
    val cacheRootDir: String = "/tmp/",
    // media id
    var mediaID: String = "",
) {
    enum class Environment {
        localhostPME,
        developPME,
        stagingPME,
        productionPME;

        private val localhostURL = "http://127.0.0.1:12345"

        /**
         * The system property is read again on every access, so setting it later still changes the
         * address; without it, each constant maps to its own fixed host.
         */
        val url: String
            // The setting "promoted.server" sends the events to a server of the caller's choice.
            get() = System.getProperty("promoted.server") ?: when (this) {
                localhostPME -> localhostURL
                developPME -> "https://alpha.promo-host.example"
                stagingPME -> "https://beta.promo-host.example"
                productionPME -> "https://live.promo-host.example"
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps an instance of a subclass from equalling a plain
        // PMEConfig.
        if (javaClass != other?.javaClass) return false

        other as PMEConfig

        if (env != other.env) return false
        if (token != other.token) return false
        if (networkTimeoutSec != other.networkTimeoutSec) return false
        if (sessionTimeoutSec != other.sessionTimeoutSec) return false
        if (cacheThreshold != other.cacheThreshold) return false
        if (cacheRootDir != other.cacheRootDir) return false
        if (mediaID != other.mediaID) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals checks, so equal configs always hash alike.
        var result = env.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + networkTimeoutSec.hashCode()
        result = 31 * result + sessionTimeoutSec.hashCode()
        result = 31 * result + cacheThreshold.hashCode()
        result = 31 * result + cacheRootDir.hashCode()
        result = 31 * result + mediaID.hashCode()
        return result
    }

    override fun toString(): String {
        return "PMEConfig(env=$env, token=$token, networkTimeoutSec=$networkTimeoutSec, sessionTimeoutSec=$sessionTimeoutSec, cacheThreshold=$cacheThreshold, cacheRootDir=$cacheRootDir, mediaID=$mediaID)"
    }

    companion object {
        val DEFAULT = PMEConfig(
            env = Environment.localhostPME,
            token = "",
        )
    }
}
