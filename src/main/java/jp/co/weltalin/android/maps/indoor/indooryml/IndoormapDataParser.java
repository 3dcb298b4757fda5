/*
 * Turns one indoor-map JSON object into an IndoorData holding scalar fields, integer and string
 * arrays, floor shapes and floor connections. A missing or wrongly typed field read directly
 * throws JSONException to the caller. Array elements go through helpers that turn a bad element
 * into a null array instead.
 */
package jp.co.weltalin.android.maps.indoor.indooryml;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoormapDataParser {
	
	static class Result {
		ArrayList<IndoorData> indoormapDataList = new ArrayList<IndoorData>();
	}
	
	public static IndoorData parseIndoorData(final JSONObject jobj) throws JSONException {
		IndoorData id = new IndoorData();
		id.indoorId = jobj.getInt("indoorid");
		id.copyright = jobj.getString("copyright");
		id.defaultFloorId = jobj.getInt("defaultfloorid");
		id.layers = toIntegerList(jobj.getJSONArray("layers"));
		id.floorIds = toIntegerList(jobj.getJSONArray("floorids"));
		id.floorLevels = toStringList(jobj.getJSONArray("floorlevels"));

		{
			JSONObject job;
			JSONArray jar = jobj.getJSONArray("floorshapes");
			for (int j=0, count=jar.length(); j<count; j++) {
				job = (JSONObject) jar.get(j);

				IndoorData.FloorShape fs = new IndoorData.FloorShape();
				fs.type = job.getString("type");
				fs.floorIds = toIntegerList(job.getJSONArray("floorids"));
				fs.floorAreas = null;//未実装
				fs.shapes = null;//未実装
				id.floorShapes.add(fs);
			}

			jar = jobj.getJSONArray("floorconnections");
			for (int j=0, count=jar.length(); j<count; j++) {
				job = (JSONObject) jar.get(j);
				
				IndoorData.FloorConnection fc = new IndoorData.FloorConnection();
				// Each connection links this floor ID to a floor ID in the indoor map named inside
				// the nested "connection" object.
				fc.floorId = job.getInt("floorid");
				JSONObject jinfo = job.getJSONObject("connection");
				fc.connectionIndoorId = jinfo.getInt("indoorid");
				fc.connectionFloorId = jinfo.getInt("floorid");
				id.floorConnections.add(fc);
			}
		}
		
		return id;
	}

	private static int[] toIntegerList(final JSONArray jsonArray) {
		// Sized from the JSON array. If any element can't be read as an int, the whole result
		// becomes null rather than partly filled.
		int[] intArray = new int[jsonArray.length()];
		try {
			for (int i=0, count=jsonArray.length(); i<count; i++) {
				intArray[i] = jsonArray.getInt(i);
			}
		} catch (JSONException e) {
			intArray = null;
		}
		return intArray;
	}
	
	private static String[] toStringList(final JSONArray jsonArray) {
		// Same pattern as toIntegerList: one unreadable element makes the whole array null.
		String[] strArray = new String[jsonArray.length()];
		try {
			for (int i=0, count=jsonArray.length(); i<count; i++) {
				strArray[i] = jsonArray.getString(i);
			}
		} catch (JSONException e) {
			strArray = null;
		}
		return strArray;
	}
}
