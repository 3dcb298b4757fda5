package jp.co.weltalin.android.maps.graphics.linelabel;

import android.graphics.Point;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.graphics.GMatrixD;
import jp.co.weltalin.android.maps.graphics.GRectD;

public class LineLabelProgress extends LineLabel {
	
    /**
     * Point ids into getPts() of the straight run being tried now; the researched min and max
     * bound the contiguous range already searched, which only ever grows.
     */
    private int       mIdCurrentSt;            // Current label start  id
    private int       mIdCurrentEd;            // Current label end    id
    private int       mIdMinResearched;        // Min id of researched segment
    private int       mIdMaxResearched;        // Max id of researched segment
    /**
     * First run of each search; if the text search fails, the current ids are reset to these so
     * the icon search starts there.
     */
    private int       mIdInitialSt;            // Initial label start  id
    private int       mIdInitialEd;            // Initial label end    id
    /**
     * Shift limits, in multiples of the unit translation, beyond which the label's x extent would
     * leave the segment's x extent; set per run in rearrange and read by both hit-check helpers.
     */
    private double    mCurrentMaxTranslateRate; // maximum translation rate
    private double    mCurrentMinTranslateRate; // minimum translation rate
    /**
     * One unit of shift along the segment direction; for text its length is exactly one text
     * width.
     */
    private double    mXUnitTranslate;         // x unit length of translation
    private double    mYUnitTranslate;         // y unit length of translation
    /**
     * Step between tries as a fraction of the unit shift: text moves 0.3 of a width per try, the
     * icon a whole unit.
     */
    private final double mUnitTextTranslateRate
         = 0.3;                                // translation unit (text)
    private final double mUnitIconTranslateRate
         = 1.0;                                // translation unit (icon)
    /**
     * sOrig to sXunit is the +x axis, the reference vector for the orientation and angle tests in
     * rearrange.
     */
    private final DoublePoint sOrig = new DoublePoint( 0.0, 0.0) ;
    private final DoublePoint sXunit = new DoublePoint( 1.0, 0.0) ;

    // result of rearrange()

    public GMatrixD getTextMat()
    {
        return mTextMat;
    }

    public GMatrixD getIconMat()
    {
        return mIconMat;
    }

    /**
     * Both results point at the scratch matrices returned by the helpers (tmp_matrix_2 for the
     * icon, tmp_matrix_3 for text). They are null when no spot was found, and the next rearrange
     * overwrites them.
     */
    private GMatrixD mIconMat
         = null;                        // label icon position (homogeneous matrix)
    private GMatrixD mTextMat
         = null;                        // label text position (homogeneous matrix)
    /**
     * The text box after its winning transform, or cleared when the text found no spot; rearrange
     * passes it to the icon search as an obstacle.
     */
    private RotatedRectD mTextRec
         = new RotatedRectD(); // RotatedRectD of text string

    public double getUnitTextTranslateRate()
    {
        return mUnitTextTranslateRate;
    }
 
    public double getUnitIconTranslateRate()
    {
        return mUnitIconTranslateRate;
 
    }

    // buffer

    private RotatedRectD tmpRrect         = new RotatedRectD() ;
    private RotatedRectD tmpRrect2        = new RotatedRectD() ;
    private RotatedRectD tmpRrect3        = new RotatedRectD() ;
    private GRectD       tmpRect1      = new GRectD()  ;
    private DoublePoint  tmpStLabel    = new DoublePoint() ;
    private DoublePoint  tmpEdLabel    = new DoublePoint() ;
    private DoublePoint  tmpMiddle     = new DoublePoint() ;
    private GMatrixD     tmpMatrix1    = new GMatrixD() ;
    /**
     * The helpers return these matrices themselves, so each helper has its own: the icon search
     * writes tmp_matrix_2 and leaves the text result in tmp_matrix_3 intact.
     */
    private GMatrixD     tmp_matrix_2  = new GMatrixD() ;
    private GMatrixD     tmp_matrix_3  = new GMatrixD() ;
    /**
     * Receives (start id, end id) from extendSegment in x and y.
     */
    private Point        tmpForback = new Point();

    // constructor
    public LineLabelProgress() {
    }

