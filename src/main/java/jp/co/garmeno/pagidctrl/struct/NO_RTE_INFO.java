/*
 * Holds guidance data for the nearest intersection and nearby features in public fields, with
 * names stored as Shift-JIS bytes. The four text getters decode those bytes on demand and return
 * null when data is missing, empty or cannot be decoded. getLaneInfo and getSignInfo pass the
 * conversion on to the attached lane and sign objects, returning null when none is attached.
 */
package jp.co.garmeno.pagidctrl.struct;

import jp.co.garmeno.pagidctrl.PAGuidanceInfo;

public class NO_RTE_INFO
{
	public int distance;// 直近交差点までの距離
	public int nextPointIntersectionType;//次の交差点 交差点形状
	public double latitude;// 緯度
	public double longitude;// 経度
	public byte[] crossName;// 交差点名称(Shift-JIS)
	public byte[] crossKana;// 交差点名称(振り仮名)(Shift-JIS)
	public byte[] routeName;// 道路名称(Shift-JIS)
	public byte[] routeKana;// 道路名称(振り仮名)(Shift-JIS)
	public NO_RTE_LANEINFO laneInfo;// レーン情報
	public NO_RTE_SIGN_INFO signInfo;//交差点標識情報
	public PAGID_POI_INFO nextPOIInfo;//案内POI情報
	public int nextPOIDistance; //案内POIまでの距離
    public PAGID_ADF_LINK[] adfLinks; //AdfLink配列
    /**
     * Kept separately from adfLinks; nothing in this class checks that the two agree.
     */
    public int adfLinksLen; //AdfLink配列の数
    public int meshNo;        // メッシュNO
    public int startNode;
    public int endNode;

    public double distanceFromStart;
    public int isCrossData; // 交差点案内中か
    public int isNowLoationUpdate; // 自車位置更新中か
    public PAGID_SECTIONINFO nextTunnelInfo;    // 案内トンネル情報
    public PAGID_NOWEXTINFO nowPosExtInfo; //自車位置拡張情報
    public PAGID_SECTIONINFO nextRailwayInfo; // 案内踏切情報
    public PAGID_SECTIONINFO nextStopInfo; // 案内一旦停止情報
    public PAGID_SPEEDINFO nextSpeedInfo;	//案内速度制限情報
    public PAGID_POINTINFO nextZone30Info; // 案内ゾーン30
    public byte[] nextStaticReg; // 案内静的規制情報

	public NO_RTE_INFO()
	{
		try
		{
			distance = 0;// 直近交差点までの距離
			nextPointIntersectionType = 0;//次の交差点 交差点形状
			// Starts at 999999.0, outside the ±90 and ±180 degree ranges of real coordinates,
			// unlike 0.0 which is a real position.
			latitude = 999999.0;// 緯度
			longitude = 999999.0;// 経度
			crossName = null;// 交差点名称(Shift-JIS)
			crossKana = null;// 交差点名称(振り仮名)(Shift-JIS)
			routeName = null;// 道路名称(Shift-JIS)
			routeKana = null;// 道路名称(振り仮名)(Shift-JIS)
			laneInfo = null;// レーン情報
			signInfo = null;//交差点標識情報
			nextPOIInfo = null;//案内POI情報
			nextPOIDistance = 0; //案内POIまでの距離
			adfLinks = null;
			adfLinksLen = 0;
		    meshNo = 0;        // メッシュNO
		    startNode = 0;
		    endNode = 0;
		    distanceFromStart = 0.0;
		    isCrossData = 0;
		    isNowLoationUpdate = 0;
		    nextTunnelInfo = null;
		    nowPosExtInfo = null;
		    nextRailwayInfo = null;
		    nextStopInfo = null;
		    nextSpeedInfo = null;
		    nextZone30Info = null;
		    nextStaticReg = null;
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}

	public String getCrossKana()
	{
		String str = null;
		// Null and zero-length arrays both yield null, so this getter never returns an empty
		// string.
		if((crossKana == null) || (crossKana.length == 0))
		{
			return str;
		}

		try
		{
			// An unsupported charset or an OutOfMemoryError is caught and gives null; malformed
			// Shift-JIS bytes are replaced by the String constructor, not thrown.
			str = new String(crossKana, "Shift_JIS");
		}
		catch(Exception e)
		{
			str = null;
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			str = null;
			e.printStackTrace();
		}

		return str;
	}

	public String getCrossName()
	{
		String str = null;
		// Same rule as getCrossKana: null or empty bytes give null.
		if((crossName == null) || (crossName.length == 0))
		{
			return str;
		}

		try
		{
			str = new String(crossName, "Shift_JIS");
		}
		catch(Exception e)
		{
			str = null;
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			str = null;
			e.printStackTrace();
		}

		return str;
	}

	public PAGuidanceInfo.PAGID_GUIDEINFO_LANEINFO getLaneInfo()
	{
		// Returns null when no lane object is attached; otherwise a fresh structure is built,
		// which is itself null for zero lanes.
		if(laneInfo == null)
		{
			return null;
		}

		return laneInfo.getLaneInfo();
	}

	public String getRouteKana()
	{
		String str = null;
		if((routeKana == null) || (routeKana.length == 0))
		{
			return str;
		}

		try
		{
			str = new String(routeKana, "Shift_JIS");
		}
		catch(Exception e)
		{
			str = null;
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			str = null;
			e.printStackTrace();
		}

		return str;
	}

	public String getRouteName()
	{
		String str = null;
		if((routeName == null) || (routeName.length == 0))
		{
			return str;
		}

		try
		{
			str = new String(routeName, "Shift_JIS");
		}
		catch(Exception e)
		{
			str = null;
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			str = null;
			e.printStackTrace();
		}

		return str;
	}

	public PAGID_GUIDANCE_SIGN_INFO getSignInfo()
	{
		if(signInfo == null)
		{
			return null;
		}

		// Conversion is left to the attached sign object; a null signInfo gives null.
		return signInfo.getSignInfo();
	}

}
