/*
 * Sends an HTTP GET near a coordinate and fetches indoor map metadata. It strips the JSONP
 * callback wrapper from the reply, then streams the JSON through Jackson into IndoorData objects
 * gathered in the dataSet field. findIndoorData resets dataSet and calls fetchIndoorData, which
 * runs parseResponse, then parseRootJson, then parseIndoorMaps, which hands nested arrays to the
 * floor-shape, floor-connection and array helpers. It then returns the first caller-supplied
 * NKIndoorData whose floor level appears in a fetched map's floor IDs. Because dataSet is an
 * instance field replaced on each search, concurrent searches on one loader would share it. Parse
 * and network failures are logged through DebugLog and turned into false or null, not thrown.
 */
package jp.co.weltalin.android.navikit.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.maps.indoor.indooryml.IndoorData;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;

public class IndoorMapLoader {
	
	/**
	 * Used only by the array helpers to read a whole array value as a tree.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Indoor マッピング結果
	 */
	private IndoorDataSet dataSet = new IndoorDataSet();
	
	/**
	 * fetchIndoorData appends a query string beginning with "?", so this should be the endpoint
	 * without its own query.
	 */
	final String baseUrl;
	
	final String appId;
	
	public IndoorMapLoader(String url, String appId) {
		
		baseUrl = url;
		this.appId = appId;
	}
	
