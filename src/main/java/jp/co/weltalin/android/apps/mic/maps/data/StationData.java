/*
 * Holds a station's ID, name, railway and exit through accessors, with position and time as public
 * fields that callers read and write directly.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

public class StationData implements Serializable{

	private static final long serialVersionUID = 1L;

	private String m_id;
	private String m_name;
	private String m_railway;
	private String m_exit;

	public double lat;
	public double lon;
	public int time;

	public void setName(String arg){
		m_name = arg;
	}
	public String getName(){
		return m_name;
	}

	public void setRailway(String arg){
		m_railway = arg;
	}
	public String getRailway(){
		return m_railway;
	}

	public void setExit(String arg){
		m_exit = arg;
	}
	public String getExit(){
		return m_exit;
	}

	public void setId(String arg){
		m_id = arg;
	}
	public String getId(){
		return m_id;
	}

}
