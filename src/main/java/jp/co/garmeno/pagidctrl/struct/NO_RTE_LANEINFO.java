/*
 * Stores lane counts and one direction value per lane, and builds a new PAGuidanceInfo lane
 * structure from them on each getLaneInfo call.
 */
package jp.co.garmeno.pagidctrl.struct;

import jp.co.garmeno.pagidctrl.PAGuidanceInfo;

public class NO_RTE_LANEINFO
{
	public int leftIncreaseCnt;
	public int rightIncreaseCnt;
	public int laneCnt;
	public int[] goDir;

	public NO_RTE_LANEINFO(int laneNum)
	{
		laneCnt = laneNum;
		try
		{
			// A negative laneNum throws NegativeArraySizeException, caught here, leaving goDir
			// null while laneCnt keeps the negative value.
			goDir = new int[laneCnt];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
	}

	public PAGuidanceInfo.PAGID_GUIDEINFO_LANEINFO getLaneInfo()
	{
		// Zero or negative counts give null. Example: laneCnt 2 and goDir {5,1} give two lanes
		// with goDir 5 and 1, each with prLane 0. A goDir shorter than laneCnt throws inside the
		// loop, and the result is null.
		if(laneCnt <= 0)
		{
			return null;
		}
		PAGuidanceInfo.PAGID_GUIDEINFO_LANEINFO laneInfo = new PAGuidanceInfo.PAGID_GUIDEINFO_LANEINFO();
		try
		{
			laneInfo.laneDetail = new PAGuidanceInfo.PAGID_LANEINFO[laneCnt];
			for(int index = 0; index < laneCnt; index++)
			{
				laneInfo.laneDetail[index] = new PAGuidanceInfo.PAGID_LANEINFO();
				laneInfo.laneDetail[index].prLane = 0;
				laneInfo.laneDetail[index].goDir = goDir[index];
			}
			laneInfo.laneNum = laneCnt;
			laneInfo.leftIncreaseNum = leftIncreaseCnt;
			laneInfo.rightIncreaseNum = rightIncreaseCnt;
		}
		catch(Exception e)
		{
			laneInfo = null;
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			laneInfo = null;
			e.printStackTrace();
		}
		return laneInfo;
	}

}
