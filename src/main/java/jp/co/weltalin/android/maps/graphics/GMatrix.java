/*
 * Holds a 4x4 matrix as 16 floats in the column-major layout that android.opengl.Matrix uses, so
 * the entry at row r, column c sits at index c*4+r and the translation sits at indices 12-14. Most
 * methods pass the array to android.opengl.Matrix and change it in place. The temp array is a
 * scratch buffer, so inversion and the two-argument-free multiplies never use one array as both
 * input and output. The transformPoint overloads apply the matrix to a point with w=1 and write
 * the result into an object the caller supplies. Angle, pitch and scale can be read back from the
 * upper 3x3.
 */
package jp.co.weltalin.android.maps.graphics;

import android.opengl.Matrix;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;

public class GMatrix {
	/**
	 * multiply(GMatrix) swaps this reference with temp, so an alias taken from this field before
	 * that call no longer reflects the matrix afterwards.
	 */
	public float[] matrix = new float[16];
	private float[] temp = new float[16];

	public GMatrix() {
		identity();
	}
	
	/**
	 * The field initializer has already allocated the array, so copyFrom only fills it and never
	 * shares the source array.
	 */
	public GMatrix(GMatrix matrix) {
		copyFrom(matrix);
	}
	
	public void copyFrom(GMatrix matrix) {
		System.arraycopy(matrix.matrix, 0, this.matrix, 0, matrix.matrix.length);
	}

	public void identity() {
		Matrix.setIdentityM(this.matrix, 0);
	}

	/**
	 * The angle a is in degrees. rotateM computes this * R, so points are rotated before the
	 * existing transform is applied.
	 */
	public void rotate(float x, float y, float z, float a) {
		Matrix.rotateM(this.matrix, 0, a, x, y, z);
	}

	/**
	 * The offset is added straight into the translation column. When the bottom row is (0,0,0,1),
	 * this equals T * this, so the offset is applied after the existing transform, unlike rotate.
	 */
	public void translate(float x, float y, float z) {
		this.matrix[12] += x;
		this.matrix[13] += y;
		this.matrix[14] += z;
	}

	/**
	 * invertM must not read and write the same array, so the current values are copied to temp
	 * first. The result is true only when an inverse was found.
	 */
	public boolean invert() {
		System.arraycopy(this.matrix, 0, this.temp, 0, this.matrix.length);
		return Matrix.invertM(this.matrix, 0, this.temp, 0);
	}
	
	/**
	 * The inverse goes into out and this keeps its values. Because the source is read from temp,
	 * out may be this.
	 */
	public boolean invert(GMatrix out) {
		System.arraycopy(this.matrix, 0, this.temp, 0, this.matrix.length);
		return Matrix.invertM(out.matrix, 0, this.temp, 0);
	}

	/**
	 * Computes this * m into temp, then swaps the arrays so no copy is needed. m may be this,
	 * because the result array is separate from both inputs.
	 */
	public void multiply(GMatrix m) {
		Matrix.setIdentityM(this.temp, 0);
		Matrix.multiplyMM(this.temp, 0, this.matrix, 0, m.matrix, 0);
		float[] swap = this.matrix;
		this.matrix = this.temp;
		this.temp = swap;
	}

	/**
	 * Computes m * this and copies it back instead of swapping, so the matrix reference stays the
	 * same.
	 */
	public void multiplyLeft(GMatrix m) {
		Matrix.multiplyMM(this.temp, 0, m.matrix, 0, this.matrix, 0);
		System.arraycopy(this.temp, 0, this.matrix, 0, this.matrix.length);
	}
	
	public void multiply(GMatrix m1, GMatrix m2) {
		Matrix.multiplyMM(this.matrix, 0, m1.matrix, 0, m2.matrix, 0);
	}

