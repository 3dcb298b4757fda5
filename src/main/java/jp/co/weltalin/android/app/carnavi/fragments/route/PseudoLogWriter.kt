/*
 * Writes a simulated position log by walking consecutive pairs of route points and emitting
 * interpolated fixes every 0.1 s of simulated time. writePseudoLog opens a new timestamped file
 * and formatLogLine renders each fix as one comma-separated line. A Toast reports the path when
 * writing finishes; IOExceptions are only logged.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.content.Context
import android.widget.Toast
import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.app.carnavi.map.utility.GeoUtils
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.MatchState
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Date
import java.util.Locale

object PseudoLogWriter {

    /**
     * Longitude, latitude, bearing, speed and time are written with six decimals between fixed
     * constant columns. Locale.JAPAN keeps '.' as the decimal separator.
     */
    private fun formatLogLine(lng: Double, lat: Double, direction: Double, speed: Double, time: Double) =
        String.format(Locale.JAPAN, "0,%1\$.6f,%2\$.6f,%3\$.6f,0.000000,%4\$.6f,9.000000,%5\$.6f\n",
            lng,
            lat,
            direction,
            speed,
            time
        )

    fun writePseudoLog(context: Context, ynShapePointList: ArrayList<MatchState>, speed: Double) {
        val time = Date().time
        // The !! throws if the external files directory is unavailable. The file is opened in
        // append mode under dbg, named by the current epoch milliseconds.
        val path = context.getExternalFilesDir("dbg")!!.absolutePath
        val filePath = "$path/pseudo_log_${String.format(Locale.JAPAN, "%1\$d", time)}.txt"

        try {
            BufferedWriter(OutputStreamWriter(FileOutputStream(filePath, true), "UTF-8")).use { bw ->
            var seconds = 1467024872.0
            // This is the distance covered in one 0.1 s tick, in whatever unit speed shares with
            // calculateDistance.
            val invertedSpeed = speed * 0.1
            // Walks segments (i-1, i). Lists with fewer than two points write nothing but still
            // show the toast.
            for(i in 1..ynShapePointList.size - 1) {
                val fromPoint = ynShapePointList[i-1]
                val toPoint = ynShapePointList[i]

                val distance = GeoUtils.calculateDistance(
                    LatLng(fromPoint.position.latitude, fromPoint.position.longitude),
                    LatLng(toPoint.position.latitude, toPoint.position.longitude)
                )

                val bearing = GeoUtils.calculateBearing(
                    LatLng(fromPoint.position.latitude, fromPoint.position.longitude),
                    LatLng(toPoint.position.latitude, toPoint.position.longitude)
                )

                // Example: distance 25 with speed 100 gives a step of 10 and loopCnt 2. Two fixes
                // are written at fractions 0 and 1/2 of the segment, each 0.1 s apart.
                val loopCnt = (distance / invertedSpeed).toInt()
                if (invertedSpeed < distance) {
                    for (l in (0..<loopCnt)) {
                        seconds += 0.1
                        val lng =
                            fromPoint.position.longitude + (((toPoint.position.longitude - fromPoint.position.longitude) / loopCnt) * l)
                        val lat =
                            fromPoint.position.latitude + (((toPoint.position.latitude - fromPoint.position.latitude) / loopCnt) * l)
                        bw.append(formatLogLine(lng, lat, bearing, speed, seconds))
                    }
                } else {
                    seconds += 0.100
                    bw.append(
                        formatLogLine(
                            fromPoint.position.longitude,
                            fromPoint.position.latitude,
                            bearing,
                            speed,
                            seconds
                        )
                    )
                }
            }
            Toast.makeText(context, "擬似ログPath：$filePath", Toast.LENGTH_LONG).show()
            bw.close()
            }
        } catch (e: IOException) {
            AppLogger2.logException(e)
        }
    }
}
