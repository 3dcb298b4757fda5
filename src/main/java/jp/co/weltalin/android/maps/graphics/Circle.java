/*
 * Models a circle or fan-shaped sector in map coordinates and tests it against rectangles, other
 * circles and polygon edges. hitCheck picks its test from mode: checkCircle for circle mode, and
 * checkFan for fan mode. checkFan also needs the arc end points p1 and p2, which only the
 * five-argument setCircle computes. org_x/org_y hold an origin that calcOrigin snaps to a multiple
 * of 1,000,000. setLowResoCircle rescales a base circle and then recomputes that origin.
 */
package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.data.Point;

public class Circle extends GClip {
	public final static byte HITCHECKMODE_CIRCLE = 1;
	public final static byte HITCHECKMODE_FAN = 2;

	/**
	 * Any value other than the two constants makes hitCheck return false.
	 */
	private int mode = HITCHECKMODE_CIRCLE;

	private Point p1 = new Point();
	private Point p2 = new Point();

	private double org_x;
	private double org_y;
	protected double center_x;
	protected double center_y;
	protected double r;

	private double angle;

	public Circle() {
		center_x = 0.0f;
		center_y = 0.0f;
		r = 0.0f;
		return;
	}

	public Circle(double center_x, double center_y, double r) {
		setCircle(center_x, center_y, r);
		return;
	}

	public Circle(double center_x, double center_y, double r, double angle, double dental, int unitNum) {
		super();
		setCircle(center_x, center_y, r, angle, dental);
		return;
	}

	public void setCircle(double center_x, double center_y, double r) {
		this.center_x = center_x;
		this.center_y = center_y;
		this.r = r;
		return;
	}

	public void setCircle(double center_x, double center_y, double r, double angle, double dental) {
		setCircle(center_x, center_y, r);

		// Since 180 * 0.5 is 90, the end points sit at 90 - angle ± dental/2 degrees. For example,
		// angle 0 and dental 60 put p1 at 120 and p2 at 60 degrees.
		p1 = createOnCircle(center_x, center_y, r, 180 * 0.5f - angle + dental * 0.5f);
		p2 = createOnCircle(center_x, center_y, r, 180 * 0.5f - angle - dental * 0.5f);

		return;
	}

	public void setOrigin(double org_x, double org_y) {
		this.org_x = org_x;
		this.org_y = org_y;
	}

	public void calcOrigin() {
		// The cast truncates toward zero, so a center_x of 2,345,678 gives an org_x of 2,000,000.
		int tmp_x = (int) (center_x / 1000000.0);
		int tmp_y = (int) (center_y / 1000000.0);

		org_x = tmp_x * 1000000;
		org_y = tmp_y * 1000000;
	}

	public void setLowResoCircle(Circle base, int z_b) {
		// Center and radius are both scaled by SCALE_RATE^z_b, so a z_b of 0 copies the geometry
		// unchanged.
		double n = Math.pow(Conf.SCALE_RATE, z_b);
		center_x = base.center_x * n;
		center_y = base.center_y * n;
		r = base.r * n;

		calcOrigin();
	}

	public void translate(double tr_x, double tr_y) {
		center_x += tr_x;
		center_y += tr_y;
		return;
	}

