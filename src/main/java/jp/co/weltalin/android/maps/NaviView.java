/*
 * A MapView set up for navigation. Each constructor sets scale limits and shared Conf flags, runs
 * the base class's init steps, and sets camera fields on mMapController, such as the bird's-eye
 * angle limit, vertical field of view and front device ratio. Conf fields are reached through the
 * class, so building a NaviView changes those shared settings.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.util.AttributeSet;

public class NaviView extends MapView {
	
	public NaviView(Context context, AttributeSet attrs, String mapInfoPath) {
		super(context, attrs);
		
		mMaxScale = 8;
		mMinZ = 5;
        Conf.Y3DBUILDING_JUSTABOVE = false;
        Conf.MAPINFO_PATH = mapInfoPath;
		// A mapInfoPath that contains "v=1" switches Conf.STYLE_VERSION to 3; a null mapInfoPath
		// throws here.
		if(mapInfoPath.indexOf("v=1")!=-1){
            Conf.STYLE_VERSION = 3;
		}
        
		// The app id is read from the "appid" attribute with no namespace.
		super.initFirst(context, attrs.getAttributeValue(null, "appid"), MapTypeStandard );
		super.initMapController(167.99240255226312, 104.00017892105095, 56.66870764824496, 14.005095524911685, mMaxScale);
		super.initSecond(context);
		
        mMapController.mBirdsAngleLimit = 50;
        mMapController.mFieldOfViewYrad = 0.6981317007977318;
        mMapController.mFrontDeviceRatio = 0.28f;
        // Traffic display is turned off only in this constructor, and Conf.DISTANCE_CULL is left
        // as it was.
        Conf.MAPINFO_TRAFFIC = false;
	}
	
	public NaviView(Context context, String appid, String mapInfoPath) {
		super(context);
		
		mMaxScale = 8;
        mMinZ = 5;
        Conf.Y3DBUILDING_JUSTABOVE = false;
        Conf.DISTANCE_CULL = true;

        Conf.MAPINFO_PATH = mapInfoPath;
        Conf.SAVE_TOLLWAY_POLYS = true;

		if(mapInfoPath.indexOf("v=1")!=-1){
            Conf.STYLE_VERSION = 3;
		}
        
		super.initFirst(context, appid, MapTypeStandard);
		super.initMapController(167.99240255226312, 104.00017892105095, 56.66870764824496, 14.005095524911685, mMaxScale);
		super.initSecond(context);
		
        mMapController.mBirdsAngleLimit = 50;
        mMapController.mFieldOfViewYrad = 0.6981317007977318;
        mMapController.mFrontDeviceRatio = 0.28f;
	}

    /**
     * Unlike the other constructors, this one sets no scale limits and hands mapType and
     * mapInfoPath to the single base init call.
     */
    public NaviView(Context context, String appid, int mapType, String mapInfoPath) {
        super(context);

        Conf.Y3DBUILDING_JUSTABOVE = false;
        Conf.DISTANCE_CULL = true;

        if(mapInfoPath.indexOf("v=2")!=-1){
        }

        mMapController.mBirdsAngleLimit = 50;
        mMapController.mFieldOfViewYrad = 0.6981317007977318;
        mMapController.mFrontDeviceRatio = 0.28f;

        super.init(context, appid, mapType, mapInfoPath);
    }
    
    public NaviView(Context context, String appid, MapOptions options, String mapInfoPath) {
        // Runs the full appid setup first, then applies the options.
        this(context, appid, mapInfoPath);
        
        this.loadMapOptions(options);
    }

    public NaviView(Context context, String appid, String options, String mapInfoPath) {
        this(context, appid, mapInfoPath);
        
        this.loadMapOptions(options);
    }

    @Override
    public boolean isNaviView() {
        return true;
    }

    @Override
    public void setCopyright(byte type, String appid){
        // コピーライト表示は行わない
    }
}
