/*
 * Splits a polygon into triangles by ear clipping and flattens the result into a coordinate array
 * of x,y doubles. convert calls triangulate, which first puts the vertex list into
 * counter-clockwise order using its shoelace sum. It then repeatedly removes a vertex whose two
 * neighbours pass isDiagonal, which combines inCone and diagonal. The caller's list is changed in
 * place, and convert reads the shrunken list afterwards.
 */
package jp.co.weltalin.android.maps.data.triangulate;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * 多角形のポリゴンを三角形に分割処理を行うクラス。
 *
 * ロードする多角形（外郭）は CW もしくは CCWどちらでもよい。
 *・外郭の頂点が4箇所以上あることが前提。
 *・外郭が最後の点と始点が同じ点の場合は、最後の点を打ち切る必要がある。
 *・自己交差のポリゴンとは、自己交差点を入れて処理してもらえば可能。
 *・孔の情報は取り込めない部分を、複数のポリゴンに分割すれば描画対応可能。 
 *
 */
public class DoubleTriangulate {
	
	/** コンストラクタ */
	private DoubleTriangulate() {}
	
	/** 座標変換: 基礎データ：基礎データ座標からポリゴン座標へ */
	public static double[] convert( ArrayList<DoublePoint> project ){
		  // 登録されたデータを三角形に分解処理
		  DoubleDiagonalSet reslt = triangulate( project );
		  
	      // Sized from the list after triangulate has shrunk it: six doubles per recorded triangle
	      // plus two per leftover vertex. A unit square yields one triangle and three leftovers,
	      // so 6 + 6 = 12.
	      double[] p = new double[ 3 * 2 * reslt.getSize() + 2 * project.size() ];  //２次元ポリゴン
	      int i;
	      for( i = 0; i < reslt.getSize() ; i++ ) {
	    	  setTriangule( p, i * 6, reslt.getDiagonal(i).cutoff.x, reslt.getDiagonal(i).cutoff.y, 
	    			  reslt.getDiagonal(i).strt.x, reslt.getDiagonal(i).strt.y, 
	    			  reslt.getDiagonal(i).nd.x, reslt.getDiagonal(i).nd.y );
	      }
	      
	      // 残りが3角の場合は分割の必要ないため
	      int ctr = i * 3 * 2;
	      // After a full clip three vertices remain and become one more triangle. Otherwise the
	      // leftover points, including inputs of fewer than three, are copied as plain x,y pairs.
	      if( project.size() == 3 ) {
	    	  setTriangule( p, ctr, project.get(0).x, project.get(0).y, 
    			  project.get(1).x, project.get(1).y, project.get(2).x, project.get(2).y );
	      } else {
	    	  int listSize = project.size();
	    	  for( int n = 0; n < listSize ; n++ ) {
		    	  p[ctr] = project.get(n).x;
		    	  p[ctr + 1] = project.get(n).y;
		    	  ctr += 2;
	    	  }
	      }
	      
	      return p;
	  }
	
	/** 座標セット */
	private static final void setTriangule( double p[], int ctr, double cX, double cY, double sX, double sY, double eX, double eY ) {
		// 形成が正回りか逆周りか判別のため
		if( crossPlus( cX, cY, sX, sY, eX, eY )) {
			p[ctr] = cX;
			p[ctr + 1] = cY;
			p[ctr + 2] = sX;
			p[ctr + 3] = sY;
			p[ctr + 4] = eX;
			p[ctr + 5] = eY;
		} else {
			p[ctr] = cX;
			p[ctr + 1] = cY;
			p[ctr + 2] = eX;
			p[ctr + 3] = eY;
			p[ctr + 4] = sX;
			p[ctr + 5] = sY;
		}
	}
	
    /** 外積が正であるかの判定 */
	private static final boolean crossPlus( double cX, double cY, double sX, double sY, double eX, double eY ) {
		if( ( ( sX - cX ) * ( eY - cY ) - ( sY - cY ) * ( eX - cX ) ) > 0 ) {
			return true;
		}
		return false;
	}
			 
	/*
    	アルゴリズムメモ ポリゴン座標を外Listに登録
    	１．外Listをチェックし外角の点の凸、凹を判定、外角の点が凸の場合、他の点とUを作り、以下の条件が満たされているか調べる
    	条件１：他の外Listの点がその三角形の中にないこと
    	２．外ListをIteratorし、このListを２分する直線を作る（その直線が他の点と交わっていたらエラー、辺が交差すること）
	*/

	static final DoubleDiagonalSet triangulate( ArrayList<DoublePoint> listIn ) {
		
		DoubleDiagonalSet uDSet = new DoubleDiagonalSet(); 
		if ( listIn.size() >= 3 ) {
			// CW の外郭は CCW に並べ替えてから処理する
			double area = 0;
			// The shoelace sum is positive for counter-clockwise order. For
			// (0,0),(1,0),(1,1),(0,1) it adds 0+1+1+0 = 2, so the list is kept as is.
			for( int k = 0; k < listIn.size(); k++ ) {
				DoublePoint a = listIn.get(k);
				DoublePoint b = listIn.get((k + 1) % listIn.size());
				area += a.getX() * b.getY() - b.getX() * a.getY();
			}
			if ( area < 0 ) {
				Collections.reverse( listIn );
			}
			int i = 0, n;
			// Each pass takes the first i where vertices i and i+2 form a valid diagonal, records
			// the triangle, removes i+1 and restarts. A pass with no break leaves i equal to n,
			// which ends the loop. With three counter-clockwise vertices left, j is i's
			// predecessor, so inCone meets a zero area and the last triangle stays in the list.
			do {
			    n = listIn.size();			    
			    for( i = 0; i < n; i++ ) {
			    	int i1 = (i + 1) % n;
			    	int i2 = (i + 2) % n;
			    	
			    	if ( isDiagonal( i, i2, listIn ) ) {
			        	uDSet.addDiagonal( listIn.get(i), listIn.get(i2), listIn.get(i1) );
			        	listIn.remove( i1 );
			    		break;	 // 対角線が引けた際は戻る
			        }
			    }
			} while( i != n );
		}
		return uDSet;
	}	
	
