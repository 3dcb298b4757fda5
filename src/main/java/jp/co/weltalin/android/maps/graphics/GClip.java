/*
 * Base for clip shapes tested against a double-precision rectangle.
 */
package jp.co.weltalin.android.maps.graphics;

public abstract class GClip {

	public abstract boolean internalHitCheck(GRectD rect);

	public abstract boolean intersect(GRectD rect);

	public abstract boolean hitCheck(GRectD rect);

}
