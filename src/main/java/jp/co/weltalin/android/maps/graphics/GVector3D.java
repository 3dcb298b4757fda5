/*
 * Holds a mutable 3D vector of doubles with in-place and write-to-result arithmetic. set,
 * mult(double), normalize and the plus overloads without a result argument change this vector, the
 * latter returning it for chaining, while mult, minus, invert and plus with a result argument
 * write into a caller-supplied vector and leave this unchanged. Callers can therefore reuse result
 * objects instead of allocating new ones.
 */
package jp.co.weltalin.android.maps.graphics;

public class GVector3D {
    
    public GVector3D(){
    }
    
    /**
     * Copies only the x, y and z fields of dt.
     */
    public void set(GQuaternion dt){
        this.set(dt.x, dt.y, dt.z);
    }

    public GVector3D(double x, double y, double z) {
        this.set(x,y,z);
    }

    public double x;

    public double y;

    public double z;

    @Override
    public String toString() {
        return String.format("GVector3D [%f,%f,%f]", this.x,this.y,this.z);
    }
    
    
    /**
     * 互いのベクトルを複製します。
     * @param dst 複製先
     */
    public void cloneTo(GVector3D dst){
        dst.x = this.x;
        dst.y = this.y;
        dst.z = this.z;
    }

    /**
     * 座標をセット
     * @param x
     * @param y
     * @param z
     */
    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void mult(double arg0){
        this.x *= arg0;
        this.y *= arg0;
        this.z *= arg0;
    }
    /**
     * This vector is unchanged unless ret is this vector itself.
     */
    public GVector3D mult(double arg0,GVector3D ret){
        ret.x = this.x * arg0;
        ret.y = this.y * arg0;
        ret.z = this.z * arg0;
        
        return ret;
    }

    public double innerProduct(GVector3D v0){
        return this.x * v0.x + this.y * v0.y + this.z * v0.z;
    }
    
    public double innerProduct(double arg0,double arg1,double arg2){
        return this.x * arg0 + this.y * arg1 + this.z * arg2;
    }

    
    /**
     * All three parts are computed into locals before set, so left may be v0 or v1 itself, e.g.
     * (1,0,0) x (0,1,0) gives (0,0,1).
     */
    public static void crossProduct(GVector3D v0, GVector3D v1, GVector3D left) {
        double nx = v0.y * v1.z - v0.z * v1.y;
        double ny = v0.z * v1.x - v0.x * v1.z;
        double nz = v0.x * v1.y - v0.y * v1.x;
        left.set(nx, ny, nz);
    }
    
    /**
     * Gives the same result as innerProduct(GVector3D).
     */
    public double dot(GVector3D v0){
        return this.x * v0.x + this.y * v0.y + this.z * v0.z;
    }

    /**
     * 正規にします。
     */
    public void normalize() {
        // A zero-length vector stays (0,0,0) instead of being divided by zero into NaN.
        double length = Math.sqrt(x * x + y * y + z * z);
        
        if (length == 0) {
            this.set(0, 0, 0);
        } else {
            this.set(x / length, y / length, z / length);
        }
        
    }
    
    public double length(){
        return Math.sqrt(this.x * this.x +
                   this.y * this.y + 
                   this.z * this.z);
        
    }
    
    

    /**
     * 2つのベクトルの差分を計算します。
     * @param v0
     * @param ret
     * @return
     */
    public GVector3D minus(GVector3D v0, GVector3D ret) {
        // Computes this minus v0, e.g. (3,2,1) minus (1,1,1) writes (2,1,0) into ret.
        ret.x = this.x - v0.x;
        ret.y = this.y - v0.y;
        ret.z = this.z - v0.z;

        return ret;
    }
    
    /**
     * ベクトルを反転させます。
     * @param ret
     */
    public void invert(GVector3D ret){
        ret.x = -this.x;
        ret.y = -this.y;
        ret.z = -this.z;
    }
    
    /**
     * 2つのベクトルの和を計算します。
     * @param v0
     * @return
     */
    public GVector3D plus(GVector3D v0){

        this.x += v0.x;
        this.y += v0.y;
        this.z += v0.z;

        return this;
    }
    
    /**
     * 2つのベクトルの和を計算します。
     * @param v0
     * @param ret
     * @return
     */
    public GVector3D plus(GVector3D v0, GVector3D ret) {
        ret.x = this.x + v0.x;
        ret.y = this.y + v0.y;
        ret.z = this.z + v0.z;

        return ret;
    }

    

    /**
     * ベクトルを加算
     * @param x0  加算値
     * @param y0
     * @param z0
     * @return
     */
    public GVector3D plus(double x0, double y0, double z0) {

        this.x += x0;
        this.y += y0;
        this.z += z0;

        return this;
    }
    
    
    /**
     * Uses exact comparison with no tolerance, so values differing only by rounding are not the
     * same.
     */
    public boolean isSame(GVector3D v0){
        return (this.x == v0.x && this.y == v0.y && this.z == v0.z);
    }
}
