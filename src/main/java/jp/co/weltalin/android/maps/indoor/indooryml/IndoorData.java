package jp.co.weltalin.android.maps.indoor.indooryml;

import java.util.ArrayList;

/**
 * One indoor map as IndoormapDataParser reads it: its floors, the shapes that group them and the
 * connections to the floors of other indoor maps.
 */
public class IndoorData {

	public static class FloorShape {
		public String type;
		public int[] floorIds;
		/** Not read from the data yet: the parser leaves it null. */
		public Object floorAreas;
		/** Not read from the data yet: the parser leaves it null. */
		public Object shapes;
	}

	public static class FloorConnection {
		public int floorId;
		public int connectionIndoorId;
		public int connectionFloorId;
	}

	public int indoorId;
	public String copyright;
	public int defaultFloorId;
	public int[] layers;
	public int[] floorIds;
	public String[] floorLevels;
	public ArrayList<FloorShape> floorShapes = new ArrayList<FloorShape>();
	public ArrayList<FloorConnection> floorConnections = new ArrayList<FloorConnection>();
}
