/*
 * Carries one nearby station's details (name, railway, exit, distance, time, latitude and
 * longitude) as unconverted strings, each with its own getter and setter, plus a separate display
 * name. No field is parsed or checked here, so any number handling is up to the callers.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

/**
 * 
 * 付近の駅情報
 *
 */
public class NearestStation implements Serializable {
    private String Name;
    private String Railway;
    private String Exit;
    private String Distance;
    private String Time;
    private String Lat;
    private String Lon;
    /**
     * Kept apart from the station name and set on its own; nothing here derives one from the
     * other.
     */
    private String displayStationName; 

    public void setName(String Name) { this.Name = Name; }
    public String getName() { return this.Name; }

    public void setRailway(String Railway) { this.Railway = Railway; }
    public String getRailway() { return this.Railway; }
    
    public void setExit(String Exit) { this.Exit = Exit; }
    public String getExit() { return this.Exit; }
    
    public void setDistance(String Distance) { this.Distance = Distance; }
    public String getDistance() { return this.Distance; }
    
    public void setTime(String Time) { this.Time = Time; }
    public String getTime() { return this.Time; }
    
    public void setLat(String Lat) { this.Lat = Lat; }
    public String getLat() { return this.Lat; }
    
    public void setLon(String Lon) { this.Lon = Lon; }
    public String getLon() { return this.Lon; }
    
    /**
     * 表示用の駅名。
     */
    public String getDisplayStationName(){
        return displayStationName;
    }
    public void setDisplayStationName(String displayStationName) {
        this.displayStationName = displayStationName;
    }
}
