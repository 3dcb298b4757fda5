package jp.co.weltalin.android.maps.data.triangulate;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * The ears that DoubleTriangulate cuts off a polygon, in the order cut: each a diagonal from start
 * to end with the clipped vertex.
 */
public class DoubleDiagonalSet {
	private final ArrayList<DoubleEdge> mDiagonals = new ArrayList<DoubleEdge>();

	public void addDiagonal(DoublePoint start, DoublePoint end, DoublePoint cutoff) {
		mDiagonals.add(new DoubleEdge(start, end, cutoff));
	}

	public int getSize() {
		return mDiagonals.size();
	}

	public DoubleEdge getDiagonal(int index) {
		return mDiagonals.get(index);
	}
}
