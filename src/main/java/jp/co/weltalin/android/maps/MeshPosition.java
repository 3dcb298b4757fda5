/*
 * Identifies one map grid cell by x index, y index and scale, with its world bounds; the x index
 * is kept both raw and as mapped by CoordinateManager.meshX.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.maps.graphics.GRectD;

public class MeshPosition {
	public int mIdX = 999999999;
	public int mRawIdX = 999999999;	    // 全世界のワールド座標の内、ループ処理後の座標かループ補正施していない座標のかの違い
	public int mIdY = 999999999;
	public int mScale = 1;

	public GRectD mRect = new GRectD();

	public MeshPosition() {
	}

    public MeshPosition(int idX, int idY, int scale, GRectD rect){
        mRawIdX = idX;
		this.mIdX = CoordinateManager.meshX(idX, scale);
        this.mIdY = idY;
        mScale = scale;
		this.mRect = rect;
	}

    public void copyTo(MeshPosition pos){
        pos.mIdX = this.mIdX;
        pos.mRawIdX = this.mRawIdX;
        pos.mIdY = this.mIdY;
        pos.mScale = this.mScale;
        this.mRect.copyTo(pos.mRect);
    }

	/**
	 * Compares the mapped x index, y index and scale only; the raw x index and the bounds play no
	 * part.
	 */
	public boolean isSame(MeshPosition mp){
		return (mp.mIdX == mIdX && mp.mIdY == mIdY && mp.mScale == mScale);
	}
		
	@Override
	public String toString(){
		return "scale:" + mScale + " idX:" + mIdX + " idY:" + mIdY;
	}

	public void release(){
		mRect = null;
	}
}