    // Arrange labels along line
    public void rearrange() {
        // Only the search state is reset here; mTextMat and mIconMat are replaced at the very end,
        // so the early return below keeps the previous results.
        mIdCurrentSt        = 0;
        mIdCurrentEd        = 0;
        mIdMinResearched    = 0;
        mIdMaxResearched    = 0;
        mIdInitialSt        = 0;
        mIdInitialEd        = 0;
        mCurrentMaxTranslateRate = 0;
        mCurrentMinTranslateRate = 0;
        mXUnitTranslate     = 0;
        mYUnitTranslate     = 0;

        GeomOpe.getRectangle(getPts(), tmpRect1);
        int idCurrentSt = GeomOpe.getXCenterId( getPts(), tmpRect1 );
        GMatrixD text_matrix = null ;
        {
            // A negative id means there is no start point, and nothing is placed.
            if( idCurrentSt < 0 ) return ;
            mIdMinResearched = idCurrentSt ;
            // Start from the single segment after the start point. If that already spans ids 0 to
            // ptNum-1, as with two points, the loop never runs and obj_matrix stays null.
            mIdMaxResearched = mIdMinResearched + 1 ;
            
            GMatrixD obj_matrix = null ;
            int pos_f_l_r = 1 ;
            int count = 0 ;
            // Each pass below adds at least one point to the researched range, so the loop ends
            // once the range reaches both ends of the polyline.
            while( (mIdMinResearched != 0)
                   || (mIdMaxResearched != getPtNum()-1) ) {

                // The first pass grows the start segment on both sides into the longest straight
                // run, then picks the side to continue from: plus if points remain after it,
                // otherwise minus.
                if( count == 0 ) {
                    // extend here
                    LineLableOpe.extendSegment(getPts(), mIdMinResearched, mIdMaxResearched, 0, tmpForback);
                    mIdCurrentSt = tmpForback.x;
                    mIdCurrentEd = tmpForback.y;
                    mIdInitialSt = mIdCurrentSt ;
                    mIdInitialEd = mIdCurrentEd ;
                    mIdMinResearched = mIdCurrentSt ;
                    mIdMaxResearched = mIdCurrentEd ;
                    if( mIdMaxResearched != getPtNum()-1 ) {
                        pos_f_l_r = 1 ;
                    } else if( mIdMinResearched != 0 ) {
                        pos_f_l_r = 0 ;
                    }
                } else {
                    // Later passes take the straight run that begins at the range's boundary point
                    // on the chosen side. They alternate sides while both have points left and
                    // stay on the open side once one end is reached. For example, with range 3..5
                    // of 10 points and side plus, a run 5..7 makes the range 3..7 and sets side
                    // minus.
                    if( pos_f_l_r != 0 ) {
                        // extend to plus
                        LineLableOpe.extendSegment( getPts(), mIdMaxResearched,mIdMaxResearched+1,
                                                       1, tmpForback ) ;
                        mIdCurrentSt = tmpForback.x;
                        mIdCurrentEd = tmpForback.y;
                        mIdMaxResearched = mIdCurrentEd ;
                        if( mIdMinResearched == 0 ) pos_f_l_r = 1 ;
                        else                           pos_f_l_r = 0 ;
                    } else {
                        // extend to minus
                        LineLableOpe.extendSegment( getPts(), mIdMinResearched-1,mIdMinResearched,
                                                       -1, tmpForback ) ;
                        mIdCurrentSt = tmpForback.x;
                        mIdCurrentEd = tmpForback.y;
                        mIdMinResearched = mIdCurrentSt ;
                        if( mIdMaxResearched == getPtNum()-1 ) pos_f_l_r = 0 ;
                        else                                       pos_f_l_r = 1 ;
                    }
                }

                // Check the length of extended segment > label longth here
                //

                DoublePoint stp = getPt(mIdCurrentSt) ;
                DoublePoint edp = getPt(mIdCurrentEd) ;

                // A run whose chord is shorter than the text is skipped; count++ here only marks
                // that the first pass is over.
                double slen = Math.sqrt( stp.distanceSq(edp) ) ;
                if( slen < getTextWidth() ) {
                    count++ ;
                    continue ;
                }


                // Calculate rotation matrix to arrange label text along the segment
                //

                GeomOpe.getMiddlePt( stp, edp, tmpMiddle );

                //  Use scalar product to compare orientation of  label and segment.
                //   If the scalar product is negative
                //  (that means "angle(label,text)>90deg")
                //  exchange segment start/end point
                //
                if( GeomOpe.getScalarProduct( sOrig, sXunit, stp, edp ) >= 0.0 ) {
                    tmpStLabel.x = stp.x ;
                    tmpStLabel.y = stp.y ;
                    tmpEdLabel.x = edp.x ;
                    tmpEdLabel.y = edp.y ;
                } else {
                    tmpStLabel.x = edp.x ;
                    tmpStLabel.y = edp.y ;
                    tmpEdLabel.x = stp.x ;
                    tmpEdLabel.y = stp.y ;
                }

                // vector product
                double temp1 = GeomOpe.getVecterProduct(sOrig, sXunit,
                                                        tmpStLabel, tmpEdLabel) ;

                // Because the endpoints are ordered so the label reads along +x, the angle lies
                // within ±90 degrees, where asin recovers it from its sine.
                temp1 /= tmpStLabel.distance( tmpEdLabel ) ; // sin(x)
                let_judge: {
                double new_ang = Math.toDegrees( Math.asin( temp1 ) ) ;
                {
                // Centred placement: the text box, centred on the origin, is rotated by the
                // segment angle and moved to the segment midpoint.
                tmpMatrix1.identity();
                tmpMatrix1.rotate( 0.0, 0.0, 1.0, new_ang ) ;
                tmpMatrix1.translate( tmpMiddle.x, tmpMiddle.y, 0.0 ) ;
                    // initialize tmpRrect by text  rect
                tmpRrect.init( getTextWidth(), getTextHeight() );

				// x is width·sin and temp2 is width·cos (cos is not negative here), so (temp2, x)
				// is one text width along the segment.
				double x = getTextWidth()*temp1;

				// calculate temp2
                double temp2 = Math.sqrt(getTextWidth()*getTextWidth()
                                     -x*x );
                mXUnitTranslate = temp2 ;
                mYUnitTranslate = x ;
                // For segment (0,0)-(100,0) with text width 20: middle 50 and temp2 20, so max =
                // (100-50-10)/20 = 2 and min = (0-50+10)/20 = -2. Shifts of up to ±40 keep the
                // text inside the segment's x range.
                mCurrentMaxTranslateRate = (tmpEdLabel.x - tmpMiddle.x - temp2/2.0)/temp2 ;
                mCurrentMinTranslateRate = (tmpStLabel.x - tmpMiddle.x + temp2/2.0)/temp2 ;

                // A null result means no free spot lies within this run's limits.
                obj_matrix = hitCheckTextWithTranslate(tmpRrect, tmpMatrix1);

                // Success leaves let_judge and reaches the break after it, which ends the while;
                // failure moves on to the next run.
                if( obj_matrix != null ) break let_judge ;
                count++ ;
                continue ;

                } // end of hit check of initial position
                } // let_judge ;

                break ;
            } // while
            
            
            // store the result of this procedure
            if( obj_matrix != null ) {
                // The placed text's rotated box becomes the obstacle that the icon must avoid.
                mTextRec.init( getTextWidth(), getTextHeight() ) ;
                mTextRec.transform( obj_matrix ) ;
            } else {
                mTextRec.clear() ;
            }
            // After a failed text search, the icon search starts again from the first straight
            // run.
            if( obj_matrix == null ) {
                mIdCurrentSt = mIdInitialSt ;
                mIdCurrentEd = mIdInitialEd ;
            }
            text_matrix = obj_matrix ;
        }
                        
            // same loop for icons
            // 
            // importnat:
            // for icon placement on segment, use the position of text placement as
            // the first position of loop
            //
            // mIdInitialSt, mIdInitialEd is changed meaning of its name
            //
            //

        {
                // using position of text as the first arrangement : change mIdInitial
            mIdMinResearched = mIdCurrentSt ;
            // Starts from the run holding the text, or from the first run; unlike the text pass,
            // the first pass does not extend it.
            mIdMaxResearched = mIdCurrentEd ;

            GMatrixD obj_matrix = null ;
            int pos_f_l_r = 1 ;
            int count = 0 ;
            while( (mIdMinResearched != 0)
                   || (mIdMaxResearched != getPtNum()-1) ) {

                if( count == 0 ) {
                    mIdCurrentSt = mIdMinResearched ;
                    mIdCurrentEd = mIdMaxResearched ;
                    mIdInitialSt = mIdCurrentSt ;
                    mIdInitialEd = mIdCurrentEd ;
                    mIdMinResearched = mIdCurrentSt ;
                    mIdMaxResearched = mIdCurrentEd ;
                    if( mIdMaxResearched != getPtNum()-1 ) {
                        pos_f_l_r = 1 ;
                    } else if( mIdMinResearched != 0 ) {
                        pos_f_l_r = 0 ;
                    }
                } else {
                    if( pos_f_l_r != 0 ) {
                        // extend to plus
                        LineLableOpe.extendSegment( getPts(), mIdMaxResearched,mIdMaxResearched+1,
                                                       1, tmpForback ) ;
                        mIdCurrentSt = tmpForback.x;
                        mIdCurrentEd = tmpForback.y;
                        mIdMaxResearched = mIdCurrentEd ;
                        if( mIdMinResearched == 0 ) pos_f_l_r = 1 ;
                        else                           pos_f_l_r = 0 ;
                    } else {
                        // extend to minus
                        LineLableOpe.extendSegment( getPts(), mIdMinResearched-1,mIdMinResearched,
                                                        -1, tmpForback ) ;
                        mIdCurrentSt = tmpForback.x;
                        mIdCurrentEd = tmpForback.y;
                        mIdMinResearched = mIdCurrentSt ;
                        if( mIdMaxResearched == getPtNum()-1 ) pos_f_l_r = 0 ;
                        else                                       pos_f_l_r = 1 ;
                    }
                }
                               // Check the length of extended segment > label longth here
                
                DoublePoint stp = getPt(mIdCurrentSt) ;
                DoublePoint edp = getPt(mIdCurrentEd) ;

                double slen = Math.sqrt( stp.distanceSq(edp) ) ;
                // Same length filter as for text, against the icon width.
                if( slen < getIconWidth() ) {
                    count++ ;
                    continue ;
                }

                GeomOpe.getMiddlePt( stp, edp, tmpMiddle );

                if( GeomOpe.getScalarProduct( sOrig, sXunit, stp, edp ) >= 0.0 ) {
                    tmpStLabel.x = stp.x ;
                    tmpStLabel.y = stp.y ;
                    tmpEdLabel.x = edp.x ;
                    tmpEdLabel.y = edp.y ;
                } else {
                    tmpStLabel.x = edp.x ;
                    tmpStLabel.y = edp.y ;
                    tmpEdLabel.x = stp.x ;
                    tmpEdLabel.y = stp.y ;
                }

                double temp1 = GeomOpe.getVecterProduct(sOrig, sXunit,
                                                         tmpStLabel, tmpEdLabel) ;
                temp1 /= tmpStLabel.distance( tmpEdLabel ) ;
                
                double new_ang = Math.toDegrees( Math.asin( temp1 ) ) ;
                // The icon is only moved to the midpoint and never rotated, so its box stays
                // axis-aligned.
                tmpMatrix1.identity();
                tmpMatrix1.translate( tmpMiddle.x, tmpMiddle.y, 0.0 );

                tmpRrect.init( getIconWidth(), getIconHeight() );



                // The step moves the icon's box just clear of its previous spot. On shallow slopes
                // (|sin| at most height/diagonal) it moves one icon width in x, with y following
                // the slope; otherwise it moves one icon height in y. For a 20x10 icon the
                // threshold is about 0.447: sin 0 gives (20,0), and sin 0.8 gives y 10 with x =
                // 10·0.6/0.8 = 7.5.
                double tmp_val =  Math.abs(temp1) ;
                double tmp_val_h = getIconHeight() ;
                if( tmp_val <= tmp_val_h/(double)Math.sqrt( getIconWidth()*getIconWidth()+ getIconHeight()*getIconHeight()) ) {
                        mXUnitTranslate = getIconWidth() ;
                        mYUnitTranslate = getIconWidth()*temp1/(double)Math.sqrt( 1.0-temp1*temp1 ) ;
                    } else {
                        mYUnitTranslate = getIconHeight()*Math.signum( temp1 ) ;
                        mXUnitTranslate = getIconHeight()*(double)Math.sqrt( 1.0-temp1*temp1 )/tmp_val ;
                    }
                    // Same limit formula as for text, measured in icon x steps.
                    mCurrentMaxTranslateRate = (tmpEdLabel.x - tmpMiddle.x - mXUnitTranslate/2.0)/mXUnitTranslate ;
                    mCurrentMinTranslateRate = (tmpStLabel.x - tmpMiddle.x + mXUnitTranslate/2.0)/mXUnitTranslate ;

                obj_matrix = hitCheckIconWithTranslate(tmpRrect, tmpMatrix1, mTextRec );

                if( obj_matrix != null ) break ;
                count++ ;
                continue ;

            } // while

            // store the result of this procedure
            mTextMat = text_matrix ;
            mIconMat = obj_matrix ;
        }
    }
            
