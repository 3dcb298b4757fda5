package jp.co.weltalin.android.maps.graphics;

/**
 * A 4x4 matrix in double precision, stored column-major like GMatrix (translation in entries 12
 * to 14).
 */
public class GMatrixD {
	public double[] matrix = new double[16];

	public GMatrixD() {
		identity();
	}

	public void identity() {
		for (int i = 0; i < 16; i++) {
			this.matrix[i] = (i % 5 == 0) ? 1.0 : 0.0;
		}
	}

	public void copyFrom(GMatrixD matrix) {
		System.arraycopy(matrix.matrix, 0, this.matrix, 0, matrix.matrix.length);
	}

	/**
	 * Rotates by a degrees around the axis (x, y, z), applied before the existing transform (as
	 * GMatrix.rotate does).
	 */
	public void rotate(double x, double y, double z, double a) {
		double len = Math.sqrt(x * x + y * y + z * z);
		if (len == 0) {
			return;
		}
		x /= len;
		y /= len;
		z /= len;
		double rad = Math.toRadians(a);
		double s = Math.sin(rad);
		double c = Math.cos(rad);
		double nc = 1.0 - c;
		double[] r = {
				x * x * nc + c, y * x * nc + z * s, x * z * nc - y * s, 0,
				x * y * nc - z * s, y * y * nc + c, y * z * nc + x * s, 0,
				x * z * nc + y * s, y * z * nc - x * s, z * z * nc + c, 0,
				0, 0, 0, 1 };
		double[] out = new double[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				double v = 0;
				for (int k = 0; k < 4; k++) {
					v += this.matrix[k * 4 + row] * r[col * 4 + k];
				}
				out[col * 4 + row] = v;
			}
		}
		this.matrix = out;
	}

	/**
	 * Adds straight into the translation column, as GMatrix.translate does.
	 */
	public void translate(double x, double y, double z) {
		this.matrix[12] += x;
		this.matrix[13] += y;
		this.matrix[14] += z;
	}

	public GVector3D transformPoint(double x, double y, double z, GVector3D p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y + this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y + this.matrix[9] * z + this.matrix[13];
		p.z = this.matrix[2] * x + this.matrix[6] * y + this.matrix[10] * z + this.matrix[14];
		return p;
	}
}
