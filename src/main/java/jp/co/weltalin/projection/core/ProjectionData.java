package jp.co.weltalin.projection.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One dual polyline of an illustrated map ("proj" of the map info): the same line once in
 * latitude/longitude and once in image pixels. Each addRange adds one vertex as
 * (latitude, longitude, x, y).
 */
public class ProjectionData {

    private int index;
    final List<double[]> vertices = new ArrayList<double[]>();

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void addRange(double latitude, double longitude, double x, double y) {
        vertices.add(new double[] {latitude, longitude, x, y});
    }
}
