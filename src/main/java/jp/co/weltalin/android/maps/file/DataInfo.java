/*
 * Holds one pending tile save: its own copy of the payload plus a key of filetype, x, y and
 * z_or_scale. Equality and hash use only that key, so sets hold one request per tile.
 */
package jp.co.weltalin.android.maps.file;

public class DataInfo {

	public byte filetype;
	public int x;
	public int y;
	public int z_or_scale;

	public int size;
	public byte[] buf;

	private String mHashCode;

	public DataInfo(byte[] buf, int size, int x, int y, int z_or_scale, byte filetype) {
		this.size = size;
		this.buf = new byte[this.size];
		// buf must hold at least size bytes, or arraycopy throws.
		System.arraycopy(buf, 0, this.buf, 0, this.size);
		this.x = x;
		this.y = y;
		this.z_or_scale = z_or_scale;
		this.filetype = filetype;

		// For example, filetype 1, x 3, y 4, z_or_scale 5 gives "1_3_4_5". It uses the same fields
		// as equals, so the two stay consistent.
		mHashCode = String.format("%d_%d_%d_%d", this.filetype, this.x, this.y, this.z_or_scale);
    }

	@Override
	public int hashCode() {
		return mHashCode.hashCode();
    }

	/**
	 * Equality compares filetype, x, y and z_or_scale.
	 */
	@Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DataInfo other = (DataInfo) obj;
        if (filetype != other.filetype) {
            return false;
        } else if (x != other.x) {
            return false;
        } else if (y != other.y) {
            return false;
        } else if (z_or_scale != other.z_or_scale) {
            return false;
        }
        return true;
    }
}
