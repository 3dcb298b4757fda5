/*
 * Builds shareable route-search URLs from a search's settings, and reads shared URLs back into the
 * app. On the outgoing side, buildUrl and buildUrls pack their arguments into a RouteSearchParams,
 * whose own buildUrl forwards them to ConverterToWeb. ConverterToWeb fills an ordered query map
 * and appends it to an http URL whose path is chosen by PathType. On the incoming side,
 * hasAllRouteParams checks a Uri for both endpoints, parseRouteSearchParams hands an Intent's data
 * URI to a parser, and sendToRouteSearchFragment gives the result to the fragment registered under
 * a fixed tag. parseCoordinate turns decimal or degree-minute-second coordinate text into decimal
 * degrees.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.apps.mic.maps.FragmentHelper;
import jp.co.weltalin.android.apps.mic.maps.fragment.RouteSearchFragment;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;

public class TotalNaviShareData {
	
	/**
	 * Builds a single URL by copying every argument into a fresh RouteSearchParams and calling its
	 * buildUrl, so the shared query logic lives in ConverterToWeb.
	 */
	public static String buildUrl(RouteSearchParams.ConverterToWeb.PathType pathType
			, String startName, String destinationName
			, int routeType, int startIndex, boolean isNowTime
			, NKSummarySearchParameters nkSummarySearchParameters ) {
		
		RouteSearchParams params = new RouteSearchParams();
		params.setPathType(pathType);
		params.setFromSpotName(startName);
		params.setToSpotName(destinationName);
		params.setRouteType(routeType);
		params.setStartIndex(startIndex);
		params.setSearchParameters(nkSummarySearchParameters);
		params.setNowTime(isNowTime);
		return params.buildUrl();
	}
	
	/**
	 * Returns two URLs built from identical arguments, the Web link at index 0 and the App link at
	 * index 1; they differ only in path.
	 */
	public static String[] buildUrls(String startName, String destinationName
			, int routeType, int startIndex, boolean isNowTime
			, NKSummarySearchParameters nkSummarySearchParameters){
		String[] urls = {
				buildUrl(RouteSearchParams.ConverterToWeb.PathType.Web
						, startName, destinationName, routeType
						, startIndex, isNowTime, nkSummarySearchParameters
						)
				, buildUrl(RouteSearchParams.ConverterToWeb.PathType.App
						, startName, destinationName, routeType
						, startIndex, isNowTime, nkSummarySearchParameters
						)
				};
		
		return urls;
	}
	
	/**
	 * True only when all six endpoint keys are present and non-empty; Uri.getQueryParameter
	 * returns null for a missing key, which the null checks cover.
	 */
	public static boolean hasAllRouteParams(Uri uri) {
		final String KEY_PARAM_LAT0 = "lat0";
		final String KEY_PARAM_LON0 = "lon0";
		final String KEY_PARAM_RSN0 = "rsn0";
		final String KEY_PARAM_LAT1 = "lat1";
		final String KEY_PARAM_LON1 = "lon1";
		final String KEY_PARAM_RSN1 = "rsn1";
		
		String lat0 = uri.getQueryParameter(KEY_PARAM_LAT0);
		String lon0 = uri.getQueryParameter(KEY_PARAM_LON0);
		String rsn0 = uri.getQueryParameter(KEY_PARAM_RSN0);
		
		String lat1 = uri.getQueryParameter(KEY_PARAM_LAT1);
		String lon1 = uri.getQueryParameter(KEY_PARAM_LON1);
		String rsn1 = uri.getQueryParameter(KEY_PARAM_RSN1);
		
		// buildQueryParams leaves out lat/lon when an endpoint is null and rsn when a name is
		// empty, so URLs built from such searches fail this check.
		if( lat0 != null && !"".equals(lat0) 
			&& lon0 != null && !"".equals(lon0)
			&& rsn0 != null && !"".equals(rsn0)
			&& lat1 != null && !"".equals(lat1) 
			&& lon1 != null && !"".equals(lon1)
			&& rsn1 != null && !"".equals(rsn1)
		)
			return true;
		
		return false;
	}
	
	public static RouteSearchParams parseRouteSearchParams(Intent intent) {
		// intent.getData() must be non-null; the full URI string, including scheme and path, is
		// handed to the parser.
		return RouteSearchParams.parse(intent.getData().toString());
	}

	public static boolean sendToRouteSearchFragment(FragmentHelper fragmentHelper, RouteSearchParams params) {
		// RouteSearchFragment取得
		RouteSearchFragment routeSearchFragment = (RouteSearchFragment) fragmentHelper.findFragmentByTag("tag_RouteSearchFragment");
		if( null != routeSearchFragment ) {
			routeSearchFragment.setRouteSearchParams( params );
			return true;
		}
		return false;
	}
	
	/**
	 * Parses a coordinate into decimal degrees and returns 0.0 for empty or unparsable text; a
	 * null argument fails at the regex call with NullPointerException, which is not caught.
	 */
	public static double parseCoordinate(String strCoord) {
		double coord = 0.0d;
		
		try{
			if( "".equals(strCoord) || strCoord == "0" )
				return 0.0d;
			
			// 35.6390 のような小数表記
			if( strCoord.matches("^[\\-0-9]+\\.[0-9]+$") ){
				// The regex allows exactly one dot with digits on both sides, e.g. "35.6390" gives
				// 35.639; this case skips the degree-minute-second path below.
				coord = Double.valueOf(strCoord);
				return coord;
			}
			
			// 「/」区切りを「.」区切りに置き換える
			String[] hankaku = strCoord.split("/");
			if( hankaku.length > 0){
				// Slash separators become dots so both notations split the same way, e.g.
				// "139/45/30" becomes "139.45.30".
				strCoord = strCoord.replace("/", ".");
			}
			
				
			// 先頭にマイナスがついているかどうか
			boolean isMinus = strCoord.startsWith("-");
			
			// The dot must be escaped because split takes a regular expression.
			String[] coordString = strCoord.split("\\.");
			
			// 度・分・秒（・秒の小数部）
			if( coordString.length == 4 || coordString.length == 3) {				
				
				// 度にはマイナスがついていることがあるので絶対値を取る
				double degree = Math.abs( Double.valueOf(coordString[0] ) );
				double minute = Double.valueOf(coordString[1]);

				double second = Double.valueOf(coordString[2]);
				
				// 4要素の場合は秒の小数部を含む
				if( coordString.length > 3 ) {
					second = Double.valueOf( coordString[2] + "." + coordString[3] ); 
				}
				
				coord = ( degree 
						+ (((double)minute) / 60 ) 
						+ (((double)second) / (60 * 60)) );
				
				if( isMinus ) {
					// Example: "-139/45/30" gives -139.758333.
					coord = coord * -1;
				}
			}
		} catch (NumberFormatException e) {
			// Non-numeric parts such as "a.b.c" end up here and produce 0.0.
			return 0.0d;
		}

		// Inputs that split into anything other than 3 or 4 parts, such as "35" or "35/6390",
		// never reach the conversion above and return the initial 0.0.
		return coord;
		
	}
	
	/**
	 * Mutable holder for one route search that serializes itself into a share URL through
	 * ConverterToWeb; all of its fields are set through setters, either by the outer buildUrl or
	 * by the parser.
	 */
	public static class RouteSearchParams {
		
		private String fromSpotName;
		private String toSpotName;
		private NKSummarySearchParameters searchParameters = null;
		private int routeType;
		private int startIndex;
		
		/**
		 * Only read by buildUrl, where it picks the URL path; a null value leads to the Web path.
		 */
		private ConverterToWeb.PathType pathType;
		
		private boolean nowTime;
		public boolean getNowTime() {
			return nowTime;
		}
		public void setNowTime(boolean nowTime) {
			this.nowTime = nowTime;
		}
		
		@Override
		public String toString() {
			return super.toString();
		}
		
		public NKSummarySearchParameters getSearchParameters(){
			return this.searchParameters;
		}
		
		public void setSearchParameters(NKSummarySearchParameters nkSummarySearchParameters){
			this.searchParameters = nkSummarySearchParameters;
		}
		
		public String getFromSpotName() {
			return fromSpotName;
		}
		public void setFromSpotName(String fromSpotName) {
			this.fromSpotName = fromSpotName;
		}
		
		public String getToSpotName() {
			return toSpotName;
		}
		public void setToSpotName(String toSpotName) {
			this.toSpotName = toSpotName;
		}
		public int getRouteType() {
			return routeType;
		}
		public void setRouteType(int routeType) {
			this.routeType = routeType;
		}

		public int getStartIndex() {
			return startIndex;
		}
		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}
		
		public void setPathType(ConverterToWeb.PathType pathType){
			this.pathType = pathType;
		}
		
		public static RouteSearchParams parse(String intentUri) {
			return RouteSearchParamsParser.parse(intentUri);
		}
		
		public String buildUrl() {
			// Passes the stored fields in the argument order ConverterToWeb.buildUrl expects,
			// which differs from the order of the outer buildUrl's parameters.
			return ConverterToWeb.buildUrl(
					pathType
					, this.getRouteType(), fromSpotName, toSpotName
					, this.searchParameters
					, this.getStartIndex(), this.getNowTime());
		}
		
		/*
		 * 総合ナビ　アプリ内引き継ぎ機能で使うクエリパラメータ変換クラス 
		 */
		public static class ConverterToWeb {

			public enum PathType {
				Web,		//Website link
				App			//App link
			}
			
			/**
			 * Builds an http URL on a fixed host; Uri.Builder percent-encodes each query key and
			 * value as it appends them.
			 */
			public static String buildUrl( PathType pcOrSp, int routeType, String startName, String destinationName, NKSummarySearchParameters nkSummarySearchParameters, int startIndex, boolean isNowTime ) {

				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http");
				builder.authority("map.weltalin.co.jp");
				
				// Only App selects "/pl"; Web and null both select "/maps".
				if( PathType.App == pcOrSp ){
					builder.path("/pl");
				} else {
					builder.path("/maps");
				}
					
				Map<String, String> params = buildQueryParams(routeType, startName, destinationName, nkSummarySearchParameters, startIndex, isNowTime);
				// Iterating the LinkedHashMap keeps the query in the order the parameters were
				// inserted.
				for ( Map.Entry<String, String> entry : params.entrySet() ) {
					builder.appendQueryParameter( entry.getKey(), entry.getValue() );
				}
				return builder.toString();
			}
			
			/*
			 * Webのクエリパラメータ作成。
			 * 開始地点
			 * lat0,lon0,rsn0
			 * 
			 * 終了地点
			 * lat1,lon1,rsn1
			 * 
			 * 続けて
			 * 乗換方法指定[fa]
			 * 選択路線[ptn]
			 * 選択出発到着時間指定[type]
			 * 開始番号[start]
			 * 選択時間指定[date]
			 * 速度指定[ws]
			 * [nowtime]
			 * 文字コード[ei]
			 * の順でクエリに付け加える。
			 */
			public static LinkedHashMap<String, String> buildQueryParams( int routeType, String strCurrent, String strDest, NKSummarySearchParameters nkSummarySearchParameters, int startIndex, boolean isNowTime) {
				
				// The LinkedHashMap keeps the insertion order that the block comment above
				// describes.
				LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
				
				if(nkSummarySearchParameters == null){
					// A null search object gives an empty map, so buildUrl returns a URL with no
					// query at all.
					return queryParams;
				}
				
				// 開始地点
				if( nkSummarySearchParameters.from != null ) {
					queryParams.put("lat0", String.valueOf( nkSummarySearchParameters.from.latitude ) );
					queryParams.put("lon0", String.valueOf( nkSummarySearchParameters.from.longitude ) );
				}
				// The place name is added even when the matching coordinates are missing, and is
				// left out when it is null or empty.
				if(strCurrent != null && !"".equals(strCurrent))
					queryParams.put("rsn0", strCurrent);
				
				// 終了地点
				if( nkSummarySearchParameters.to != null ) {
					queryParams.put("lat1", String.valueOf( nkSummarySearchParameters.to.latitude ) );
					queryParams.put("lon1", String.valueOf( nkSummarySearchParameters.to.longitude ) );
				}
				if(strDest != null && !"".equals(strDest))
					queryParams.put("rsn1", strDest);

				// Example: routeType 3 gives "wrs", 2 gives "crs", and any other value gives
				// "trs".
				queryParams.put("fa", getRouteTypeCode(routeType));				// 乗換方法指定
				queryParams.put("ptn", getTransportTypes(nkSummarySearchParameters));			// 選択路線
				queryParams.put("type", getTargetCode(nkSummarySearchParameters));			// 選択出発到着時間指定
				queryParams.put("start", getStartCode(startIndex));		// 開始番号
				queryParams.put("date", getDateString(nkSummarySearchParameters));			// 選択時間指定
				queryParams.put("ws", getSpeedCode(nkSummarySearchParameters));			// 速度指定
				queryParams.put("nowtime", getNowTimeCode(isNowTime));
				queryParams.put("ei", "UTF-8");	// 文字コード
				
				return queryParams;
				
			}
			
			/*
			 * 乗換指定部分、fa=crs,trs,wrs のいずれかを返す。
			 */
			public static String getRouteTypeCode( int routeType ) {		
				// 経路種別指定
				if( 3 == routeType )
					return "wrs";
				else if( 2 == routeType )
					return "crs";
				else
					return "trs";
			}
			
			/**
			 * Joins the codes of the enabled transport kinds with commas in a fixed order, e.g.
			 * Shinkansen and local bus give "se,lb"; with none enabled the result is empty. The
			 * argument must not be null.
			 */
			public static String getTransportTypes(NKSummarySearchParameters nkSummarySearchParameters) {
				ArrayList<String> typList = new ArrayList<String>();
				
				if(nkSummarySearchParameters.isUseShinkansen)
					typList.add("se");
				if(nkSummarySearchParameters.isUseExpress)
					typList.add("ex");
				if(nkSummarySearchParameters.isUseAirline)
					typList.add("al");
				if(nkSummarySearchParameters.isUseHighwayBus)
					typList.add("hb");
				if(nkSummarySearchParameters.isUseLocalBus)
					typList.add("lb");
				if(nkSummarySearchParameters.isUseSea)
					typList.add("sr");
				
				final StringBuilder builder = new StringBuilder();

				Iterator<String> i = typList.iterator();
				// A comma is added only when another item follows, so the result has no trailing
				// separator.
				while (i.hasNext()) {
					builder.append(i.next());  //get each String
					if (i.hasNext()) {
						builder.append(",");
					}
				}
				
				return builder.toString();
			}
			
			public static String getTargetCode(NKSummarySearchParameters nkSummarySearchParameters) {
				
				// The flags are checked in priority order, so isTargetIncoming wins over the train
				// flags; with no flag set the code stays 1. The argument must not be null.
				int typ = 1;
				if(nkSummarySearchParameters.isTargetIncoming)
					typ = 4;
				else if(nkSummarySearchParameters.isTargetFirstTrain)
					typ = 3;
				else if(nkSummarySearchParameters.isTargetLastTrain)
					typ = 2;
				
				return String.valueOf(typ);
			}
			
			public static String getStartCode(int startIndex) {
				
				// Converts the zero-based index to the one-based value used in the URL, so 0 gives
				// "1".
				return String.valueOf(startIndex+1);
			}
			
			public static String getDateString(NKSummarySearchParameters nkSummarySearchParameters) {
				
				if(nkSummarySearchParameters == null || nkSummarySearchParameters.getCurrentDateTime() == null)
					return "";
				
				SimpleDateFormat form = createDateFormat();
				
				return form.format(nkSummarySearchParameters.getCurrentDateTime());
			}
			
			public static SimpleDateFormat createDateFormat() {
				// Twelve digits giving year, month, day, hour and minute on the 24-hour clock; the
				// format object is created fresh on each call.
				return new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
			}
			
			public static String getSpeedCode(NKSummarySearchParameters nkSummarySearchParameters) {
				
				if(nkSummarySearchParameters == null)
					return "";
				
				// Maps speed "1"→"4", "3"→"2" and "4"→"1"; any other value, including "2" or null,
				// gives the default "3".
				String code = "3";
				if("1".equals(nkSummarySearchParameters.speed))
					code = "4";
				else if("3".equals(nkSummarySearchParameters.speed))
					code = "2";
				else if("4".equals(nkSummarySearchParameters.speed))
					code = "1";
				
				return code;
			}
			
			public static String getNowTimeCode(boolean isNowTime){
				
				return "0";
				
			}

		}
	}
}
