// Stand-in for the login SDK's sharing with the other apps of the same login (see RoadPosition):
// told when a share is done.
package sharing

interface UpdateListener {
    fun onUpdated()
}
