package jp.co.weltalin.android.maps.graphics;

public class GVector3 {
    
    /**
     * Constructs and initializes a GVector3 from the specified x, y, and z
     * coordinates.
     * 
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     */
    public GVector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
   

    public GVector3() {
    }

    /**
     * 座標
     */
    public float x;

    /**
     * 座標
     */
    public float y;

    /**
     * 座標
     */
    public float z;

    @Override
    public String toString() {
        return String.format("GVector3 [x=%f, y=%f, z=%f]", x, y, z);
    }
    
    
    /**
     * 互いのベクトルを複製します。
     * @param dst 複製先
     */
    public void cloneTo(GVector3 dst){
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
    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * ３次元ベクトルの外積をセットします。
     * 
     * @param v0 ベクトル0
     * @param v1 ベクトル1
     * @param left 外積をセットするベクトル
     */
    public static void crossProduct(GVector3 v0, GVector3 v1, GVector3 left) {
        // The result goes into locals first, so left may be the same object as v0 or v1.
        float nx = v0.y * v1.z - v0.z * v1.y;
        float ny = v0.z * v1.x - v0.x * v1.z;
        float nz = v0.x * v1.y - v0.y * v1.x;
        left.set(nx, ny, nz);
    }

    /**
     * 正規にします。
     */
    public void normalize() {
        float length = (float)Math.sqrt(x * x + y * y + z * z);
        // A zero vector stays zero instead of becoming NaN.
        if (length == 0) {
            this.set(0, 0, 0);
        } else {
            this.set(x / length, y / length, z / length);
        }
    }

    /**
     * 2つのベクトルの差分をセットします。
     */
    public void minus(GVector4 v0, GVector4 v1) {
        // Only the x, y and z fields of the arguments are read.
        this.x = v0.x - v1.x;
        this.y = v0.y - v1.y;
        this.z = v0.z - v1.z;
    }
    
    public void rotateX(double a) {
        // y is saved because it is overwritten before z is computed. The angle is in radians, so a
        // = π/2 turns (y,z) = (1,0) into (0,1).
        float save_y = y;
        
        this.y = (float)(y * Math.cos(a) - z * Math.sin(a));
        this.z = (float)(save_y * Math.sin(a) + z * Math.cos(a));
    }
}
