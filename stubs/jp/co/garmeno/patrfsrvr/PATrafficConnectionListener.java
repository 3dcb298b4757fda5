package jp.co.garmeno.patrfsrvr;

/*
 * Stand-in for PATrafficConnectionListener of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

public interface PATrafficConnectionListener {
    void onDownloadFinish(int result);

    void onDeleteData();

    void onDownloadPointFinish();

    void onDeletePointData();
}
