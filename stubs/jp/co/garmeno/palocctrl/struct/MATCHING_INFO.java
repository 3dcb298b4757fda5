package jp.co.garmeno.palocctrl.struct;

/*
 * Stand-in for the route-guidance engine library (MATCHING_INFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class MATCHING_INFO {
    public double latitude;
    public double longitude;
    public double altitude;
    public double course;
    public double speed;
    public double haccuracy;
    public double vaccuracy;
    public double distance;
    public double frontLatitude;
    public double frontLongitude;
    public double gps_latitude;
    public double gps_longitude;
    public double gps_course;
    public double gps_speed;
    public int gps_enabled;
    public int gps_sts;
    public int match_sts;
    public int parallel_status;
    public int road_kind;
    public int link_kind;
    public int toll_way;
    public int tunnel;
    public int meshcode;
    public int linkStartOffset;
    public int linkEndOffset;
    public int mapver;
    public double original_timestamp;

    /** Copies every field of the given info into this one. */
    public void copy(MATCHING_INFO src) {
        latitude = src.latitude; longitude = src.longitude; altitude = src.altitude; course = src.course;
        speed = src.speed; haccuracy = src.haccuracy; vaccuracy = src.vaccuracy; distance = src.distance;
        frontLatitude = src.frontLatitude; frontLongitude = src.frontLongitude;
        gps_latitude = src.gps_latitude; gps_longitude = src.gps_longitude; gps_course = src.gps_course;
        gps_speed = src.gps_speed; gps_enabled = src.gps_enabled; gps_sts = src.gps_sts; match_sts = src.match_sts;
        parallel_status = src.parallel_status; road_kind = src.road_kind; link_kind = src.link_kind;
        toll_way = src.toll_way; tunnel = src.tunnel; meshcode = src.meshcode;
        linkStartOffset = src.linkStartOffset; linkEndOffset = src.linkEndOffset; mapver = src.mapver;
        original_timestamp = src.original_timestamp;
    }
}
