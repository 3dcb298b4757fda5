/*
 * Represents a rectangle as four corner points that a GMatrixD can rotate and move, together with
 * an axis-aligned bounding rectangle derived from those corners. The init variants and transform
 * rewrite the corners and mark the bounding rectangle stale; getBoundingRect and hitCheck rebuild
 * it when it is stale. hitCheck tests overlap with an axis-aligned GRectD in stages: a
 * bounding-box reject, then the chords the rectangle cuts on each of rec's four side lines, then
 * whether one corner lies inside rec.
 */
package jp.co.weltalin.android.maps.graphics.linelabel;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.graphics.GMatrixD;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3D;

public class RotatedRectD {
    // rotated rectangule
    private GVector3D[] mRRect;
    private GRectD      mBRec;

    /**
     * True only while mBRec matches the current corners.
     */
    private boolean     mUpdate;

    public RotatedRectD() {
        mRRect = new GVector3D[4];
        mRRect[0] = new GVector3D();
        mRRect[1] = new GVector3D();
        mRRect[2] = new GVector3D();
        mRRect[3] = new GVector3D();

        mBRec = new GRectD();

        mUpdate = false;
    }

    // method
    
    public void clear() {
        mRRect[0].set(0,0,0);
        mRRect[1].set(0,0,0);
        mRRect[2].set(0,0,0);
        mRRect[3].set(0,0,0);

        mBRec.clear();

        mUpdate = false;
    }

    public void init(GRectD rec) {
        double minx = rec.getMinX() ;
        double miny = rec.getMinY() ;
        double maxx = rec.getMaxX() ;
        double maxy = rec.getMaxY() ;

        mRRect[0].set(minx, miny, 0.0);
        mRRect[1].set(maxx, miny, 0.0);
        mRRect[2].set(maxx, maxy, 0.0);
        mRRect[3].set(minx, maxy, 0.0);

        mUpdate = false;
    }

    public void init(RotatedRectD rrec) {
        // Only x and y are copied; z is forced to 0.
        mRRect[0].set( rrec.mRRect[0].x, rrec.mRRect[0].y, 0.0 );
        mRRect[1].set( rrec.mRRect[1].x, rrec.mRRect[1].y, 0.0 );
        mRRect[2].set( rrec.mRRect[2].x, rrec.mRRect[2].y, 0.0 );
        mRRect[3].set( rrec.mRRect[3].x, rrec.mRRect[3].y, 0.0 );

        mUpdate = false;
    }

    /**
     * The box is centred on the origin so that a later rotation turns it about its centre. For
     * example, 40x10 gives corners (-20,-5), (20,-5), (20,5), (-20,5).
     */
    public void init(double width, double height) {
        double dx = -width/2.0 ;
        double dy = -height/2.0 ;

        mRRect[0].set(dx,  dy,   0.0);
        mRRect[1].set(width+dx,  dy,   0.0);
        mRRect[2].set(width+dx,  height+dy,   0.0);
        mRRect[3].set(dx,  dy+height,   0.0);

        mUpdate = false;
    }

    public void transform(GMatrixD mat) {
        final int sz = mRRect.length;
        for (int i = 0; i < sz; i++) {
            // The result is written into the same vector; its coordinates are passed by value
            // before the call.
            mat.transformPoint(mRRect[i].x, mRRect[i].y, mRRect[i].z, mRRect[i]);
        }

        mUpdate = false;
    }

    // set boundingRec from mRRect
    public void setBoundingRect() {
        final int sz = mRRect.length;
        for( int i=0; i<sz; i++ ) {
            // mBRec is built only by passing each corner to GRectD.set(x, y).
            mBRec.set(mRRect[i].x, mRRect[i].y);
        }

        mUpdate = true;
    }

    public GRectD getBoundingRect() {
        if(! mUpdate) setBoundingRect() ;

        return mBRec;
    }

