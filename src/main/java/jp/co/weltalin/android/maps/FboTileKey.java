/*
 * Value key for a tile, made of its x and y index and its tile size. equals and hashCode use
 * exactly these three fields, so keys built from the same numbers match in hash maps and sets.
 */
package jp.co.weltalin.android.maps;

public class FboTileKey {
	private int x = 0;
	private int y = 0;
	private int tileSize = 0;

	public FboTileKey(int x, int y, int tileSize) {
		this.x = x;
		this.y = y;
		this.tileSize = tileSize;
	}

	@Override
	public int hashCode() {
		// Example: x 1, y 2, tileSize 256 gives ((31+256)*31+1)*31+2 = 275840.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ tileSize;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FboTileKey other = (FboTileKey) obj;
		if (tileSize != other.tileSize)
			return false;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FboTileKey:").append(x).append(" ").append(y).append(" size:").append(tileSize);
		return sb.toString();
	}

}
