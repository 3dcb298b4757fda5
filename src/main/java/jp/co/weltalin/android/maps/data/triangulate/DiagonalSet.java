package jp.co.weltalin.android.maps.data.triangulate;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.data.Point;

/**
 * The ears that Triangulate cuts off a polygon, in the order cut: each a diagonal from start to
 * end with the clipped vertex.
 */
public class DiagonalSet {
	private final ArrayList<Edge> mDiagonals = new ArrayList<Edge>();

	public void addDiagonal(Point start, Point end, Point cutoff) {
		mDiagonals.add(new Edge(start, end, cutoff));
	}

	public int getSize() {
		return mDiagonals.size();
	}

	public Edge getDiagonal(int index) {
		return mDiagonals.get(index);
	}
}