	/**
	 * Builds m1 * m2 entry by entry in plain Java: index c*4+r = sum over k of m1[k*4+r] *
	 * m2[c*4+k]. For example, index 4 (row 0, column 1) uses m2[4..7].
	 */
	public void safeMultiply(GMatrix m1, GMatrix m2) {
		this.matrix[0]  = m1.matrix[0] * m2.matrix[0] + m1.matrix[4] * m2.matrix[1] + m1.matrix[8] * m2.matrix[2] + m1.matrix[12] * m2.matrix[3];
		this.matrix[1]  = m1.matrix[1] * m2.matrix[0] + m1.matrix[5] * m2.matrix[1] + m1.matrix[9] * m2.matrix[2] + m1.matrix[13] * m2.matrix[3];
		this.matrix[2]  = m1.matrix[2] * m2.matrix[0] + m1.matrix[6] * m2.matrix[1] + m1.matrix[10] * m2.matrix[2] + m1.matrix[14] * m2.matrix[3];
		this.matrix[3]  = m1.matrix[3] * m2.matrix[0] + m1.matrix[7] * m2.matrix[1] + m1.matrix[11] * m2.matrix[2] + m1.matrix[15] * m2.matrix[3];
		this.matrix[4]  = m1.matrix[0] * m2.matrix[4] + m1.matrix[4] * m2.matrix[5] + m1.matrix[8] * m2.matrix[6] + m1.matrix[12] * m2.matrix[7];
		this.matrix[5]  = m1.matrix[1] * m2.matrix[4] + m1.matrix[5] * m2.matrix[5] + m1.matrix[9] * m2.matrix[6] + m1.matrix[13] * m2.matrix[7];
		this.matrix[6]  = m1.matrix[2] * m2.matrix[4] + m1.matrix[6] * m2.matrix[5] + m1.matrix[10] * m2.matrix[6] + m1.matrix[14] * m2.matrix[7];
		this.matrix[7]  = m1.matrix[3] * m2.matrix[4] + m1.matrix[7] * m2.matrix[5] + m1.matrix[11] * m2.matrix[6] + m1.matrix[15] * m2.matrix[7];
		this.matrix[8]  = m1.matrix[0] * m2.matrix[8] + m1.matrix[4] * m2.matrix[9] + m1.matrix[8] * m2.matrix[10] + m1.matrix[12] * m2.matrix[11];
		this.matrix[9]  = m1.matrix[1] * m2.matrix[8] + m1.matrix[5] * m2.matrix[9] + m1.matrix[9] * m2.matrix[10] + m1.matrix[13] * m2.matrix[11];
		this.matrix[10] = m1.matrix[2] * m2.matrix[8] + m1.matrix[6] * m2.matrix[9] + m1.matrix[10] * m2.matrix[10] + m1.matrix[14] * m2.matrix[11];
		this.matrix[11] = m1.matrix[3] * m2.matrix[8] + m1.matrix[7] * m2.matrix[9] + m1.matrix[11] * m2.matrix[10] + m1.matrix[15] * m2.matrix[11];
		this.matrix[12] = m1.matrix[0] * m2.matrix[12] + m1.matrix[4] * m2.matrix[13] + m1.matrix[8] * m2.matrix[14] + m1.matrix[12] * m2.matrix[15];
		this.matrix[13] = m1.matrix[1] * m2.matrix[12] + m1.matrix[5] * m2.matrix[13] + m1.matrix[9] * m2.matrix[14] + m1.matrix[13] * m2.matrix[15];
		this.matrix[14] = m1.matrix[2] * m2.matrix[12] + m1.matrix[6] * m2.matrix[13] + m1.matrix[10] * m2.matrix[14] + m1.matrix[14] * m2.matrix[15];
		this.matrix[15] = m1.matrix[3] * m2.matrix[12] + m1.matrix[7] * m2.matrix[13] + m1.matrix[11] * m2.matrix[14] + m1.matrix[15] * m2.matrix[15];
	}
	
	public GVector3 transformPoint(GVector3 input, GVector3 output) {
		return transformPoint(input.x, input.y, input.z, output);
	}
	