    /**
     * Returns true at the first arranged text rectangle that hits, and false when none hits or
     * there are none; the GRectD overload tests the icon's bounding box.
     */
    private boolean         hitCheckArrangedTextRec( RotatedRectD rrec )
    {
        boolean state = false ;
        int sz = getArrangedTextRectNum();
        for( int i=0; i<sz; i++ ) {
            if( rrec.hitCheck(getArrangedTextRect(i)) ) {
                state = true ;
                break ;
            }
        }

        return state ;
    }

    private boolean         hitCheckArrangedTextRec( GRectD rrec )
    {
        boolean state = false ;
        int sz = getArrangedTextRectNum();
        for( int i=0; i<sz; i++ ) {
            if( rrec.hitCheck(getArrangedTextRect(i)) ) {
                state = true ;
                break ;
            }
        }

        return state ;
    }

    /**
     * Each try copies init_mat and rrec afresh, so shifts don't accumulate. The returned matrix is
     * tmp_matrix_3 itself, not a copy.
     */
    private GMatrixD hitCheckTextWithTranslate(RotatedRectD rrec, GMatrixD init_mat)
    {
        int count = 0 ;

        GMatrixD rtn_matrix = null ;
        double xUnit = 0.0 ; // x translate ratio
        while( true ) {
            tmp_matrix_3.copyFrom(init_mat);
            tmpRrect2.init(rrec);
            double dx = mXUnitTranslate*xUnit ;
            double dy = mYUnitTranslate*xUnit ;
            tmp_matrix_3.translate( dx, dy, 0.0 ); // translate x
            tmpRrect2.transform( tmp_matrix_3 );
            if( hitCheckArrangedTextRec( tmpRrect2 ) != true ) break ;

            // The parity and count/2+1 give the order 0, +0.3, -0.3, +0.6, -0.6 units.
            if( (count % 2) == 0 ) xUnit =  (double)( (count/2) + 1 )*mUnitTextTranslateRate ;
            else                    xUnit = -(double)( (count/2) + 1 )*mUnitTextTranslateRate ;
            count++ ;
            // The search stops at the first step outside [min, max]. For example, with limits -2
            // and 0.5 it tries 0, +0.3 and -0.3, then +0.6 ends it with null.
            if( !((xUnit <= mCurrentMaxTranslateRate) && (xUnit >= mCurrentMinTranslateRate)) ) return null ;
        }
        rtn_matrix = tmp_matrix_3 ;

        return rtn_matrix ;
    }

