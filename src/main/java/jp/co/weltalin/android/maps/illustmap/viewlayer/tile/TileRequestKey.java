/*
 * Value key that identifies a tile by x, y, z, tile size and map id. equals and hashCode both use
 * all five fields, so keys built separately from the same values find the same map entry. A null
 * map id hashes to 0 and equals only another null map id.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

public class TileRequestKey {
    private int x;
    private int y;
    private int z;
    private int tileSize;
    private String mapId;
    
    public TileRequestKey(int x, int y, int z, int tileSize, String mapId){
        this.x = x;
        this.y = y;
        this.z = z;
        this.tileSize = tileSize;
        this.mapId = mapId;
    }

    @Override
    public int hashCode(){
        
        // Standard 31-multiplier combination, applied in order: map id, size, x, y, z.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mapId == null) ? 0 : mapId.hashCode());
        result = prime * result + tileSize;
        result = prime * result + this.x;
        result = prime * result + this.y;
        result = prime * result + this.z;
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class must match, so a subclass instance is never equal to a base instance.
        if (getClass() != obj.getClass())
            return false;
        TileRequestKey other = (TileRequestKey) obj;
        if (mapId == null) {
            if (other.mapId != null)
                return false;
        } else if (!mapId.equals(other.mapId))
            return false;
        if (tileSize != other.tileSize)
            return false;
        if(this.x != other.x)
            return false;
        if(this.y != other.y)
            return false;
        if(this.z != other.z)
            return false;
        return true;
    }


}
