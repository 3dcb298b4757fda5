/*
 * Identifies a tile request by position, zoom, tile size, map type, style, seamless string and
 * color config, so that equal requests can share one map entry. Equality and hashing use only
 * those eight values. The decode pair and the unlimited X value are set later and change neither,
 * so setting them does not move a key inside a hash map.
 */
package jp.co.weltalin.android.maps.viewlayer.tile;

public class TileRequestKey {

    private int x;
    private int y;
    /**
     * Decode coordinates are filled only through setDecodeId after construction and stay 0 until
     * then.
     */
    private int decode_x;
    private int decode_y;
    private int z;
    private int tileSize;
    private int mapType;
    private String style;
    private String seamless;
    private int colorConfig;
    /**
     * The constructor does not set this; it stays 0 until setUnlimitedX is called.
     */
    private int mUnlimitedX;
    
    public int getUnlimitedX() {
        return mUnlimitedX;
    }

    public void setUnlimitedX(int param) {
        mUnlimitedX = param;
    }
    
    public TileRequestKey(final int x, final int y, final int z, final int tileSize, final int mapType, final String style,
            final String seamless, final int colorConfig) {
        super();
        this.x = x;
        this.y = y;
        this.z = z;
        this.tileSize = tileSize;
        this.mapType = mapType;
        this.style = style;
        this.seamless = seamless;
        this.colorConfig = colorConfig;
    }
    
    @Override
    public int hashCode() {
        // Folds in the same eight fields that equals compares, in a fixed order, so equal keys
        // give equal hashes; a null style or seamless adds 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + mapType;
        result = prime * result + ((seamless == null) ? 0 : seamless.hashCode());
        result = prime * result + ((style == null) ? 0 : style.hashCode());
        result = prime * result + tileSize;
        result = prime * result + x;
        result = prime * result + y;
        result = prime * result + z;
        result = prime * result + colorConfig;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain key even when
        // every field matches.
        if (getClass() != obj.getClass())
            return false;
        TileRequestKey other = (TileRequestKey) obj;
        if (mapType != other.mapType)
            return false;
        if (seamless == null) {
            if (other.seamless != null)
                return false;
        }
        else if (!seamless.equals(other.seamless))
            return false;
        if (style == null) {
            if (other.style != null)
                return false;
        }
        else if (!style.equals(other.style))
            return false;
        if (tileSize != other.tileSize)
            return false;
        if (x != other.x)
            return false;
        if (y != other.y)
            return false;
        if (z != other.z)
            return false;
        if (colorConfig != other.colorConfig)
            return false;
        return true;
    }
    
    public void setDecodeId(int decode_x, int decode_y) {
        this.decode_x = decode_x;
        this.decode_y = decode_y;
    }

    public int getX() {
        return x;
    }
    
    public int getDecode_x() {
        return decode_x;
    }

    public int getY() {
        return y;
    }
    
    public int getDecode_y() {
        return decode_y;
    }

    public int getZ() {
        return z;
    }
    
    public int getMapType() {
        return mapType;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public String toString() {
        // Prints only position and zoom, so two unequal keys can print the same text.
        return "x=" + x + " y=" + y + " z=" + z;
    }
}
