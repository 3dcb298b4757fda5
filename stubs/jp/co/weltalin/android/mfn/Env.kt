// Stand-in for the Miffy A/B test SDK (an outside library that no registry serves): its server
// environments. The stand-in reaches no server in any of them.
package jp.co.weltalin.android.mfn

enum class Env {
    Production,
    Develop,
}
