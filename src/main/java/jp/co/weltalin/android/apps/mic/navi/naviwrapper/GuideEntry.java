package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** A guidance point of the route summary with its kind and the length of road up to it. */
public class GuideEntry implements Cloneable {
	public int pointType = 0;
	public int segmentLength = 0;
	public boolean inTunnel = false;

	/** Shallow copy: every field is a value or an immutable string. */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
