/*
 * Orders figures by mFigureGroupPriority, highest first, so a sort puts priority 5 before 2; equal
 * priorities compare as 0. The stored group is not read.
 */
package jp.co.weltalin.android.maps.figure;

import java.util.Comparator;

public class FigurePriorityComparator implements Comparator<FigureObject> {

	final FigureGroup group;
	
	public FigurePriorityComparator(FigureGroup group) {
		super();
		this.group = group;
	}

	@Override
	public int compare(FigureObject o1, FigureObject o2) {
		if( o1.mFigureGroupPriority == o2.mFigureGroupPriority ){
			return 0;
		}else if(o1.mFigureGroupPriority > o2.mFigureGroupPriority){
			return -1;
		}else{
			return 1;
		}
	}

}
