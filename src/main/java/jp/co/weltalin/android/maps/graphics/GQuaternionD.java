/*
 * Double-precision counterpart of GQuaternion with the same component layout and the same formulas
 * for conjugation, normalization, Hamilton products, axis-angle rotation, vector rotation and
 * matrix conversion; slerp differs only in its near-parallel case. copyFrom brings a float
 * quaternion across. Results go into caller-supplied objects, except the static QuaternionRotation
 * overloads and getVec3, which allocate new ones.
 */
package jp.co.weltalin.android.maps.graphics;

public class GQuaternionD {
	public double x;
	public double y;
	public double z;
	public double w;
	
	public GQuaternionD(){
		identity();
	}
	
	public void identity() {
		x = y = z = 0;
		w = 1;
	}
	
	/**
	 * Each float component is multiplied by 1E06F in float arithmetic, then widened to double and
	 * divided by 1E06, so the stored value comes from the float-precision product rather than a
	 * plain widening.
	 */
	public void copyFrom(GQuaternion q){
		x = q.x*1E06F;
		x /= 1E06;
		y = q.y*1E06F;
		y /= 1E06;
		z = q.z*1E06F;
		z /= 1E06;
		w = q.w*1E06F;
		w /= 1E06;
	}
	
	/**
	 * Writes the conjugate into rt, which equals the inverse only for unit quaternions; rt may be
	 * this.
	 */
	public GQuaternionD inverse(GQuaternionD rt){
		rt.x = -this.x;
		rt.y = -this.y;
		rt.z = -this.z;
		rt.w = this.w;
		return rt;
	}
	
	/**
	 * Copies only x, y and z from the float vector; w is unchanged.
	 */
	public void setVec3(GVector3 v){
		x = v.x;
		y = v.y;
		z = v.z;
	}
	
	public GVector3D getVec3(){
		GVector3D rt = new GVector3D();
		rt.set(x, y, z);
		return rt;
	}
	
	public void set(GQuaternionD q){
		x = q.x;
		y = q.y;
		z = q.z;
		w = q.w;
	}
	
	public void setXYZ(double _x, double _y, double _z){
		x = _x;
		y = _y;
		z = _z;
	}
	
	/**
	 * Scales all four components by 1/length, e.g. (3,0,0,4) has length 5 and becomes (0.6, 0, 0,
	 * 0.8); a zero quaternion gives all zeros, and rt may be this.
	 */
	public GQuaternionD normalize(GQuaternionD rt) {
		double norm;
		norm = Math.sqrt(x*x + y*y + z*z + w*w);
		if(norm == 0.0){
			rt.x = rt.y = rt.z = rt.w = 0.0;
		}else{
			norm = 1.0/norm;
			rt.x = x * norm;
			rt.y = y * norm;
			rt.z = z * norm;
			rt.w = w * norm;
		}
		return rt;
	}
	
	/**
	 * Returns a new pls·src·npls, rotating src by rad about the vector part of axis, where pls is
	 * (sin(rad/2)·axis, cos(rad/2)) and npls is its conjugate; axis is not normalized here.
	 */
	public static GQuaternionD QuaternionRotation(double rad, GQuaternionD axis, GQuaternionD src){
		GQuaternionD npls = new GQuaternionD();
		npls.x = -axis.x * Math.sin(rad/2);
		npls.y = -axis.y * Math.sin(rad/2); 
		npls.z = -axis.z * Math.sin(rad/2);
		npls.w = Math.cos(rad/2);
		
		GQuaternionD pls = new GQuaternionD();
		pls.x = axis.x * Math.sin(rad/2);
		pls.y = axis.y * Math.sin(rad/2);
		pls.z = axis.z * Math.sin(rad/2);
		pls.w = Math.cos(rad/2);
		
		GQuaternionD tmp = new GQuaternionD();
		GQuaternionD.mult(src, npls, tmp);
		
		GQuaternionD rt = new GQuaternionD();
		GQuaternionD.mult(pls, tmp, rt);
		return rt;
	}
	
	public static GQuaternionD QuaternionRotation(double rad, double x, double y, double z, GQuaternionD src){
		GQuaternionD npls = new GQuaternionD();
		npls.x = -x * Math.sin(rad/2);
		npls.y = -y * Math.sin(rad/2); 
		npls.z = -z * Math.sin(rad/2);
		npls.w = Math.cos(rad/2);
		
		GQuaternionD pls = new GQuaternionD();
		pls.x = Math.sin(rad/2) * x;
		pls.y = Math.sin(rad/2) * y;
		pls.z = Math.sin(rad/2) * z;
		pls.w = Math.cos(rad/2);
		
		GQuaternionD tmp = new GQuaternionD();
		GQuaternionD.mult(src, npls, tmp);
		
		GQuaternionD rt = new GQuaternionD();
		GQuaternionD.mult(pls, tmp, rt);
		return rt;
	}
	
	/**
	 * Sets this to a rotation of angle radians about (x, y, z), normalizing the axis unless its
	 * length is exactly 1; a zero axis returns with this unchanged. Example: axis (2,0,0) and
	 * angle π/2 give half-angle π/4 and the result (≈0.7071, 0, 0, ≈0.7071).
	 */
	public void rotation(double x, double y, double z, double angle){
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
		double sw, sx;
		double angle2;
		angle2 = 0.5 * angle;
		sw = Math.sin(angle2);
		sx = sw * x;
		this.x = sx;
		sx = sw * y;
		this.y = sx;
		sx = sw * z;
		this.z = sx;
		this.w = Math.cos(angle2);
	}

