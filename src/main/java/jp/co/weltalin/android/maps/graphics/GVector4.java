/*
 * Holds a four-component float vector. Subtraction and normalization work only on x, y and z, and
 * only normalize ever writes w.
 */
package jp.co.weltalin.android.maps.graphics;

public class GVector4 {
    public float x;
    public float y;
    public float z;
    public float w;
    
    public String toString() {
        return String.format("GVector4(%f,%f,%f,%f);", x, y, z, w);
    }
    
    public void minus(GVector4 op) {
        x = x - op.x;
        y = y - op.y;
        z = z - op.z;
    }
    
    public void minus(GVector4 op1, GVector4 op2) {
        x = op1.x - op2.x;
        y = op1.y - op2.y;
        z = op1.z - op2.z;
    }
    
    /**
     * Divides x, y and z by their length and sets w to 1; a zero length returns false and leaves
     * all four values unchanged.
     */
    public boolean normalize() {
        float length = (float) Math.sqrt( (x*x) + (y*y) + (z*z) );
        if( length == 0.0f ) {
            return false;
        }
        x = x / length;
        y = y / length;
        z = z / length;
        w = 1.0f;
        return true;
    }
}