	public GVector3D transformPoint(GVector3D input, GVector3D output) {
		return transformPoint(input.x, input.y, input.z, output);
	}
	
	/**
	 * Only the x and y rows are evaluated. No w is computed and no perspective divide is done, so
	 * this fits affine matrices.
	 */
	public DoublePoint transformPoint(float x, float y, float z, DoublePoint p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y +this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y +this.matrix[9] * z + this.matrix[13];
		return p;
	}
	
	public FloatPoint transformPoint(float x, float y, float z, FloatPoint p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y +this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y +this.matrix[9] * z + this.matrix[13];
		return p;
	}
	
	/**
	 * Returns the full homogeneous result, including w, without dividing, so the caller can do the
	 * perspective divide.
	 */
	public GVector4 transformPoint(float x, float y, float z, GVector4 p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y + this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y + this.matrix[9] * z + this.matrix[13];
		p.z = this.matrix[2] * x + this.matrix[6] * y + this.matrix[10] * z + this.matrix[14];
		p.w = this.matrix[3] * x + this.matrix[7] * y + this.matrix[11] * z + this.matrix[15];
		return p;
	}
	
	public GVector3 transformPoint(float x, float y, float z, GVector3 p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y + this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y + this.matrix[9] * z + this.matrix[13];
		p.z = this.matrix[2] * x + this.matrix[6] * y + this.matrix[10] * z + this.matrix[14];
		return p;
	}

	/**
	 * Float entries are widened to double before multiplying, so the double inputs keep their
	 * precision through the products.
	 */
	public GVector3D transformPoint(double x, double y, double z, GVector3D p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y + this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y + this.matrix[9] * z + this.matrix[13];
		p.z = this.matrix[2] * x + this.matrix[6] * y + this.matrix[10] * z + this.matrix[14];
		return p;
	}
	
	public DoublePoint transformPoint(double x, double y, double z, DoublePoint p) {
		p.x = this.matrix[0] * x + this.matrix[4] * y + this.matrix[8] * z + this.matrix[12];
		p.y = this.matrix[1] * x + this.matrix[5] * y + this.matrix[9] * z + this.matrix[13];
		return p;
	}

	/**
	 * Appends T(x,y) * Rz(a) * T(-x,-y), a rotation about z around the pivot. With a=90 about
	 * (1,0), the point (2,0) is shifted to (1,0), rotated to (0,1) and shifted back to (1,1).
	 */
	public void RotateAt(float x, float y, float a) {
		Matrix.translateM(this.matrix, 0, x, y, 0);
		Matrix.rotateM(this.matrix, 0, a, 0, 0, 1);
		Matrix.translateM(this.matrix, 0, -x, -y, 0);
	}

	/**
	 * z keeps scale 1. With s=2 at (1,1), the point (2,1) becomes (1,0), then (2,0), then (3,1).
	 */
	public void ScaleAt(float x, float y, float s) {
		Matrix.translateM(this.matrix, 0, x, y, 0);
		Matrix.scaleM(this.matrix, 0, s, s, 1);
		Matrix.translateM(this.matrix, 0, -x, -y, 0);
	}

	/**
	 * After the z turn by a, it tilts by p degrees about the x axis, then scales x and y by s.
	 * Everything is wrapped in the same pivot translation.
	 */
	public void RotateScaleAt(float x, float y, float a, float p, float s) {
		Matrix.translateM(this.matrix, 0, x, y, 0);
		Matrix.rotateM(this.matrix, 0, a, 0, 0, 1);
		Matrix.rotateM(this.matrix, 0, p, 1, 0, 0);
		Matrix.scaleM(this.matrix, 0, s, s, 1);
		Matrix.translateM(this.matrix, 0, -x, -y, 0);
	}
	