	/**
	 * this becomes this·src; locals hold every result before the fields change, so src may be
	 * this.
	 */
	public void mult(GQuaternionD src){
		double a_src = src.w;
		double b_src = src.x;
		double c_src = src.y;
		double d_src = src.z;
		
		double dst_w, dst_x, dst_y, dst_z;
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
	 * Sets dst = src1·src2; all four results are computed before dst is written, so dst may alias
	 * either input.
	 */
	public static void mult(GQuaternionD src1, GQuaternionD src2, GQuaternionD dst){
		double a = src2.w;
		double b = src2.x;
		double c = src2.y;
		double d = src2.z;
		
		double dst_w, dst_x, dst_y, dst_z;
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
	 * Rotates src as conj(this)·(src, 0)·this and writes the vector part to dst; this must have
	 * unit length for the conjugate to act as the inverse.
	 */
	public GVector3D QuatToVec3(GVector3D src, GVector3D dst){
		GQuaternionD q0, q1, q2, q3;
		q0 = new GQuaternionD();
	    q1 = new GQuaternionD();
	    q2 = new GQuaternionD();
	    q3 = new GQuaternionD();

	    // 逆クォータニオンを受け取る
	    inverse(q1);

	    q2.x = src.x;
	    q2.y = src.y;
	    q2.z = src.z;
	    q2.w = 0.0;

	    GQuaternionD.mult(q1, q2, q0);
	    GQuaternionD.mult(q0, this, q3);
	    
	    dst.x = q3.x;
	    dst.y = q3.y;
	    dst.z = q3.z;

	    return dst;
	}
	
	/**
	 * Uses the same layout as the float version: the rotation fills slots 0–2, 4–6 and 8–10, slots
	 * 3, 7, 11 and 12–14 are 0, and slot 15 is 1.
	 */
	public void QuatToMatrix(GMatrixD mat){
		double qx = this.x;
		double qy = this.y;
		double qz = this.z;
		double qw = this.w;
		
		double tx  = qx + qx;
		double ty  = qy + qy;
		double tz  = qz + qz;

		double XX = qx * tx;
		double XY = qx * ty;
		double XZ = qx * tz;

		double YY = qy * ty;
		double YZ = qy * tz;

		double ZZ = qz * tz;

		double WX = qw * tx;
		double WY = qw * ty;
		double WZ = qw * tz;

		// column 1
		mat.matrix[0] = 1.0 - (YY + ZZ);
		mat.matrix[1] = XY - WZ;
		mat.matrix[2] = XZ + WY;
		mat.matrix[3] = 0;

		// column 2
		mat.matrix[4] = XY + WZ;
		mat.matrix[5] = 1.0 - (XX + ZZ);
		mat.matrix[6] = YZ - WX;
		mat.matrix[7] = 0;

		// column 3
		mat.matrix[8] = XZ - WY;
		mat.matrix[9] = YZ + WX;
		mat.matrix[10] = 1.0 - (XX + YY);
		mat.matrix[11] = 0;

		mat.matrix[12] = 0;
		mat.matrix[13] = 0;
		mat.matrix[14] = 0;
		mat.matrix[15] = 1;
	}
	
	/**
	 * Interpolates from q1 at t = 0 to q2 at t = 1 into out, and this is unused; inputs with
	 * |cosθ| ≥ 1 copy q1.
	 */
	public void slerp(
		    GQuaternionD q1,
		    GQuaternionD q2,
		    double      t,
		    GQuaternionD out
		 ){
		 double ret[] = new double[4];
		 double cosTheta, sinTheta;

		 cosTheta = q1.x  * q2.x + q1.y  * q2.y + q1.z * q2.z + q1.w * q2.w;

		 if( 1.0 - cosTheta * cosTheta <= 0.0){
		     out.x = q1.x;
		     out.y = q1.y;
		     out.z = q1.z;
		     out.w = q1.w;
		     return;
		 }
		 sinTheta = Math.sqrt( 1.0 - cosTheta * cosTheta);
		 // When sinθ is below 1e-4, out is the straight blend (1−t)·q1 + t·q2, then rescaled to
		 // unit length by normalize, which accepts out as its own target.
		 if( Math.abs(sinTheta) < 1e-4 ){
		     out.x = q1.x * (1.0 - t) + q2.x * t;
		     out.y = q1.y * (1.0 - t) + q2.y * t;
		     out.z = q1.z * (1.0 - t) + q2.z * t;
		     out.w = q1.w * (1.0 - t) + q2.w * t;
		     out.normalize(out);
		     return;
		 }

		 double theta = Math.acos(cosTheta);
		 // The weights are sin((1−t)θ)/sinθ and sin(tθ)/sinθ; for example θ = π/2 and t = 0.5 give
		 // both weights ≈ 0.7071.
		 double s0 = Math.sin(theta- theta *t )/sinTheta;
		 double s1 = Math.sin(theta *t )/sinTheta;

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
		return "GQuaternionD("+x+","+y+","+z+","+w+")";
	}
}
