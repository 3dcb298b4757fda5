/*
 * Sets the draw order for the 3D view: non-billboards before billboards, then line notations
 * before others, then larger z difference first, then non-forced before forced-show. run()
 * computes every z difference in the same pass before this sort.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import java.util.Comparator;

import jp.co.weltalin.android.maps.data.Notation;

class View3dSortComparator implements Comparator<Notation> {
	private static int NSOrderedAscending = -1;
	private static int NSOrderedDescending = 1;
	private static int NSOrderedSame = 0;
	@Override
	public int compare(Notation comp1, Notation comp2) {
		if (comp1.isBillboard() == false && comp2.isBillboard() == true) {
			return NSOrderedAscending;
		} else if (comp1.isBillboard() == true && comp2.isBillboard() == false) {
			return NSOrderedDescending;
		} else if (comp1.isLineNotation() == true && comp2.isLineNotation() == false) {
			return NSOrderedAscending;
		} else if (comp1.isLineNotation() == false && comp2.isLineNotation() == true) {
			return NSOrderedDescending;
		} else if (comp1.get_zdiff() > comp2.get_zdiff()) {
			return NSOrderedAscending;	
		} else if (comp2.get_zdiff() > comp1.get_zdiff()) {
			return NSOrderedDescending;
		} else if (comp1.isForcedShow() == false && comp2.isForcedShow() == true) {
			return NSOrderedAscending;
		} else if (comp1.isForcedShow() == true && comp2.isForcedShow() == false) {
			return NSOrderedDescending;
		} else {
			return NSOrderedSame;
		}
	}

}