	public void RotateScaleAt(float x, float y, float z, float a, float p, float s) {
		Matrix.translateM(this.matrix, 0, x, y, z);
		Matrix.rotateM(this.matrix, 0, a, 0, 0, 1);
		Matrix.rotateM(this.matrix, 0, p, 1, 0, 0);
		Matrix.scaleM(this.matrix, 0, s, s, 1);
		Matrix.translateM(this.matrix, 0, -x, -y, -z);
	}
	
	/**
	 * Overwrites the diagonal instead of multiplying, so any rotation or scale already in those
	 * entries is replaced.
	 */
	public void scale(float x, float y, float z) {
		this.matrix[0] = x;
		this.matrix[5] = y;
		this.matrix[10] = z;
	}

	public void cloneTo(GMatrix matrix) {
		System.arraycopy(this.matrix, 0, matrix.matrix, 0, this.matrix.length);
	}
	
	public void cloneTo(GMatrixD matrix) {
		int length = this.matrix.length;
		for(int i = 0; i < length; i++) {
			matrix.matrix[i] = this.matrix[i];
		}
	}
	
	public void setLook(float eyex, float eyey, float eyez,
            float cx, float cy, float cz,
            float upx, float upy, float upz) {
		// setLookAtM replaces every entry, so any earlier contents are discarded.
		Matrix.setLookAtM(this.matrix, 0, eyex, eyey, eyez, cx, cy, cz, upx, upy, upz);
	}
	
	/**
	 * For a pure z rotation by θ made with rotate, m[0]=cosθ and m[4]=-sinθ. After
	 * rotate(0,0,1,30) on identity, this returns -30.
	 */
	public float getAngle() {
		return (float)Math.toDegrees(Math.atan2(this.matrix[4], this.matrix[0]));
	}
	
	public float getPitch() {
		// Scales column 2 (indices 8-11) by 1/getScale(), then recovers the x tilt from m[8] and
		// m[9].
		float inv_scale = 1 / getScale();
		// Works on a clone, so this.matrix is left untouched.
		float[] matrix = this.matrix.clone();
		Matrix.scaleM(matrix, 0, 1, 1, inv_scale);
    	double a;

		a = -Math.asin(matrix[8]);
		a = Math.asin(matrix[9] / Math.cos(a));
		// asin only covers ±90°, so a negative m[10] moves the angle to the other half, π - a.
		if(matrix[10] < 0.0F) {
			a = Math.PI - a;
		}
		return (float)(a * 180 / Math.PI);
	}
	
	
	public float getScale() {
	
		float sx;

		// Takes the length of row 2's first three entries, the z parts of the three basis columns.
		// For identity the result is 1.
		sx = Matrix.length(this.matrix[2], this.matrix[6], this.matrix[10]);

		return sx;
	}
	
	public void frustum(float left, float right, float bottom, float top, float nearZ, float farZ) {
		Matrix.frustumM(matrix, 0, left, right, bottom, top, nearZ, farZ);
		// After frustumM, indices 8 and 9 are set to (l+r)/(r-l) and (t+b)/(t-b). For example,
		// left=-1 and right=3 give 2/4 = 0.5. Height is only checked when the width is nonzero.
		float rl = right - left;
		float tb = top - bottom;
		if(rl != 0)  {
			this.matrix[8] = (left + right) / rl;
			if(tb != 0) {
				this.matrix[9] = (top + bottom) / tb;
			}
		}
	}
	
	public void ortho(float left, float right, float bottom, float top, float nearZ, float farZ) {
		Matrix.orthoM(matrix, 0, left, right, bottom, top, nearZ, farZ);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each printed line is one matrix row, so the output reads transposed against the storage
		// order.
		sb.append(String.format("\n[%f,%f,%f,%f\n%f,%f,%f,%f\n%f,%f,%f,%f\n%f,%f,%f,%f]",
				matrix[0], matrix[4], matrix[8], matrix[12],
				matrix[1], matrix[5], matrix[9], matrix[13],
				matrix[2], matrix[6], matrix[10], matrix[14],
				matrix[3], matrix[7], matrix[11], matrix[15]));
		return sb.toString();
	}
}
