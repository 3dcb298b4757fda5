/*
 * Turns the query map of a crime deep link into typed fields and reports whether the link can be
 * used. setParameters reads every key it knows on each call. The returned flag depends only on
 * date, title and subtitle, so the two coordinate pairs, the area codes and areatype stay
 * optional.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter

class CrimeSchemeParameter(path: String?) :
    SchemeParameter(
        "yjmap",
        "crime",
        path
    ) {
    var pastlat: Double? = null
        private set
    var pastlon: Double? = null
        private set
    var homelat: Double? = null
        private set
    var homelon: Double? = null
        private set
    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var areaType: String? = null
        private set
    var pastAc: String? = null
        private set
    var homeAc: String? = null
        private set
    var date: String? = null
        private set

    override fun setParameters(parameters: Map<String, String?>): Boolean {
        homeAc = parameters["homeac"]
        pastAc = parameters["pastac"]
        date = parameters["date"]

        // Each pair is stored only when parsing yields a result; otherwise lat and lon keep their
        // earlier values, which start as null.
        parseAsCoordinate(parameters, "pastlat", "pastlon", null)?.let {
            pastlat = it[0]
            pastlon = it[1]
        }

        parseAsCoordinate(parameters, "homelat", "homelon", null)?.let {
            homelat = it[0]
            homelon = it[1]
        }

        title = parameters["title"]
        subtitle = parameters["subtitle"]
        areaType = parameters["areatype"]

        // Example: a date and a title with subtitle "" gives false.
        return !date.isNullOrEmpty() && !title.isNullOrEmpty() && !subtitle.isNullOrEmpty()
    }
}