    /**
     * Steps by whole units (0, +1, -1, +2 …). The translated icon's bounding box is tested first
     * against sec_rrec, the placed text, and then against the arranged text rectangles; a hit on
     * either advances to the next step.
     */
    private GMatrixD hitCheckIconWithTranslate(RotatedRectD rrec, GMatrixD init_mat, RotatedRectD sec_rrec )
    {
        int count = 0 ;

        double xUnit = 0 ; // x translate ratio
        while( true ) {
            tmp_matrix_2.copyFrom(init_mat);
            tmpRrect3.init(rrec);
            double dx = mXUnitTranslate*xUnit ;
            double dy = mYUnitTranslate*xUnit ;
            tmp_matrix_2.translate( dx, dy, 0.0 ); // translate x
            tmpRrect3.transform( tmp_matrix_2 );
            GRectD brec = tmpRrect3.getBoundingRect();

            if( sec_rrec != null ) {
                if( sec_rrec.hitCheck( brec ) ) {
                    if( (count % 2) == 0 ) xUnit =  (double)( (count/2) + 1 )*mUnitIconTranslateRate ;
                    else                    xUnit = -(double)( (count/2) + 1 )*mUnitIconTranslateRate ;
                    count++ ;
                    if( !((xUnit <= mCurrentMaxTranslateRate) && (xUnit >= mCurrentMinTranslateRate)) ) return null ;
                    continue ;
                }
            }
            if( hitCheckArrangedTextRec( brec ) != true ) break ;

            if( (count % 2) == 0 ) xUnit =  (double)( (count/2) + 1 )*mUnitIconTranslateRate ;
            else                    xUnit = -(double)( (count/2) + 1 )*mUnitIconTranslateRate ;
            count++ ;
            if( !((xUnit <= mCurrentMaxTranslateRate) && (xUnit >= mCurrentMinTranslateRate)) ) return null ;
        }

        return tmp_matrix_2 ;
    }
}
