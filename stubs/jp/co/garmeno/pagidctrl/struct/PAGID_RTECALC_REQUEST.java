package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_RTECALC_REQUEST): a route request as the
 * navigation wrapper fills it; its six route conditions are there to be filled.
 */

public class PAGID_RTECALC_REQUEST {
    public PAGID_RTECALC_POINT startPoint;
    public PAGID_RTECALC_POINT goalPoint;
    public double direction;
    public int condition;
    public String[] conditionStr = new String[6];
    public int carType;
    public int timeKind;
    public long baseTime;
    public int useMultipleRoute;
    public int useSmartIC;
    public int ADFEnable;
    public int jamEnable;
    public int regEnable;
    public int linkEnable;
    public int trfSource;
    public int trfReg;
    public int routeJamSource;
    public int routeRegSource;
    public int infoJam;
    public int intervalSec;
    public String ext_reg;
}
