/*
 * Holds a float quaternion (x, y, z as the vector part, w as the scalar part) and supplies what is
 * needed to rotate with it: building a rotation from an axis and angle, Hamilton products,
 * conjugation, normalization, rotating vectors, converting to a 4×4 matrix and spherical
 * interpolation. Most methods write into a caller-supplied result object and return it, so callers
 * can reuse instances, while the static QuaternionRotation overloads and getVec3 allocate new
 * ones. The rotation helpers wrap a source quaternion between a rotation quaternion and its
 * conjugate, using the same product formula as mult.
 */
package jp.co.weltalin.android.maps.graphics;

public class GQuaternion {
	public float x;
	public float y;
	public float z;
	public float w;
	
	public GQuaternion(){
		identity();
	}
	
	public void identity(){
		x = y = z = 0;
		w = 1;
	}
	
	/**
	 * Also resets w to 1, unlike setXYZ and setVec3, which leave w untouched.
	 */
	public void set(float _x, float _y, float _z){
		this.x = _x;
		this.y = _y;
		this.z = _z;
		this.w = 1;
	}
	
	/**
	 * Writes the conjugate into rt, which equals the true inverse only for unit-length
	 * quaternions; rt may be this, since each component reads only its own field.
	 */
	public GQuaternion inverse(GQuaternion rt){
		rt.x = -this.x;
		rt.y = -this.y;
		rt.z = -this.z;
		rt.w = this.w;
		return rt;
	}
	
	public void setVec3(GVector3 v){
		x = v.x;
		y = v.y;
		z = v.z;
	}
	
	/**
	 * Narrows each double component to float, so precision beyond float is lost.
	 */
	public void setVec3(GVector3D v){
		x = (float)v.x;
		y = (float)v.y;
		z = (float)v.z;
	}
	
	public void toVec3(GVector3D v){
		v.x = x;
		v.y = y;
		v.z = z;
	}
	
	public GVector3 getVec3(){
		GVector3 rt = new GVector3();
		rt.set(x, y, z);
		return rt;
	}
	
	public void set(GQuaternion q){
		x = q.x;
		y = q.y;
		z = q.z;
		w = q.w;
	}
	
	public void setXYZ(float _x, float _y, float _z){
		x = _x;
		y = _y;
		z = _z;
	}
	
	/**
	 * Divides every component by the four-component length, e.g. (0,0,0,2) has norm 2 and becomes
	 * (0,0,0,1); a zero quaternion yields all zeros instead of dividing by zero, and rt may be
	 * this.
	 */
	public GQuaternion normalize(GQuaternion rt){
		double norm;
		norm = Math.sqrt(x*x + y*y + z*z + w*w);
		if(norm == 0.0){
			rt.x = rt.y = rt.z = rt.w = 0.0f;
		}else{
			norm = 1.0/norm;
			rt.x = (float)(x * norm);
			rt.y = (float)(y * norm);
			rt.z = (float)(z * norm);
			rt.w = (float)(w * norm);
		}
		return rt;
	}
	
	/**
	 * Returns a new pls·src·npls, where pls is (sin(rad/2)·axis, cos(rad/2)) and npls is its
	 * conjugate, so src is rotated by rad about the vector part of axis and itself left unchanged;
	 * the axis is used as given, so it must be unit length for a pure rotation.
	 */
	public static GQuaternion QuaternionRotation(float rad, GQuaternion axis, GQuaternion src){
		GQuaternion npls = new GQuaternion();
		npls.x = -(float)(axis.x * Math.sin(rad/2));
		npls.y = -(float)(axis.y * Math.sin(rad/2));
		npls.z = -(float)(axis.z * Math.sin(rad/2));
		npls.w = (float) Math.cos(rad/2);
		
		GQuaternion pls = new GQuaternion();
		pls.x = (float)(axis.x * Math.sin(rad/2));
		pls.y = (float)(axis.y * Math.sin(rad/2));
		pls.z = (float)(axis.z * Math.sin(rad/2));
		pls.w = (float) Math.cos(rad/2);
		
		GQuaternion tmp = new GQuaternion();
		// Product order matters: src·npls is formed first, then pls multiplies it from the left.
		GQuaternion.mult(src, npls, tmp);
		
		GQuaternion rt = new GQuaternion();
		GQuaternion.mult(pls, tmp, rt);
		return rt;
	}
	