	/** iとjを結ぶ線が対角線として引けるか */
	static final boolean isDiagonal( int i, int j, ArrayList<DoublePoint> projectList ) {
		if ( inCone( i, j, projectList ) && diagonal( i, j, projectList ) ) {
			return true;
		}
		return false;
	}
	
	/** jが頂点iの内角の範囲内にあるか */
	static final boolean inCone( int i, int j, ArrayList<DoublePoint> pList ) {
		
		int n = pList.size();
		int i1 = (i + 1) % n;
		int iN1 = (i + n - 1) % n;
		
		// At a convex vertex, the predecessor must lie strictly left of i→j and the successor
		// strictly left of j→i. At a reflex vertex, j is rejected only when both LeftOn tests
		// hold, which places j in the outer wedge.
		if ( LeftOn( pList.get(iN1), pList.get(i), pList.get(i1) ) ) {
			if ( Left( pList.get(i), pList.get(j), pList.get(iN1) ) && Left( pList.get(j), pList.get(i), pList.get(i1) ) ) {
				return true;
			}
	    } else {
	        if ( !LeftOn( pList.get(i), pList.get(j), pList.get(i1) ) || !LeftOn( pList.get(j), pList.get(i), pList.get(iN1) ) ) {
	        	return true;
	        }
	    }
		return false;
	}
	  
    
    /** AとBを通る直線があった際にCがその直線の左側にあるか */
	static final boolean Left( DoublePoint p1, DoublePoint p2, DoublePoint p3 ) {
		return ( Area2( p1, p2, p3 ) > 0 );
	}
	
	/** AとBを通る直線と同じか、その直線の左側にあるか */
	static final boolean LeftOn( DoublePoint p1, DoublePoint p2, DoublePoint p3 ) {
		return ( Area2( p1, p2, p3 ) >= 0 );
	}
	
	// 三角形の面積の２倍（符号付き）
	static final double Area2( DoublePoint p1, DoublePoint p2, DoublePoint p3 ) {
		return ( p2.getX() - p1.getX() ) * ( p3.getY() - p1.getY() ) - ( p3.getX() - p1.getX() ) * ( p2.getY() - p1.getY() );
	}
	
	/** iとjを結ぶ線がどの辺とも交差しないか */
	static final boolean diagonal( int i, int j, ArrayList<DoublePoint> pList ) {
		int n = pList.size();
		
		// 全てのPolygonLineと交差するかを判定ループ
		for( int k = 0; k < n; k++ ) {
			// Edges that share an index with i or j are skipped, because they touch the candidate
			// at that vertex and between would count the contact as a crossing.
			int k1  = (k + 1) % n;
			if ( ( k != i ) && ( k1 != i ) && ( k != j ) && ( k1 != j ) &&
				 ( intersect( pList.get(i), pList.get(j), pList.get(k), pList.get(k1) ) ) ) {
				return false;
			}
		}
		return true;
	}
	
	// 線分abと線分cdが交差または接触しているか
	static final boolean intersect( DoublePoint a, DoublePoint b, DoublePoint c, DoublePoint d ) {
	    return intersectProp( a, b, c, d ) || between( a, b, c ) || between( a, b, d ) || between( c, d, a ) || between( c, d, b );
	}
	
	// 2つの直線が交差しているか調べる。（同じ交点の場合はfalse扱い）
	static final boolean intersectProp( DoublePoint a, DoublePoint b, DoublePoint c, DoublePoint d ) {
		return !collinear( a,b,c ) && !collinear( a,b,d ) && !collinear( c,d,a ) && !collinear( c,d,b ) &&
		       Xor( Left( a,b,c ),Left( a,b,d ) ) && Xor( Left( c,d,a ),Left( c,d,b ) );
	}
	
	/** cがaとbを結ぶ線分上にあるか判定 */
	static final boolean between( DoublePoint a, DoublePoint b, DoublePoint c ) {
		// ３点が同じ直線上にあるか判定 false  
	    if ( collinear( a, b, c ) == false ) {
	    	return false;
	    }   
        
		if ( a.getX() != b.getX() ) {       
			if ( ( a.getX() <= c.getX() && c.getX() <= b.getX() ) || ( a.getX() >= c.getX() && c.getX() >= b.getX() ) ) {
				return true;
			} else {
				return false;
			}
		} else {
			if ( ( a.getY() <= c.getY() && c.getY() <= b.getY() ) || ( a.getY() >= c.getY() && c.getY() >= b.getY() ) ) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	// ３点が同じ直線上にあるか判定
	static final boolean collinear( DoublePoint a, DoublePoint b, DoublePoint c ) {
		// This is an exact zero test on doubles, so nearly collinear points count as not
		// collinear.
		if ( Area2( a, b, c ) == 0 ) {
			return true;
		} else {
			return false;
		}
	}
	
	// 排他的論理和
	static final boolean Xor( boolean a, boolean b ) {
		return ( !a && b ) || ( a && !b );
	}
}