    // return :true iff hit
    public boolean hitCheck(GRectD rec) {
        if(!mUpdate) setBoundingRect() ;

        // Disjoint bounding boxes cannot overlap, which settles most pairs cheaply.
        if(!mBRec.hitCheck(rec)) return false ;

        // check the sides

        double c0x = mRRect[3].x ;
        double c0y = mRRect[3].y ;

        ArrayList<DoublePoint> cptlist = new ArrayList<DoublePoint>() ;

        final int sz = mRRect.length ;
        for( int i=0; i<sz; i++ ) {
            double c1x =  mRRect[i].x ;
            double c1y =  mRRect[i].y ;
            // getCrossPoint accepts endpoints (alpha 0 or 1), so a corner on the line gives a
            // point from each of its two edges; edges parallel to the line give none.
            DoublePoint cpt = LineLableOpe.getCrossPoint(c0x,c0y, c1x,c1y
                                          , rec.getMinX(), true ) ;
            if( cpt != null ) cptlist.add(cpt) ;
            c0x = c1x ;
            c0y = c1y ;
        }

        // Two points give the chord the rectangle cuts on the line x = minX; the rectangles
        // overlap if that y span meets rec's y range. For example, with box (0,0)-(10,10) and rec
        // (5,5)-(20,20): the line x=5 crosses at (5,0) and (5,10), and the span 0..10 meets 5..20,
        // so it is a hit.
        if( cptlist.size() == 2 ) {
            double miny = cptlist.get(0).y ;
            double maxy = cptlist.get(1).y ;
            if( miny > maxy ) {
                miny = cptlist.get(1).y ;
                maxy = cptlist.get(0).y ;
            }
            if( (miny <= rec.getMinY() && rec.getMinY() <= maxy)
            || (miny <= rec.getMaxY() && rec.getMaxY() <= maxy)
            || (rec.getMinY() <= miny && miny <= rec.getMaxY())
            || (rec.getMinY() <= maxy && maxy <= rec.getMaxY())
              ) return true ;
        } else if( cptlist.size() == 1 ) {
            // A single crossing is logged to stderr and reported as a hit; any other count moves
            // on to the next side line.
            System.err.println("RotatedRectD.hitCheck() Error 1! cptlist.size()="+cptlist.size());
            return true ;
        }

        // Same test on the line x = maxX.
        c0x = mRRect[3].x ;
        c0y = mRRect[3].y ;
        cptlist.clear();

        for( int i=0; i<sz; i++ ) {
            double c1x =  mRRect[i].x ;
            double c1y =  mRRect[i].y ;
            DoublePoint cpt = LineLableOpe.getCrossPoint(c0x,c0y, c1x,c1y
                                          , rec.getMaxX(), true ) ;

            if( cpt != null ) cptlist.add(cpt) ;
            c0x = c1x ;
            c0y = c1y ;
        }

        if( cptlist.size() == 2 ) {
            double miny = cptlist.get(0).y ;
            double maxy = cptlist.get(1).y ;
            if( miny > maxy ) {
                miny = cptlist.get(1).y ;
                maxy = cptlist.get(0).y ;
            }
            if( (miny <= rec.getMinY() && rec.getMinY() <= maxy)
            || (miny <= rec.getMaxY() && rec.getMaxY() <= maxy)
            || (rec.getMinY() <= miny && miny <= rec.getMaxY())
            || (rec.getMinY() <= maxy && maxy <= rec.getMaxY())
              ) return true ;
        } else if( cptlist.size() == 1 ) {
            System.err.println("RotatedRectD.hitCheck() Error 2! cptlist.size()="+cptlist.size());
            return true ;
        }

           // The last two passes use the horizontal lines y = minY and y = maxY and compare x
           // spans instead.
           c0x = mRRect[3].x ;
           c0y = mRRect[3].y ;

        cptlist.clear();

        for( int i=0; i<sz; i++ ) {
            double c1x =  mRRect[i].x ;
            double c1y =  mRRect[i].y ;
            DoublePoint cpt = LineLableOpe.getCrossPoint(c0x,c0y, c1x,c1y
                                          , rec.getMinY(), false ) ;

            if( cpt != null ) cptlist.add(cpt) ;
            c0x = c1x ;
            c0y = c1y ;
        }

        if( cptlist.size() == 2 ) {
            double minx = cptlist.get(0).x ;
            double maxx = cptlist.get(1).x ;
            if( minx > maxx ) {
                minx = cptlist.get(1).x ;
                maxx = cptlist.get(0).x ;
            }
            if( (minx <= rec.getMinX() && rec.getMinX() <= maxx)
            || (minx <= rec.getMaxX() && rec.getMaxX() <= maxx)
            || (rec.getMinX() <= minx && minx <= rec.getMaxX())
            || (rec.getMinX() <= maxx && maxx <= rec.getMaxX())
              ) return true ;
        } else if( cptlist.size() == 1 ) {
            System.err.println("RotatedRectD.hitCheck() Error 3! cptlist.size()="+cptlist.size());
            return true ;
        }

        c0x = mRRect[3].x ;
        c0y = mRRect[3].y ;
        cptlist.clear();

        for( int i=0; i<sz; i++ ) {
            double c1x =  mRRect[i].x ;
            double c1y =  mRRect[i].y ;
            DoublePoint cpt = LineLableOpe.getCrossPoint(c0x,c0y, c1x,c1y
                                          , rec.getMaxY(), false ) ;

            if( cpt != null ) cptlist.add(cpt) ;
            c0x = c1x ;
            c0y = c1y ;
        }

        if( cptlist.size() == 2 ) {
            double minx = cptlist.get(0).x ;
            double maxx = cptlist.get(1).x ;
            if( minx > maxx ) {
                minx = cptlist.get(1).x ;
                maxx = cptlist.get(0).x ;
            }
            if( (minx <= rec.getMinX() && rec.getMinX() <= maxx)
            || (minx <= rec.getMaxX() && rec.getMaxX() <= maxx)
            || (rec.getMinX() <= minx && minx <= rec.getMaxX())
            || (rec.getMinX() <= maxx && maxx <= rec.getMaxX())
              ) return true ;
        } else if( cptlist.size() == 1 ) {
            System.err.println("RotatedRectD.hitCheck() Error 4! cptlist.size()="+cptlist.size());
            return true ;
        }

        // No side line of rec produced an overlapping span; the box may still lie wholly inside rec.
        if( rec.hitCheck( mRRect[0].x, mRRect[0].y ) ) return true ;
        return false ;
    }
}
