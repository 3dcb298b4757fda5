/*
 * Container for downloaded route data: single byte arrays for parameters, pass, car, fuel, link
 * and version data, plus arrays of arrays for route records, jam and regulation details, and
 * decoded sections. Every field starts null and stays so until something assigns it.
 */
package jp.co.garmeno.pagidctrl.struct;

public class PAGID_MNG_DL_RTE_DATA
{
	public byte[] paramInfo;
	public byte[] passInfo;
	public byte[] carInfo;
	public byte[] fuelCond;
	public byte[] linkData;
	public byte[] rteVer;
	public PAGID_ADF_LINK[][] rteAdfLink;
	public byte[][] rteData;
	public byte[][] rteGuide;
	public byte[][] rteToll;
	public byte[][] sapaInfo;
	public byte[][] rteJam;
	public byte[][] rteJamDetail;
	public byte[][] rteReg;
	public byte[][] rteRegDetail;

	/**
	 * Each of these two-dimensional fields may be null, and so may any of its inner arrays, so
	 * readers must check both levels.
	 */
	public PAGID_GUIDEINFO_JAMINFO[][] jamPoints;//経由道路点列渋滞情報
	public PAGID_GUIDEINFO_REGINFO[][] regPoints;//車線減少点列にかかる車線情報
	public PAGID_SECTIONINFO[][] stopSections ;   // 一旦停止区間(ノード欠落用)
	public PAGID_SECTIONINFO[][] railSections ;   // 鉄道区間(ノード欠落用)
    public PAGID_SECTIONINFO[][] tunnelSections;// トンネル区間(ノード欠落用)
    public PAGID_SPEED_SECTIONINFO[][] speedSections;// ダイナミック区間速度制限(ノード重なり用)
    public PAGID_SECTIONINFO[][] zone30Sections;// zone30区間速度制限(ノード重なり用)
	public byte[][] staticReg;//車線減少区間

    public byte[][] crd3dInfo;		//3D座標情報

	public PAGID_MNG_DL_RTE_DATA()
	{
		// A new instance holds no data; callers must check each field for null before use.
		try
		{
			paramInfo = null;
			passInfo = null;
			carInfo = null;
			fuelCond = null;
			linkData = null;
			rteVer = null;
			rteAdfLink = null;
			rteData = null;
			rteGuide = null;
			rteToll = null;
			sapaInfo = null;
			rteJam = null;
			rteJamDetail = null;
			rteReg = null;
			rteRegDetail = null;
			jamPoints = null;//経由道路点列渋滞情報
			regPoints = null;//車線減少点列にかかる車線情報
			stopSections = null;   // 一旦停止区間(ノード欠落用)
			railSections = null;   // 鉄道区間(ノード欠落用)
		    tunnelSections = null;// トンネル区間(ノード欠落用)
		    speedSections = null;// ダイナミック区間速度制限(ノード重なり用)
		    zone30Sections = null;// zone30区間速度制限(ノード重なり用)
			staticReg = null;//車線減少区間

		    crd3dInfo = null;
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}
}
