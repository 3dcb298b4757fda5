/*
 * Plain holder of a tile's grid index, level and world scale, origin and distance from centre,
 * filled by its constructor and read through public fields.
 */
package jp.co.weltalin.android.maps;

/**
 * FboTileの座標指示用構造体
 */
public class FboTilePositions{
	public int mIdX, mIdY;
	public int mLevelScale = 0, mWorldScale = 0;
	public double mOrgX,mOrgY,mCenterDist; 
	
	public FboTilePositions(int x, int y, int level,int scale, double orgx, double orgy, double dist) {
		mIdX =x;
		mIdY=y;
		mLevelScale = level;
		mWorldScale=scale;
		mOrgX = orgx;
		mOrgY=orgy;
		mCenterDist = dist;
	}
}
