package jp.co.garmeno.paprobe.struct;

/*
 * Stand-in for the route-guidance engine library (PAPROBE_LOCATION_INFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PAPROBE_LOCATION_INFO {
    public double latitude;
    public double longitude;
    public double course;
    public long timestamp;
    public int speed;
    public double accuracy;
    public int mapmatch_status;
    public int link_kind;
    public int road_kind;
    public double gps_latitude;
    public double gps_longitude;
    public double gps_course;
    public int gps_speed;
    public int mesh_code;
    public int ADFStartNode;
    public int ADFEndNode;
    public String map_version;
}
