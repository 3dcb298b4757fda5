package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** Which of the server addresses the wrapper needs have been set. */
public class GuidancePoint {
	public boolean routeRequestSet = false;
	public boolean routeTrafficUrlSet = false;
	public boolean trafficUrlSet = false;
	public boolean vicsRequestSet = false;
	public boolean guidanceDataSet = false;
	public boolean illustSet = false;
	public boolean adfLinkSet = false;
	public boolean dataRequestSet = false;
	public boolean dataVersionSet = false;
	public boolean probeSet = false;

	public boolean allUrlsSet() {
		return routeRequestSet && routeTrafficUrlSet && trafficUrlSet && vicsRequestSet && guidanceDataSet
				&& illustSet && adfLinkSet && dataRequestSet && dataVersionSet && probeSet;
	}
}
