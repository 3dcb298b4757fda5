/*
 * Identifies one 100x100-cell area of the yta flag table by its owning manager plus x, y and zoom,
 * and hashCode and equals both use exactly these four values, so two keys built from the same
 * manager and coordinates find the same entry in a HashMap.
 */
package jp.co.weltalin.android.maps;

/**
 * yta用の領域キー
 */
class YtaKey {
    /** YTAリストマネージャー */
    final YtaListManager owner;

    /** エリアのマップのX座標 */
    private int          x;

    /** エリアのマップのY座標 */
    private int          y;

    /** ズームレベル */
    private int          z;

    /**
     * エリアのXY座標及びズームレベルを元にユニークなキーを作成する
     */
    public YtaKey(YtaListManager owner, int x, int y, int z) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Uses the usual multiply-by-31 fold, with the owner's hashCode folded in first, then x, y and
     * z.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + getOuterType().hashCode();
        result = prime * result + x;
        result = prime * result + y;
        result = prime * result + z;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        YtaKey other = (YtaKey) obj;
        // The owner is compared with equals before the coordinates, so keys from different
        // managers never match even when x, y and z agree.
        if (!getOuterType().equals(other.getOuterType())) {
            return false;
        }
        if (x != other.x) {
            return false;
        }
        if (y != other.y) {
            return false;
        }
        if (z != other.z) {
            return false;
        }
        return true;
    }

    private YtaListManager getOuterType() {
        return owner;
    }

}
