package jp.co.garmeno.palocctrl.struct;

/*
 * Stand-in for the route-guidance engine library (MATCHING_INFO): a position as map matching
 * (PAMapMatching) hands it over.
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

    /** Copies every field of this info into the given one. */
    public void copy(MATCHING_INFO dst) {
        dst.latitude = latitude; dst.longitude = longitude; dst.altitude = altitude; dst.course = course;
        dst.speed = speed; dst.haccuracy = haccuracy; dst.vaccuracy = vaccuracy; dst.distance = distance;
        dst.frontLatitude = frontLatitude; dst.frontLongitude = frontLongitude;
        dst.gps_latitude = gps_latitude; dst.gps_longitude = gps_longitude; dst.gps_course = gps_course;
        dst.gps_speed = gps_speed; dst.gps_enabled = gps_enabled; dst.gps_sts = gps_sts; dst.match_sts = match_sts;
        dst.parallel_status = parallel_status; dst.road_kind = road_kind; dst.link_kind = link_kind;
        dst.toll_way = toll_way; dst.tunnel = tunnel; dst.meshcode = meshcode;
        dst.linkStartOffset = linkStartOffset; dst.linkEndOffset = linkEndOffset; dst.mapver = mapver;
        dst.original_timestamp = original_timestamp;
    }
}
