package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PAGuidanceEngine of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

import android.content.Context;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_SIM_LOCATION;

public class PAGuidanceEngine implements Closeable {
    /** Callbacks of the engine: state changes, guidance updates, guidance points and resources. */
    public interface PAGuidanceEngineListener {
        void guidanceChangeState(int event, PAGuidanceEngine engine);

        void guidanceUpdate(PAGuidanceEngine engine);

        void didGuidancePoint(int result, int eventType);

        void didReceiveResourceData(String key, int resourceType, int result);
    }

    public PAGuidanceEngineListener listener_;

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private PARouteInfo routeInfo;
    private PAGID_LOCATION location;
    private PAGuidanceInfo guidanceInfo;
    private boolean running;
    private boolean voiceGuidance = true;
    private int guideEventMode;
    private int hwInstitutionGuidance;
    private int simulationMoveLength;
    private String accessId;

    public PAGuidanceEngine(Context context) {
        this.context = context;
    }

    public boolean setAccessID(String appId, String userId, String key) {
        accessId = appId;
        return appId != null;
    }

    public boolean setGuidanceDataRequestUrl(String host, String path) {
        urls.put("guidance", host + path);
        return true;
    }

    public boolean setIllustRequestUrl(String host, String path) {
        urls.put("illust", host + path);
        return true;
    }

    public boolean setADFLinkTableUrl(String host, String path) {
        urls.put("adf", host + path);
        return true;
    }

    public void setGuideEventMode(int mode) {
        guideEventMode = mode;
    }

    public void setHWInstitutionGuidanceEnable(int enable) {
        hwInstitutionGuidance = enable;
    }

    public void setSimulationMoveLength(int length) {
        simulationMoveLength = length;
    }

    public void disableVoiceGuidance() {
        voiceGuidance = false;
    }

    /** Starts guidance along the route; without one (null) it guides along the road. */
    public boolean startWithRouteInfo(PARouteInfo info) {
        routeInfo = info;
        running = true;
        guidanceInfo = new PAGuidanceInfo();
        return true;
    }

    public void updateRouteInfo(PARouteInfo info) {
        routeInfo = info;
    }

    public void updateLocation(PAGID_LOCATION location) {
        this.location = location;
    }

    public PAGID_LOCATION getRouteMatchingLocation() {
        return location;
    }

    public PAGuidanceInfo getGuidanceInfo() {
        return guidanceInfo;
    }

    public PAGuidanceInfo getSubGuidanceInfo() {
        return null;
    }

    /** Gives the next simulated position; the stand-in has none (non-zero result). */
    public int getSimulationNextLocation(PAGID_SIM_LOCATION location) {
        return -1;
    }

    public void resetSimulationLocation() {
    }

    public boolean setTrafficWithData(byte[] jam, String jamDetail, byte[] reg, String regDetail) {
        return running;
    }

    public boolean setTrafficWithData(byte[] jam, byte[] reg, byte[] probe, int source) {
        return running;
    }

    public void clearTrafficWithData() {
    }

    public boolean setTravelTimeWithData(byte[] data) {
        return running;
    }

    public byte[] getResourceData(String key, int resourceType) {
        return null;
    }

    public void deleteGuidanceCache() {
    }

    public void stop() {
        running = false;
        guidanceInfo = null;
    }

    @Override
    public void close() {
        stop();
    }
}