	/**
	 * indoormapの階数IDリストに屋内情報のフロアレベルが含まれるか判定する<BR>
	 * 
	 * @param indoorMap
	 * @param indoorData
	 */
	private boolean matchesFloor(IndoorData indoorMap, NKIndoorData indoorData) {
		// Compares the candidate's floor level against each floor ID, so {101, 102} and level 102
		// gives true; a null floorIds throws NullPointerException, which findIndoorData catches.
		for (int i = 0; i < indoorMap.floorIds.length; i++) {
			if (indoorMap.floorIds[i] == indoorData.getFloorLevel()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * YOLPのレスポンスを読み込み、JSONP のコールバックを除去してパースする<BR>
	 */
	private boolean parseResponse(InputStream in) throws IOException {
		// readLine drops line breaks, so "callback(\n{...}\n);" becomes "callback({...});" before
		// the wrapper is stripped.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();

		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}

		br.close();

		line = sb.toString();
	
		// Every occurrence of both patterns is removed, turning "callback({"indoormaps":[...]});"
		// into "{"indoormaps":[...]}".
		line = line.replaceAll("callback\\(", "");
		line = line.replaceAll("\\)\\;", "");

		return parseRootJson(line);
	}

	private boolean parseIndoorMaps(JsonParser parser) {

		try {
			// Expects the parser on the value of "indoormaps" and consumes up to its matching
			// END_ARRAY, so parseRootJson resumes at the next field.
			if (parser.getCurrentToken() == JsonToken.START_ARRAY) { // 配列
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						
						IndoorData indooMap = new IndoorData();
						
						// Each pass reads a field name, then moves to its value; every branch must
						// consume the whole value so the next nextToken lands on the next name,
						// which is why unknown fields use skipChildren.
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							String fieldName = parser.getCurrentName();
							parser.nextToken(); // 値へ進める．

							if ("indoorid".equals(fieldName)) {
								indooMap.indoorId = parser.getIntValue();
							} else if ("copyright".equals(fieldName)) {
								indooMap.copyright = parser.getText();
							} else if ("layers".equals(fieldName)) {
								indooMap.layers = parseIntArray(parser);
							} else if ("defaultfloorid".equals(fieldName)) {
								indooMap.defaultFloorId = parser.getIntValue();
							} else if ("floorids".equals(fieldName)) {
								indooMap.floorIds = parseIntArray(parser);
							} else if ("floorlevels".equals(fieldName)) {
								indooMap.floorLevels = parseStringArray(parser);
							} else if ("floorshapes".equals(fieldName)) {
								parseFloorShapes(parser, indooMap);
							} else if ("floorconnections".equals(fieldName)) {
								parseFloorConnections(parser, indooMap);
							} else {
								DebugLog.warn("MapYml",
										"MapYml::parseJsonIndoormaps 予定外のオブジェクト:" + fieldName);
								parser.skipChildren();
							}
						}
						// The entry is added even when some fields were absent, leaving those
						// fields at IndoorData's defaults.
						dataSet.addIndoorMap(indooMap);
					} else {
						DebugLog.warn(
								"MapYml",
								"MapYml::parseJsonIndoormaps 予定外のデータ パース失敗の可能性あり1");
					}
				}
			} else {
				DebugLog.warn("MapYml",
						"MapYml::parseJsonIndoormaps 予定外のデータ パース失敗の可能性あり2");
			}
			// Returns true even after warnings; only an exception yields false, and parseRootJson
			// ignores the result.
			return true;
		} catch (Exception e) {
			DebugLog.error(e);
			return false;
		}
	}

			/**
			 * Builds one FloorConnection per array object, copying the outer floorid and the
			 * indoorid and floorid of the nested "connection" object; the connection's "type"
			 * value is read past and dropped.
			 */
			private boolean parseFloorConnections(JsonParser parser, IndoorData indooMap) {
			try {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) { // 配列
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
							IndoorData.FloorConnection node = new IndoorData.FloorConnection();
							while (parser.nextToken() != JsonToken.END_OBJECT) {
								String fieldName = parser.getCurrentName();
								parser.nextToken(); // 値へ進める．
								if ("floorid".equals(fieldName)) {
									node.floorId = parser.getIntValue();
								} else if ("connection".equals(fieldName)) {
									
									if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
										
										while (parser.nextToken() != JsonToken.END_OBJECT) {
											String name = parser.getCurrentName();
											parser.nextToken(); // 値へ進める．
											if ("indoorid".equals(name)) {
												node.connectionIndoorId = parser.getIntValue();
											} else if ("floorid".equals(name)) {
												node.connectionFloorId = parser.getIntValue();
											} else if ("type".equals(name)) {
												// type は使用しない
											} else {
												DebugLog.warn("MapYml",
														"MapYml::parseJsonIndoormaps floorconnections 予定外のオブジェクト1:" + name);
												parser.skipChildren();
											}
										}
										// The node is stored only from inside a "connection"
										// object, so an element without that object is not added.
										indooMap.floorConnections.add(node);
									}
									
								} else {
									DebugLog.warn("MapYml",
											"MapYml::parseJsonIndoormaps floorconnections 予定外のオブジェクト2:" + fieldName);
									parser.skipChildren();
								}
							}
						}
					}
				}
				return true;
			} catch (JsonParseException e) {
				DebugLog.error(e);
			} catch (IOException e) {
				DebugLog.error(e);
			}
	
			return false;
		}

		/**
		 * Keeps only each shape entry's type and floor IDs; the shapes and floorareas values are
		 * set to null and skipped, so no geometry is loaded.
		 */
		private boolean parseFloorShapes(JsonParser parser, IndoorData indooMap) {
			try {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) { // 配列
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
							IndoorData.FloorShape node = new IndoorData.FloorShape();
							while (parser.nextToken() != JsonToken.END_OBJECT) {
								String fieldName = parser.getCurrentName();
								parser.nextToken(); // 値へ進める．
	
								if ("type".equals(fieldName)) {
									node.type = parser.getText();
								} else if ("floorids".equals(fieldName)) {
									node.floorIds = parseIntArray(parser);
								} else if ("shapes".equals(fieldName)) {
									node.shapes = null;
									parser.skipChildren();
								} else if ("floorareas".equals(fieldName)) {
									node.floorAreas = null;
									parser.skipChildren();
								} else {
									DebugLog.warn("MapYml",
											"MapYml::parseJsonIndoormaps floorshapes 予定外のオブジェクト:" + fieldName);
									parser.skipChildren();
								}
							}
							// Appended after the whole object is consumed, in array order.
							indooMap.floorShapes.add(node);
						}
					}
				}
				return true;
			} catch (Exception e) {
				DebugLog.error(e);
			}

		return false;
	}

		/**
		 * readTree reads the value at the current token and leaves the parser on its end token.
		 * intValue gives 0 for non-numeric elements, so [1,"x",3] becomes {1,0,3}. Returns null on
		 * a read error.
		 */
		private int[] parseIntArray(JsonParser parser) {
			try {
				JsonNode node = mapper.readTree(parser);
	
				int[] array = new int[node.size()];
				int index = 0;
				Iterator<JsonNode> elements = node.iterator();
				while (elements.hasNext()) {
					JsonNode next = (JsonNode) elements.next();
	
					array[index] = next.intValue();
					++index;
				}
				return array;
			} catch (JsonProcessingException e) {
				DebugLog.error(e);
			} catch (IOException e) {
				DebugLog.error(e);
			}
			return null;
		}
	
		private String[] parseStringArray(JsonParser parser) {
			try {
				JsonNode node = mapper.readTree(parser);
	
				String[] array = new String[node.size()];
				int index = 0;
				Iterator<JsonNode> elements = node.iterator();
				while (elements.hasNext()) {
					JsonNode next = (JsonNode) elements.next();
	
					// textValue is null for non-string elements, so [1,"B1"] becomes {null,"B1"}.
					array[index] = next.textValue();
					++index;
				}
				return array;
			} catch (JsonProcessingException e) {
				DebugLog.error(e);
			} catch (IOException e) {
				DebugLog.error(e);
			}
	
			return null;
		}
	
		private boolean parseRootJson(String code) {
	
			boolean result = false;
	
			// パース
			JsonParser parser = null;
	
			// Wraps the payload so one root object becomes a one-element array, e.g.
			// {"indoormaps":[...]} becomes [{"indoormaps":[...]}], which the loop below walks.
			code = "[" + code + "]";
	
			try {
	
				JsonFactory f = new JsonFactory();
				parser = f.createJsonParser(code);
	
				if (parser.nextToken() == JsonToken.START_ARRAY) { // 配列
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
							while (parser.nextToken() != JsonToken.END_OBJECT) {
								String fieldName = parser.getCurrentName();
								parser.nextToken(); // 値へ進める．
	
								// Only "indoormaps" is parsed; every other top-level field is
								// skipped whole.
								if ("indoormaps".equals(fieldName)) {
									parseIndoorMaps(parser);
								} else {
									parser.skipChildren();
								}
							}
						} else {
							DebugLog.warn("Navikit.yml", "予定外のデータ パース失敗の可能性あり1");
						}
					}
				} else {
					DebugLog.warn("Navikit.yml", "予定外のデータ パース失敗の可能性あり2");
				}
				// True once the token walk ends without an exception, whatever warnings were
				// logged.
				result = true;
			} catch (Exception e) {
				DebugLog.error(e);
			}
	
			return result;
		}

	
	/**
	 * ロード済みの屋内情報群の中から、指定されたフロアを含むものを取得します。
	 * 
	 * @param dataList 検索対象
	 * @param position 指定されたポイント
	 * @return 見つかった屋内情報
	 */
	public NKIndoorData findIndoorData(List<NKIndoorData> dataList, NKLatLng position) {
		try {
			// A null or empty candidate list returns null before any network request is made.
			if (dataList == null || dataList.size() == 0) {
				return null;
			}
			
			// 対象のポジションからインドアデータリストを取得
			dataSet = new IndoorDataSet();
			// Fills dataSet; its result is ignored, and a failed fetch leaves dataSet empty so the
			// loops below do not run and null is returned.
			fetchIndoorData(position);
			
			// 対象ポジションのインドアデータリストからフロアを確定
			for (int i = 0; i < dataSet.getIndoorMapCount(); i++) {
				// Maps are the outer loop and candidates the inner, so the earliest map in the
				// response wins, then the earliest matching candidate; only floor level is
				// compared, not indoor ID.
				IndoorData indoorMap = dataSet.getIndoorMap(i);
				for (int j = 0; j < dataList.size(); j++) {
					NKIndoorData indoorData = dataList.get(j);
					if (matchesFloor(indoorMap, indoorData)) {
						return indoorData;
					}
				}
			}

		} catch (Exception e) {
			// Covers runtime errors such as the NullPointerException from matchesFloor, returning
			// null.
			DebugLog.error(e);
		}

		return null;
		
	}

	/**
	 * 指定された位置の近くにある屋内地図情報を取得します。
	 * 
	 * @param position 対象位置
	 * @return 常に false
	 */
	public boolean fetchIndoorData(NKLatLng position) {
		
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		
		try {
			// For 35.68,139.76 the query starts "?c=35.68,139.76&sc=1&mode=1"; callback=callback
			// asks for the wrapper that parseResponse strips.
			String strUrl = baseUrl
			+ "?c=" + position.latitude + "," + position.longitude
			+ "&sc=1&mode=1" + "&appid=" + appId
			+ "&device=android&v=4&callback=callback";
			
			DebugLog.verbose("indoor_data", "url:" + strUrl);
			
			URL url = new URL(strUrl);
			
			// The cast needs an http or https URL; another scheme throws ClassCastException,
			// logged below.
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			
			urlConnection.connect();
			in = urlConnection.getInputStream();
			
			// Closing the reader in parseResponse also closes this stream; the finally block
			// covers failures before that point.
			parseResponse(in);
			
		} catch (Exception e) {
			DebugLog.error(e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					DebugLog.error(e);
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		// Success and failure return the same value, so a fetch's outcome shows only in dataSet's
		// contents.
		return false;
	}
	
}