	public void cloneFrom(Circle src) {
		mode = src.mode;
		center_x = src.center_x;
		center_y = src.center_y;
		r = src.r;
		angle = src.angle;
		p1.cloneFrom(src.p1);
		p2.cloneFrom(src.p2);
		org_x = src.org_x;
		org_y = src.org_y;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private static Point createOnCircle(double center_x, double center_y, double r, double angle) {
		double x = center_x;
		double y = center_y;

		x += r * Math.cos(Math.toRadians(angle));
		y += r * Math.sin(Math.toRadians(angle));

		return new Point(x, y);
	}

	public double getCenterX() {
		return center_x;
	}

	public double getCenterY() {
		return center_y;
	}

	public double getR() {
		return r;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getAngle() {
		return angle;
	}

	public double getOrgX() {
		return org_x;
	}

	public double getOrgY() {
		return org_y;
	}

	@Override
	public boolean internalHitCheck(GRectD rect) {
		return hitCheck(rect);
	}

	@Override
	public boolean intersect(GRectD rect) {
		return hitCheck(rect);
	}

	@Override
	public boolean hitCheck(GRectD rect) {
		boolean out = false;
		switch (mode) {
		case HITCHECKMODE_CIRCLE:
			out = checkCircle(rect);
			break;
		case HITCHECKMODE_FAN:
			out = checkFan(rect);
			break;
		default:
			break;
		}
		return out;
	}

	/**
	 * Handles a circle whose x span crosses 0 or WOLRD_MAX[zoom]. If either rect x edge falls in
	 * the circle's span on either side of that seam, only a strict y test on the rect's top or
	 * bottom edge decides. Otherwise it falls back to checkCircle.
	 */
	public boolean hitCheckIDL(GRectD rect, int zoom) {
		double left = rect.min_x;
		double right = rect.max_x;
		double circle_left = center_x - r;
		double circle_right = center_x + r;
		double world_max = CoordinateManager.WOLRD_MAX[zoom];

		if (circle_left < 0) {
			if (left < circle_right && left >= 0 || left <= world_max && left > world_max + circle_left || right < circle_right && right >= 0 || right <= world_max && right > world_max + circle_left) {
				return rect.min_y < center_y + r && rect.min_y > center_y - r || rect.max_y < center_y + r && rect.max_y > center_y - r;
			}
		} else if (circle_right > world_max) {
			if (left < circle_right - world_max && left >= 0 || left <= world_max && left > circle_left || right < circle_right - world_max && right >= 0 || right <= world_max && right > circle_left) {
				return rect.min_y < center_y + r && rect.min_y > center_y - r || rect.max_y < center_y + r && rect.max_y > center_y - r;
			}
		}

		return checkCircle(rect);
	}

	protected boolean checkCircle(GRectD rect) {
		double c_x = center_x;
		double c_y = center_y;
		double l = rect.min_x;
		double t = rect.min_y;
		double r = rect.max_x;
		double b = rect.max_y;

		// When the center is inside the rect's x or y span, a bounding-box test against this.r
		// decides. The local r is the rect's right edge, not the radius.
		if (l < c_x && c_x < r || t < c_y && c_y < b)

		{
			if (c_x + this.r < l || c_y + this.r < t || r < c_x - this.r || b < c_y - this.r) {
				return false;
			}

			return true;
		}

		// half the rectangle's size, used to pick the nearest corner
		double cx = (r - l) / 2.0f;
		double cy = (b - t) / 2.0f;
		// cx and cy are reused as the offset to the corner nearest the center. For a rect from 0
		// to 10 with center x 15, 15 < 5 fails, so cx = 10 - 15 = -5. A corner exactly on the
		// circle counts as a miss.
		cx = (c_x < cx + l) ? l - c_x : r - c_x;
		cy = (c_y < cy + t) ? t - c_y : b - c_y;

		return cx * cx + cy * cy < this.r * this.r ? true : false;
	}

	private boolean checkFan(GRectD rect) {
		// With the center inside a span, this branch returns true only when some corner passes
		// inCheck, after the bounding reject. Outside both spans, the nearest corner must be
		// within r and pass inCheck.
		if (rect.getMinX() < center_x && center_x < rect.getMaxX() || rect.getMinY() < center_y && center_y < rect.getMaxY()) {
			if (center_x + r < rect.getMinX() || center_y + r < rect.getMinY() || rect.getMaxX() < center_x - r || rect.getMaxY() < center_y - r) {
				return false;
			} else if (inCheck(center_x, center_y, rect.getMinX(), rect.getMinY(), p1, p2) || inCheck(center_x, center_y, rect.getMinX(), rect.getMaxY(), p1, p2) || inCheck(center_x, center_y, rect.getMaxX(), rect.getMinY(), p1, p2) || inCheck(center_x, center_y, rect.getMaxX(), rect.getMaxY(), p1, p2)) {
				return true;
			} else {
				return false;
			}
		}

		double basePointX;
		double basePointY;
		if (center_x < rect.getMinX() + (rect.getMaxX() - rect.getMinX()) / 2.0f) {
			basePointX = rect.getMinX();
		} else {
			basePointX = rect.getMaxX();
		}
		if (center_y < rect.getMinY() + (rect.getMaxY() - rect.getMinY()) / 2.0f) {
			basePointY = rect.getMinY();
		} else {
			basePointY = rect.getMaxY();
		}

		if (distance(center_x, center_y, basePointX, basePointY) < r) {
			if (inCheck(center_x, center_y, basePointX, basePointY, p1, p2)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * The test passes when A is on the positive cross side of the ray from the center through
	 * (p,q) and B is on the negative side. With the center at the origin, A at 120 degrees, B at
	 * 60 degrees and the point at (0,1), this gives 0.5 and -0.5, so the result is true.
	 */
	private final static boolean inCheck(double s, double t, double p, double q, Point A, Point B) {
		double tmpA = cross(s, t, p, q, A.x, A.y);
		double tmpB = cross(s, t, p, q, B.x, B.y);
		if (tmpA > 0 && tmpB < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Z component of (p-s,q-t) × (e-s,f-t); it is zero when the three points are collinear.
	 */
	private final static double cross(double s, double t, double p, double q, double e, double f) {
		return ((p - s) * (f - t) - (q - t) * (e - s));
	}

	public static double distance(double x0, double y0, double x1, double y1) {
		return Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
	}

	@Override
	public String toString() {
		return "Circle [mode=" + mode + ", org_x=" + org_x + ", org_y=" + org_y + ", center_x=" + center_x + ", center_y=" + center_y + ", r=" + r + "]";
	}

	/**
	 * The test is strict, so touching circles count as a hit. For example, radii 3 and 2 with
	 * centers 5 apart give true.
	 */
	public boolean hitCheck(Circle clip) {
		double centerDistance = Math.hypot(center_x - clip.center_x, center_y - clip.center_y);
		if (centerDistance > r + clip.r) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * v holds num floats as x,y pairs. Each vertex i1 is paired with the previous one, i2,
	 * starting from the last vertex so the ring closes. Edges of zero length, and edges with an
	 * end point on the center, are skipped. The result is a default-constructed DoublePoint, or
	 * null when no edge is within r.
	 */
	public DoublePoint getHitPoint(float[] v, int num, double offsetX, double offsetY) {
		double x1, y1, x2, y2;
		int i2 = 0;

		i2 = num / 2 - 1;
		for (int i1 = 0; i1 < num / 2; ++i1) {

			x1 = (double) (v[2 * i1]) + offsetX;
			y1 = (double) (v[2 * i1 + 1]) + offsetY;
			x2 = (double) (v[2 * i2]) + offsetX;
			y2 = (double) (v[2 * i2 + 1]) + offsetY;

			float edge = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
			if (edge == 0) {
				i2 = i1;
				continue;
			}
			float a = (float) Math.sqrt((x1 - center_x) * (x1 - center_x) + (y1 - center_y) * (y1 - center_y));
			if (a == 0) {
				i2 = i1;
				continue;
			}
			float b = (float) Math.sqrt((center_x - x2) * (center_x - x2) + (center_y - y2) * (center_y - y2));

			if (b == 0) {
				i2 = i1;
				continue;
			}

			// A is the angle at the second vertex and B the angle at the first. If either is
			// obtuse or NaN, the center projects outside the segment and the edge is skipped.
			// Otherwise a·sin(B) is the distance from the center to the edge.
			float A = radOftriangle(a, b, edge);

			if (Float.isNaN(A) || A > Math.PI / 2f) {
				i2 = i1;
				continue;
			}

			float B = radOftriangle(b, edge, a);

			if (Float.isNaN(B) || B > Math.PI / 2f) {
				i2 = i1;
				continue;
			}

			float vertHeight = (float) (a * Math.sin(B));

			if (vertHeight > r || vertHeight > Float.MAX_VALUE) {
				i2 = i1;
				continue;
			} else {
				return new DoublePoint();
			}
		}
		return null;

	}

	/**
	 * Law of cosines gives the angle opposite a, in radians; a = b = c = 1 gives π/3. The result
	 * is 0 when b or c is 0.
	 */
	private float radOftriangle(float a, float b, float c) {
		if (b == 0 || c == 0)
			return 0f;

		return (float) Math.acos((b * b + c * c - a * a) / (2f * b * c));
	}
}
