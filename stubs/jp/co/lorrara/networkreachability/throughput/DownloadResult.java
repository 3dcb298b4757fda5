package jp.co.lorrara.networkreachability.throughput;

/**
 * Stand-in for the network reachability SDK's download result (the SDK is not in this project):
 * the fields that DownloadSpeedTask fills in, a status code, the HTTP status of a failed request,
 * the bytes read and the average speed (-1 when no sample was taken).
 */
public class DownloadResult {
    public int status;
    public String httpStatus;
    public long totalBytes;
    public double speed;
}
