package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** A guidance point (crossing, junction, gate ...) of the route with what is read out there. */
public class GuidanceRoadInfo implements Cloneable {
	public int index = -1;
	public int pointIndex = -1;
	public int pointType = 0;
	public int crossType = 0;
	public int direction = 0;
	public int directionCode = 0;
	public int directionType = 0;
	public double latitude = 999999.0;
	public double longitude = 999999.0;
	public String name = null;
	public String nameKana = null;
	public String nextName = null;
	public String nextNameKana = null;
	public String crossName = null;
	public String crossKana = null;
	public String routeName = null;
	public String routeKana = null;
	public String destinationName = null;
	public String destinationKana = null;
	public String destinationNames = null;
	public String destinationNamesKana = null;
	public String facilityName = null;
	public String illustrationName = null;
	public YNNaviWrapper.GroupList sapaDetail = null;
	public boolean inTunnel = false;
	public int sectionDistance = 0;
	public int sectionTime = 0;
	public int distance = 0;
	public int time = 0;
	public int accumulatedLength = 0;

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
