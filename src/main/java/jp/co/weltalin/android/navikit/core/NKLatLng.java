/*
 * A mutable, serializable latitude/longitude pair that defaults to 0,0 and can be reset in place
 * with setLatLng. equals and hashCode use bit-pattern comparison, so two instances match only when
 * both coordinates are bitwise identical.
 */
package jp.co.weltalin.android.navikit.core;

import java.io.Serializable;

public class NKLatLng implements Serializable{
    public double latitude;
    public double longitude;

    public NKLatLng() {
        this.latitude = 0;
        this.longitude = 0;
    }

    public NKLatLng(double aLatitude, double aLongitude) {
        this.latitude = aLatitude;
        this.longitude = aLongitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NKLatLng other = (NKLatLng) obj;
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
            return false;
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds each 64-bit pattern into 32 bits by XORing its high and low halves, then mixes
        // with 31, so swapped coordinates usually hash differently.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Changing a value held as a hash set or map key changes its hash and strands that entry.
     */
    public void setLatLng(double aLatitude, double aLongitude) {
        this.latitude = aLatitude;
        this.longitude = aLongitude;
    }

    @Override
    public String toString() {
        return "NKLatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