	/**
	 * Performs the same rotation as the axis-component QuaternionRotation overload, but in place
	 * with the products expanded into locals, so nothing is allocated; all four mult_ terms come
	 * from the old fields before any field is overwritten.
	 */
	public void rotateMe(float rad, float _x, float _y, float _z) {
		float npls_x = -(float)(_x * Math.sin(rad*0.5));
		float npls_y = -(float)(_y * Math.sin(rad*0.5));
		float npls_z = -(float)(_z * Math.sin(rad*0.5));
		float npls_w = (float) Math.cos(rad*0.5);
		
		float pls_x = (float)(_x * Math.sin(rad*0.5));
		float pls_y = (float)(_y * Math.sin(rad*0.5));
		float pls_z = (float)(_z * Math.sin(rad*0.5));
		float pls_w = (float) Math.cos(rad*0.5);
		
		float mult_x = this.x * npls_w + this.w*npls_x + this.y*npls_z - this.z*npls_y;
		float mult_y = this.y * npls_w + this.w*npls_y + this.z*npls_x - this.x*npls_z;
		float mult_z = this.z * npls_w + this.w*npls_z + this.x*npls_y - this.y*npls_x;
		float mult_w = npls_w * this.w - npls_x*this.x - npls_y*this.y - npls_z*this.z;
		
		x = pls_x * mult_w + pls_w*mult_x + pls_y*mult_z - pls_z*mult_y;
		y = pls_y * mult_w + pls_w*mult_y + pls_z*mult_x - pls_x*mult_z;
		z = pls_z * mult_w + pls_w*mult_z + pls_x*mult_y - pls_y*mult_x;
		w = pls_w * mult_w - pls_x*mult_x - pls_y*mult_y - pls_z*mult_z;
	}
	
	public static GQuaternion QuaternionRotation(float rad, float x, float y, float z, GQuaternion src){
		GQuaternion npls = new GQuaternion();
		npls.x = -(float)(x * Math.sin(rad/2));
		npls.y = -(float)(y * Math.sin(rad/2));
		npls.z = -(float)(z * Math.sin(rad/2));
		npls.w = (float) Math.cos(rad/2);
		
		GQuaternion pls = new GQuaternion();
		pls.x = (float)(x * Math.sin(rad/2));
		pls.y = (float)(y * Math.sin(rad/2));
		pls.z = (float)(z * Math.sin(rad/2));
		pls.w = (float) Math.cos(rad/2);
		
		GQuaternion tmp = new GQuaternion();
		GQuaternion.mult(src, npls, tmp);
		
		GQuaternion rt = new GQuaternion();
		GQuaternion.mult(pls, tmp, rt);
		return rt;
	}
	
	/**
	 * Sets this to a rotation of angle radians about (x, y, z), normalizing the axis first; a
	 * zero-length axis returns without changing anything. Example: axis (0,0,2) and angle π give
	 * len 2, axis (0,0,1) and half-angle π/2, so the result is (0, 0, 1, cos π/2 ≈ 0).
	 */
	public void rotation(float x, float y, float z, float angle){
		double  len;
		len = Math.sqrt(x*x + y*y + z*z);
		if(len == 0){
			return;
		}
		if(len != 1.0){
			len = 1.0 / len;
			x *= len;
			y *= len;
			z *= len;
		}
		float sw, sx;
		float angle2;
		angle2 = 0.5f * angle;
		sw = (float)Math.sin(angle2);
		sx = sw * x;
		this.x = sx;
		sx = sw * y;
		this.y = sx;
		sx = sw * z;
		this.z = sx;
		this.w = (float)Math.cos(angle2);
	}
	
	/**
	 * Replaces this with the Hamilton product this·src; all results go into locals before the
	 * fields change, so src may be this.
	 */
	public void mult(GQuaternion src){
		float a_src = src.w;
		float b_src = src.x;
		float c_src = src.y;
		float d_src = src.z;
		
		float dst_w, dst_x, dst_y, dst_z;
		dst_x = this.x * a_src + this.w * b_src + this.y * d_src - this.z*c_src;
		dst_y = this.y * a_src + this.w * c_src + this.z * b_src - this.x*d_src;
		dst_z = this.z * a_src + this.w * d_src + this.x * c_src - this.y*b_src;
		dst_w = this.w * a_src - this.x * b_src - this.y * c_src - this.z*d_src;
		this.x = dst_x;
		this.y = dst_y;
		this.z = dst_z;
		this.w = dst_w;
	}
	
	/**
	 * Writes src1·src2 into dst; src2 is copied into locals and all four results are computed
	 * before dst is written, so dst may be the same object as either input.
	 */
	public static void mult(GQuaternion src1, GQuaternion src2, GQuaternion dst){
		float a = src2.w;
		float b = src2.x;
		float c = src2.y;
		float d = src2.z;
		
		float dst_w, dst_x, dst_y, dst_z;
		dst_x = src1.x * a + src1.w * b + src1.y * d - src1.z*c;
		dst_y = src1.y * a + src1.w * c + src1.z * b - src1.x*d;
		dst_z = src1.z * a + src1.w * d + src1.x * c - src1.y*b;
		dst_w = src1.w * a - src1.x * b - src1.y * c - src1.z*d;
		dst.x = dst_x;
		dst.y = dst_y;
		dst.z = dst_z;
		dst.w = dst_w;
	}
	
