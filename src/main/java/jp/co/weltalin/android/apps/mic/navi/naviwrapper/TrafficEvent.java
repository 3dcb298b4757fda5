package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** A road link of the map data: mesh, its start and end nodes and its length. */
public class TrafficEvent {
	public int meshCode = -1;
	public int startNode = -1;
	public int endNode = -1;
	public int length = 0;
	/** Version of the map data that the link belongs to. */
	public String dataVersion = null;
}
