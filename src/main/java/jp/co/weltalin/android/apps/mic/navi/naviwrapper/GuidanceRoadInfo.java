package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * A guidance point (crossing, junction, gate ...) of the route with what is read out there. The
 * wrapper fills one per route point from the engine's route: distance and time are those of the
 * section up to the point, until a caller replaces them with the distance and time from the
 * current position.
 */
public class GuidanceRoadInfo implements Cloneable {
	public int index = -1;
	public int crossType = 0;
	public int direction = 0;
	public double latitude = 999999.0;
	public double longitude = 999999.0;
	public String name = null;
	public String nameKana = null;
	public String nextName = null;
	public String nextNameKana = null;
	public String destinationName = null;
	public String destinationKana = null;
	public String illustrationName = null;
	public YNNaviWrapper.GroupList sapaDetail = null;
	public boolean inTunnel = false;
	public int distance = 0;
	public int time = 0;

	/** Shallow copy: every field is a value or an immutable string. */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