	/**
	 * Rotates the vector src by computing conj(this)·(src, 0)·this and copying the vector part
	 * into dst, which is also returned; because inverse yields the conjugate, this is a pure
	 * rotation only when this has unit length.
	 */
	public GVector3 QuatToVec3(GVector3 src, GVector3 dst){
		GQuaternion q0, q1, q2, q3;
		q0 = new GQuaternion();
	    q1 = new GQuaternion();
	    q2 = new GQuaternion();
	    q3 = new GQuaternion();

	    // 逆クォータニオンを受け取る
	    inverse(q1);

	    q2.x = src.x;
	    q2.y = src.y;
	    q2.z = src.z;
	    q2.w = 0.0f;

	    GQuaternion.mult(q1, q2, q0);
	    GQuaternion.mult(q0, this, q3);
	    
	    dst.x = q3.x;
	    dst.y = q3.y;
	    dst.z = q3.z;

	    return dst;
	}
	
	/**
	 * Fills mat.matrix with the rotation for this quaternion; tx, ty and tz double each component,
	 * so products such as XX already hold 2·x². The array needs at least 16 entries, and this
	 * should be a unit quaternion.
	 */
	public void QuatToMatrix(GMatrix mat){
		float qx = this.x;
		float qy = this.y;
		float qz = this.z;
		float qw = this.w;
		
		float tx  = qx + qx;
		float ty  = qy + qy;
		float tz  = qz + qz;

		float XX = qx * tx;
		float XY = qx * ty;
		float XZ = qx * tz;

		float YY = qy * ty;
		float YZ = qy * tz;

		float ZZ = qz * tz;

		float WX = qw * tx;
		float WY = qw * ty;
		float WZ = qw * tz;

		// column 1
		mat.matrix[0] = 1.0f - (YY + ZZ);
		mat.matrix[1] = XY - WZ;
		mat.matrix[2] = XZ + WY;
		mat.matrix[3] = 0;

		// column 2
		mat.matrix[4] = XY + WZ;
		mat.matrix[5] = 1.0f - (XX + ZZ);
		mat.matrix[6] = YZ - WX;
		mat.matrix[7] = 0;

		// column 3
		mat.matrix[8] = XZ - WY;
		mat.matrix[9] = YZ + WX;
		mat.matrix[10] = 1.0f - (XX + YY);
		mat.matrix[11] = 0;

		// The remaining slots 12–14 are zero and slot 15 is 1, so the matrix carries no
		// translation.
		mat.matrix[12] = 0;
		mat.matrix[13] = 0;
		mat.matrix[14] = 0;
		mat.matrix[15] = 1;
	}
	
	/**
	 * Interpolates from q1 at t = 0 to q2 at t = 1 into out, and this is not used. Inputs with
	 * |cosθ| ≥ 1 copy q1; otherwise out = q1·sin((1−t)θ)/sinθ + q2·sin(tθ)/sinθ, so t = 0 gives
	 * weights 1 and 0, which is q1.
	 */
	public void slerp(
		    GQuaternion q1,
		    GQuaternion q2,
		    double      t,
		    GQuaternion out
		 ){
		 float ret[] = new float[4];
		 float cosTheta, sinTheta;

		 cosTheta = q1.x  * q2.x + q1.y  * q2.y + q1.z * q2.z + q1.w * q2.w;

		 if( 1.0f - cosTheta * cosTheta <= 0.0){
		     out.x = q1.x;
		     out.y = q1.y;
		     out.z = q1.z;
		     out.w = q1.w;
		     return;
		 }
		 sinTheta = (float)Math.sqrt( 1.0f - cosTheta * cosTheta);
		 // When sinθ is below 1e-4, out is the halfway average of q1 and q2 whatever t is, which
		 // keeps tiny values of sinθ out of the division.
		 if( Math.abs(sinTheta) < 1e-4 ){
		     out.x = (float)(q1.x * 0.5 + q2.x * 0.5);
		     out.y = (float)(q1.y * 0.5 + q2.y * 0.5);
		     out.z = (float)(q1.z * 0.5 + q2.z * 0.5);
		     out.w = (float)(q1.w * 0.5 + q2.w * 0.5);
		     return;
		 }

		 float theta = (float)Math.acos(cosTheta);
		 float thetaT = (float)(theta * t);
		 float s0 = (float)Math.sin(theta - thetaT) /sinTheta;
		 float s1 = (float)Math.sin(thetaT) /sinTheta;

		 ret[0] = q1.x * s0 + q2.x * s1;
		 ret[1] = q1.y  * s0 + q2.y * s1;
		 ret[2] = q1.z * s0 + q2.z * s1;
		 ret[3] = q1.w * s0 + q2.w * s1;
		 
		 out.x = ret[0];
		 out.y = ret[1];
		 out.z = ret[2];
		 out.w = ret[3];
	 }
	
	@Override
	public String toString(){
		return "x="+x+" y="+y+" z="+z+" w="+w;
	}
}
