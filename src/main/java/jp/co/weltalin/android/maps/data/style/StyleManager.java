/*
 * Downloads a binary map style file, caches it on disk and parses it on a background thread into
 * one StyleLoader per map scale. start() runs load() on a new thread. Each pass picks a URL and
 * cache file from the map type, scene and Conf.sDataMode, fetches the file through getFileFromHttp
 * and hands it to loadBinary. It retries every two seconds until a parse succeeds or stop() sets
 * mThreadStop. loadBinary reads the header, LoadOrder builds a loader per scale keyed in
 * styleLoadersMap, and LoadStyle fills those loaders with area, line, text and mark styles before
 * copying them into styleLoader in ascending scale order, where the public getters read them. In
 * data mode 11, outline tables fetched by loadAreaLineMap add extra line styles during the parse.
 */
package jp.co.weltalin.android.maps.data.style;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.GL20SurfaceView;
import jp.co.weltalin.android.maps.HttpConnectionManager;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.data.DataUtil;
import jp.co.weltalin.android.maps.file.FileManager;

/**
 * Runnable, so the same instance is the body of every worker thread start() creates; values set
 * through setScene, enableArbitraryURL and restartWithNewMapType are read by that thread on its
 * next pass.
 */
public class StyleManager implements Runnable {
	/**
	 * Counts constructions across all instances; each constructor increments it and start() puts
	 * its value at call time into the thread name.
	 */
	private static int mThreadID = 0;
	/**
	 * 10240 bytes, used both as the output stream's buffer size and as the read chunk in
	 * getFileFromHttp; it fits a short because it is below 32767.
	 */
	private static final short HTTP_BUFFER_SIZE = 1024 * 10;
	
	private GL20SurfaceView mSurface = null; 
	/**
	 * Nine slots. LoadOrder fills slots 0 to map count minus one in file order, then LoadStyle
	 * rewrites them so slot k holds the loader for scale[k + 1] of the sorted scale array; the
	 * getters take a 1-based index into it.
	 */
	private StyleLoader[] styleLoader = new StyleLoader[9];
	/**
	 * Outline tables per scale slot, filled by loadAreaLineMap only in data mode 11; LoadStyle
	 * reads slot i together with scale[i].
	 */
	private LineAreaMap[] mLineAreaMap = new LineAreaMap[9];
	/**
	 * True while loading; load() sets it false after a successful parse, or at once when MapInfo
	 * is not loaded yet.
	 */
	private boolean mIsStyleLoadThreadActive = true;
	private boolean mLoadComplete = false;
	private Thread mThread = null;
	private Object mThreadLock = new Object();
	/**
	 * Volatile because stop() writes it from the caller's thread while the load loop reads it on
	 * the worker thread at each pass.
	 */
	private volatile boolean mThreadStop = false;
	private int mMapType = 0;
	/**
	 * Scene 1 picks the night cache file, and any non-zero scene picks the night URL in data mode
	 * 0.
	 */
	private int mSceneID = 0;
	/**
	 * Selects the binary layout LoadStyle expects: from 2 the display flag bytes are present, and
	 * from 3 the night colors and the payloads of segment types 44 and 45. getStyleUrl sets it to
	 * 3 for the generic map style outside data modes 0 and 11.
	 */
	private int mStyleVersion = 1;
	/**
	 * When non-null, replaces the MapInfo URL for map types other than 1, 7 and 8, and only in
	 * data mode 0.
	 */
	private String mArbitraryURL = null;

	/**
	 * Scale-to-loader lookup used only while a file is parsed; loadBinary clears it afterwards and
	 * LoadOrder creates a new map for each parse. Equal scales in the header share one key, so the
	 * later loader replaces the earlier one here.
	 */
	private HashMap<Double, StyleLoader> styleLoadersMap = null;

	/**
	 * Only stores the surface and style version; no thread runs until start() is called.
	 */
	public StyleManager(
	    final GL20SurfaceView surface, int styleVersion) {

		mSurface = surface;

		mThreadID++;
		
		mStyleVersion = styleVersion;
	}

	/**
	 * mThreadStop must be reset before the thread starts, or a flag left set by an earlier stop()
	 * would end the new loop at its first check.
	 */
	public void start() {
		mThreadStop = false;
		mIsStyleLoadThreadActive	= true;
		
		mThread = new Thread(this ,"StyleManager#" + mThreadID);
		mThread.start();
		
	}
	
	/**
	 * stop() joins the running worker before mMapType changes, so only the thread that start()
	 * then creates reads the new type.
	 */
	public void restartWithNewMapType(final int mapType) {
        stop();
        mMapType = mapType;
        start();
	}
	
    public int getMapType() {
        return mMapType;
    }

	/**
	 * join() waits for the current pass to finish, which can include a download and the two-second
	 * sleep, because the flag is only checked at the loop head and nothing interrupts the thread.
	 * If the wait is interrupted the exception is logged and the reference is still dropped.
	 */
	public void stop() {
		if(mThread != null) {
			mThreadStop = true;
			
			try {
				mThread.join();
			} catch (InterruptedException e) {
				DebugLog.printStackTrace(e);
			}
			mThread = null;
		}
	}

	/**
	 * load() returns at once while MapInfo.loaded is false, so the worker is restarted here to run
	 * again now that map info is present.
	 */
	public void completedMapInfoLoading() {
		stop();
		start();
	}
	
	/**
	 * After this call the getters would index a null styleLoader and a successful load() would
	 * dereference a null surface, so it ends the object's use.
	 */
	public void release() {
	    styleLoader = null;
	    mSurface = null;
	    
	    if(null != styleLoadersMap) {
	        styleLoadersMap.clear();
	    }
	}
    /**
     * Expects styleLoadersMap to exist from an earlier LoadOrder call. Removes the cache file
     * chosen for the current map type and scene, so the next load pass downloads it again.
     */
    public void deleteStyleCashFile() {
        styleLoadersMap.clear();
        File styleFile = getStyleCacheFile(mMapType);
        if(styleFile.exists())
          styleFile.delete();
    }
	/**
	 * Read on the worker's next pass by getStyleCacheFile and getStyleUrl; it does not restart
	 * loading by itself.
	 */
	public void setScene(int scene) {
	    mSceneID = scene;
	}
	
	
	// map types: 1 = photo, 7 = railway, 8 = highway, others = map
	private File getStyleCacheFile(int mapType) {
        File cacheFile = null;
        if(mapType == 1) {
            cacheFile = FileManager.getStylePhotoFile();
        } else if (mapType == 7) {
            cacheFile = FileManager.getStyleRailwayFile(); 
        } else if (mapType == 8) {
            cacheFile = FileManager.getStyleHighwayFile();
            
        } else if(mSceneID == 1){
            cacheFile = FileManager.getStyleMapNightFile();
        } else {
            cacheFile = FileManager.getStyleMapFile();
        }
        return cacheFile;
	}
	
	/**
	 * Returns the download URL for a map type. In data mode 0 the URLs come from MapInfo, and
	 * mArbitraryURL overrides only the generic map style; the night URL is chosen for any scene
	 * other than 0, whereas getStyleCacheFile picks the night file only for scene 1.
	 */
	private String getStyleUrl(int mapType){
	    String url="";
	    if(Conf.sDataMode == 0){
            if(mapType == 1){
                url = MapInfo.getStylePhotoUrl();
            } else if (mapType == 7) {
                url = MapInfo.getStyleRailwayUrl();
            } else if (mapType == 8) {
                url = MapInfo.getStyleHighwayUrl();
            } else if (null != mArbitraryURL) {
            	url = mArbitraryURL;
            } else {
            	if(mSceneID == 0){
            		url = MapInfo.getStyleMapUrl();
            	}
            	else{
            		url = MapInfo.GetStyleMapNightUrl();
            	}
            	
            }
        }
        else{
        	// In other data modes the URL path embeds the mode number, so mode 4 with map type 0
        	// yields a path ending in 4/binarystyle/map/Style.bin.
        	String indexData = Integer.toString(Conf.sDataMode);
            if(mapType == 1){
            	url = "http://styledata.example/beta2_smallblk/"+indexData+"/binarystyle/photo/Style.bin";
            } else if (mapType == 7) {
            	url = "http://styledata.example/beta2_smallblk/"+indexData+"/binarystyle/railway/Style.bin";
            } else if (mapType == 8) {
            	url = "http://styledata.example/beta2_smallblk/"+indexData+"/binarystyle/highway/Style.bin";
            } else{
            	// Mode 11 still uses the MapInfo map URL, and mStyleVersion keeps its current
            	// value.
            	if(Conf.sDataMode == 11){
			        url = MapInfo.getStyleMapUrl();
			    }else{
            		url = "http://styledata.example/beta2_smallblk/" + indexData + "/binarystyle/map/Style.bin";
            		// Side effect on parsing: a later LoadStyle reads the file with the version 3
            		// layout, whatever version the constructor or enableArbitraryURL set.
            		mStyleVersion = 3;
            	}
            }
        }
	    return url;
	}
	

	/**
	 * Runs on the worker thread. Each pass downloads if needed and parses; a failed parse deletes
	 * the cache file so the next pass downloads again, and any exception is logged before the
	 * two-second pause and retry.
	 */
	public void load() {
		mIsStyleLoadThreadActive	= true;
		if( MapInfo.loaded) {
			
			while(!mThreadStop) {
				
			    // Outline tables are fetched on every pass and before the style parse, because
			    // LoadStyle reads mLineAreaMap while it handles area and line segments.
			    if(Conf.sDataMode == 11){
    				loadAreaLineMap(15);
    				loadAreaLineMap(13);
			    }
				
				try {
					String url = getStyleUrl(mMapType);
					File cacheFile = getStyleCacheFile(mMapType);
					
	                // Outside data mode 0 the cached file is never reused: deleting it forces
	                // getFileFromHttp, which skips existing files, to download afresh.
	                if (Conf.sDataMode != 0)
	                {
	                    if( cacheFile.exists() ) {
	                        cacheFile.delete();    
	                    }                       
	                }
					
		            
			        // The download result is not checked. A missing file makes the FileInputStream
			        // constructor throw into the catch below, and a partial file is left for
			        // loadBinary to reject.
			        if(null != url)
	                    getFileFromHttp(url, cacheFile);
					
					
					
					// loadBinary closes this stream itself in its finally block.
					if(true == loadBinary(new DataInputStream(new FileInputStream(cacheFile)))) {
					    
						// The flags are set before the render request, so a frame drawn because of
						// it sees the load as complete.
						mIsStyleLoadThreadActive = false;
						mLoadComplete = true;
					    
			            mSurface.doRenderering();
						break;
					} else {
                        if( cacheFile.exists() ) {
                            cacheFile.delete();
                        }
					}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
				}
				
				try {
					// Fixed two-second pause between attempts; stop() can wait about this long in
					// addition to any download.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
				
		} else {
			// Nothing is fetched; completedMapInfoLoading restarts the thread once map info is in.
			mIsStyleLoadThreadActive	= false;
		}
	}
	
	
	/**
	 * Each line holds two integers and a float separated by tabs. A malformed line throws, the
	 * catch ends the read, and rows already stored stay. The map for a slot is replaced once the
	 * file is open, so a later pass of load() in mode 11 does not add the rows again.
	 */
	private void loadAreaLineMap(int level) {
		HttpURLConnection urlConnection = null;
		BufferedReader br = null;
		try {
			// The zoom level is the only variable part of this URL.
			String fileUrl = "http://styledata.example/beta2_smallblk/5/outline_conf_z" + level + ".txt";
			// Connections come from HttpConnectionManager and are handed back through its
			// disconnect in the finally block, even when closing the reader fails.
			urlConnection = HttpConnectionManager.take(fileUrl);
			urlConnection.setRequestMethod("GET");
            urlConnection.connect();

			InputStream stream = urlConnection.getInputStream();
			br = new BufferedReader(new InputStreamReader(stream));
			
			// The zoom level becomes a slot of mLineAreaMap. LoadStyle reads slot i with scale[i],
			// so this mapping has to match the sorted scale order. A result outside 0 to 8 throws
			// and is logged, and the slot is not touched.
			int areaLevel = CoordinateManager.z2Scale(level);
			mLineAreaMap[areaLevel] = new LineAreaMap();
			
			String value = null;
			while ((value = br.readLine()) != null) {
				String[] result = value.split("\t");
				// LoadStyle later looks these rows up by style id through getLineId and getWidth.
				mLineAreaMap[areaLevel].setLinePolyMap(Integer.valueOf(result[0]), Integer.valueOf(result[1]), Float.valueOf(result[2]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				HttpConnectionManager.disconnect(urlConnection);
			}
		}

	}

	public boolean isStyleLoadThreadActive() {
		return mIsStyleLoadThreadActive;
	}
	

    /**
     * Downloads targetUrl into file, but only when the file is absent; an existing file counts as
     * a valid cache and true is returned without network access. Returns false when the connection
     * or copy throws, and a partly written file then stays on disk.
     */
    private boolean getFileFromHttp(final String targetUrl, final File file) {

		boolean result = true;
		if( !file.exists() ){
			HttpURLConnection urlConnection = null;

			BufferedOutputStream out = null;
			InputStream in = null;
			try {
				if( file.exists() ){
					file.delete();
				}


				urlConnection = HttpConnectionManager.take(targetUrl);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				in = urlConnection.getInputStream();
			    // The false argument truncates any existing content instead of appending.
			    out = new BufferedOutputStream(new FileOutputStream(file,false), HTTP_BUFFER_SIZE);

			    byte[] buffer = new byte[HTTP_BUFFER_SIZE];
			    int readByte = -1;
			    // Copies until read returns -1; each chunk is written with its actual length,
			    // because read may fill only part of the buffer.
			    while(-1 != (readByte = in.read(buffer))){
			        out.write(buffer,0,readByte);
			    }
			} catch (Exception e) {
				DebugLog.printStackTrace(e);
				result = false;
			} finally {
				// The input stream is closed first, then the file stream, whose close flushes the
				// buffered bytes to disk.
				try {
					if( in != null) {
						in.close();
					}
					if( out != null) {
						out.close();
					}
				} catch (IOException e) {
					DebugLog.printStackTrace(e);
				} finally {
				    HttpConnectionManager.disconnect(urlConnection);
				}
			}
		} else {
			result = true;
		}
		return result;
    }
	
	/**
	 * mapType is a 1-based slot into styleLoader: 1 reads styleLoader[0], which after a parse
	 * holds the loader for scale[1] of the sorted scale array. Values 1 to 9 index the array; a
	 * slot that no parse filled is null.
	 */
	public SparseIntArray getOrders(int mapType) {
		return styleLoader[mapType - 1].getOrders();
	}
	
	/**
	 * Same 1-based slot as getOrders; each flag comes from the tag byte of an order record read by
	 * LoadOrder.
	 */
	public SparseArray<Boolean> getLinewidthfixs(int mapType) {
		return styleLoader[mapType - 1].getLinewidthfixs();
	}


    /**
     * Same 1-based slot rule; the match on the style id happens inside the loader.
     */
    public ArrayList<OrderStyle> getStylesByStyleId(int mapType, int targetStyleId) {
        return styleLoader[mapType-1].getStylesByStyleId(targetStyleId);
    }
	
    public ArrayList<OrderStyle> getStylesByOrder(int mapType, int targetOrder) {
        return styleLoader[mapType-1].getStyles(targetOrder);
    }
	
	
	/**
	 * mLoadComplete is cleared first, so isLoadComplete reports false until this thread's parse
	 * succeeds.
	 */
	@Override
	public void run() {
	    mLoadComplete = false;  
		load();
	}
	
	
	public boolean isLoadComplete() {
		return mLoadComplete;
	}

	
	// header: "MRCSTYLE", map count, order block size, style count, style block size
	private boolean loadBinary(final DataInputStream in) {
	    int startPos = 0;
	    int dataSize = 0;
	    
		boolean isSuccess = false;
		// Ten entries: index 0 is seeded with 1 and LoadOrder writes the scale of map n at n + 1;
		// entries it does not write stay 0.0.
		double[] scales = new double[this.styleLoader.length + 1];
		scales[0] = 1;

	    try {
	        // The file is read with one read call into a fixed 700000-byte buffer; bytes past that
	        // size are never parsed, and unfilled space stays zero.
	        final int dataLen = 700000;
	        final byte[] data = new byte[dataLen];
	        
	        in.read(data);
	        
	        // The header takes 19 bytes: 8 for the magic string, 1 for the map count, then 4, 2
	        // and 4 for the three counts, so the order block starts at offset 19.
	        final String headerString = DataUtil.readString(data, startPos, 8);
	        startPos += 8;
	        // A wrong magic string returns false without touching styleLoadersMap; the finally
	        // block still closes the stream.
	        if(headerString.equals("MRCSTYLE") == false) {
	            return isSuccess;
	        }
	        
	        final byte mapCount = DataUtil.readByte(data, startPos);
	        startPos += 1;
	        
	        final int linearCount = DataUtil.readIntL(data, startPos);
	        startPos += 4;
	        
	        final short pointCount = DataUtil.readShortL(data, startPos);
	        startPos += 2;
	        
	        final int areaCount = DataUtil.readIntL(data, startPos);
	        startPos += 4;
	        
            // LoadOrder does not report where it stopped, so the order block is skipped by
            // linearCount instead and that header value must equal the bytes LoadOrder consumed.
            scales = LoadOrder(mapCount, data, startPos, scales);
            
	        // Sorting puts the scales in ascending order so LoadStyle's slot k lines up with
	        // scale[k + 1]; for example the seed 1 plus nine header scales all above 1 keeps 1 at
	        // index 0 and the header scales ascending at 1 to 9.
	        Arrays.sort(scales);
	        
	        // Worked example: with linearCount 500 the style block starts at 519, and with
	        // areaCount 20000 dataSize is 20519, the offset where LoadStyle must end exactly.
	        startPos += linearCount;
	        dataSize = startPos + areaCount;
	        isSuccess = LoadStyle(pointCount, data, startPos, scales, dataSize);
	        // Both outcomes clear styleLoadersMap, since the loaders live on only through the
	        // styleLoader array that LoadStyle filled.
	        if(isSuccess == true) {
	            this.styleLoadersMap.clear();
	            isSuccess = true;
	        } else {
	            this.styleLoadersMap.clear();
	            isSuccess = false;
	        }
	        
	    } catch (Exception ex) {
	        this.styleLoadersMap.clear();
	        DebugLog.printStackTrace(ex);
	    } finally {
	        try {
	            if(null != in) {
	                in.close();
	            }
	        } catch (Exception ex) {
	            DebugLog.printStackTrace(ex);
	        }
	    }
	    return isSuccess;
	}
	
	/**
	 * Reads count map records, each an 8-byte scale, a 2-byte record count and 3-byte records of
	 * tag plus order, so a map with 4 records takes 10 + 12 = 22 bytes. Each map gets a fresh
	 * StyleLoader written straight into styleLoader[n] and stays there even if the later parse
	 * fails. A count above 9 runs past styleLoader and throws. Returns the array it was given,
	 * filled at positions 1 to count.
	 */
	public double[] LoadOrder(final byte count, final byte[] data, final int startPosition, double[] scale) {
	    this.styleLoadersMap = new HashMap<Double, StyleLoader>();
	    
        int local_pos = startPosition;
        for(int n = 0; n < count; n++) {
            double mapScale = DataUtil.readDoubleL(data, local_pos);
            local_pos += 8;
            short recordCount = DataUtil.readShortL(data, local_pos);
            local_pos += 2;

            this.styleLoader[n] = new StyleLoader();
            
            for(short n2 = 0; n2 < recordCount; n2++) {
                byte ProductTag = DataUtil.readByte(data, local_pos);
                local_pos++;
    
                short Order = DataUtil.readShortL(data, local_pos);
                local_pos +=2;
                this.styleLoader[n].addOders(Order);
                // Tag 1 records the order with a fixed line width flag of true; any other tag
                // value records false.
                if (ProductTag == 1){
                    this.styleLoader[n].addLinewidthfixs(Order, true);
                } else
                {
                    this.styleLoader[n].addLinewidthfixs(Order, false);
                }
            }
            // A repeated scale replaces the earlier loader under that key, though both remain in
            // styleLoader until LoadStyle rewrites it.
            this.styleLoadersMap.put(mapScale, this.styleLoader[n]);
            scale[n+1] = mapScale;
        }
        return scale;
	}
	
    /**
     * Parses pointCount style records. Each is a 4-byte style id, a type byte, display flags whose
     * count depends on mStyleVersion and Conf.STYLE_INCLUDE_FREEWAY, then scale ranges, each with
     * two 8-byte bounds and segments of a type byte, a 2-byte extension and a type-specific
     * payload. Styles from one range's segments go to every loader whose scale s satisfies min <=
     * s < max. Returns true only when the parse ends exactly at dataSize.
     */
    public boolean LoadStyle(final short pointCount, final byte[] data, final int startPosition, final double[] scale, final int dataSize) {
		// Holders collected over one scale range: area and text objects start fresh, the others
		// start null and are set only by their own segment types.
		AreaStyle aStyle = new AreaStyle();
		SpecialLineStyle lStyle = null;
        TextStyle tStyle = new TextStyle();
		MarkStyle mStyle = null;
		MarkStyle fStyle = null;
		JRLineStyle jrlStyle = null;
		
		int local_pos = startPosition;
		// Only entries 1 onward of the sorted scale array are looked up in styleLoadersMap; index
		// 0 is never used for adding.
		int iscaleSize = scale.length;
		for(short noGeometryPoint = 0; noGeometryPoint < pointCount; noGeometryPoint++) {
			int styleId = DataUtil.readIntL(data, local_pos);
			local_pos += 4;

			byte styleType = DataUtil.readByte(data, local_pos);
			local_pos += 1;

			// display flags exist from style version 2; -1 means not specified
            byte photoDisp   = -1;
            byte railwayDisp = -1;
            byte highwayDisp = -1;
            // The freeway flag defaults to 0 rather than -1, is read only when the build includes
            // it, and reaches areas through setFreeway.
            byte freewayDisp = 0;

            // Version 2 adds three flag bytes, four with Conf.STYLE_INCLUDE_FREEWAY; a file
            // written with a different setting shifts every later offset.
            if(this.mStyleVersion >= 2) {
    			photoDisp= DataUtil.readByte(data, local_pos);
    			local_pos += 1;
    			
    			railwayDisp = DataUtil.readByte(data, local_pos);
    			local_pos += 1;
    			
    			highwayDisp = DataUtil.readByte(data, local_pos);
    			local_pos += 1;
    			
                if(Conf.STYLE_INCLUDE_FREEWAY) {
                    freewayDisp = DataUtil.readByte(data, local_pos);
                    local_pos += 1;
                }
            }
			
			// A range count of 0 adds no styles for this record.
			byte scaleRangeCount = DataUtil.readByte(data, local_pos);
			local_pos += 1;

			for(byte noScaleRange = 0; noScaleRange < scaleRangeCount; noScaleRange++) {

				// Bounds are half-open: with min 1000 and max 5000, a loader at scale 1000
				// receives the styles and one at 5000 does not.
				double minscale = DataUtil.readDoubleL(data, local_pos);
				local_pos += 8;

				double maxscale = DataUtil.readDoubleL(data, local_pos);
				local_pos += 8;
				
				byte segmentCount = DataUtil.readByte(data, local_pos);
				local_pos += 1;

				for (byte noSegment = 0; noSegment < segmentCount; noSegment++) {
					byte segType = DataUtil.readByte(data, local_pos);
					local_pos += 1;

					short extension = DataUtil.readShortL(data,local_pos);
					local_pos += 2;

					// style version 3 and above carries extension (night) colors
					switch(segType) {
					// Area fill color. Alpha bytes become 0 to 100 through chanege_alpha, so a raw
					// 255 becomes 100. The area goes into the shared aStyle and is added at the
					// end of the range.
					case 10: {
						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
						aStyle.setBaseData(styleId,extension, red, green, blue, fill, minscale, maxscale);
						aStyle.setFreeway(freewayDisp);
						
						if (this.mStyleVersion >= 3){
							int extensionRed = chanege_ByteInt(DataUtil.readByte(data, local_pos));
							local_pos += 1;
							int extensionGreen = chanege_ByteInt(DataUtil.readByte(data, local_pos));
							local_pos += 1;
							int extensionBlue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
							local_pos += 1;
							byte extensionFill = chanege_alpha(DataUtil.readByte(data, local_pos));
							local_pos += 1;
							
							aStyle.setExtensionColor(extensionRed, extensionGreen, extensionBlue, extensionFill);
						}
						
						// Mode 11 also turns each outline row for this style id into its own
						// LineStyle, width multiplied by 10 (a width of 0.5 gives 5.0), added at
						// once to the loaders in range. The loop stops before index 9, the length
						// of mLineAreaMap.
						if (Conf.sDataMode == 11) {
							for (int i = 1; i < iscaleSize; i++) {
								
								if (i >= mLineAreaMap.length) {
									break;
								}
								
								LineAreaMap lamap = mLineAreaMap[i];
								if (null == lamap) {
									continue;
								}
								
								ArrayList<Integer> li = lamap.getLineId(styleId);
								if (li == null) {
									continue;
								}

								for(int index=0; index < li.size(); index++) {
									LineStyle style = new LineStyle(li.get(index), Integer.valueOf(extension), red, green, blue, fill, ((Float) lamap.getWidth(styleId).get(index)) * 10.0f, minscale, maxscale);
									  
									if (scale[i] >= minscale && scale[i] < maxscale){
                                          styleLoadersMap.get(scale[i]).addBothListLine(style);
									}
								}
							}
							
						}
						break;
					}
					// The pattern only modifies aStyle; in version 3 one more byte follows, which
					// is read and discarded to keep the offset aligned.
					case 11: {
						byte pattern = DataUtil.readByte(data, local_pos);
						local_pos += 1;

						aStyle.setPattern(pattern);
						
                        if(this.mStyleVersion >= 3) {
                            DataUtil.readByte(data, local_pos);
                            local_pos += 1;
                        }
						break;
					}
					// Plain line: unlike areas, it is added to the loaders in range right away
					// rather than through the holders at the end of the range.
					case 20: {
						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte filed = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed = 0;
                        int extensionGreen = 0;
                        int extensionBleue = 0;
                        byte extensionFilled = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }
                        
						// The width byte follows the night color from version 3 on, so its offset
						// depends on the version.
						int lineWidth = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;

						LineStyle style = new LineStyle(styleId, Integer.valueOf(extension), red, green, blue, filed, lineWidth, minscale, maxscale);
						if(this.mStyleVersion >= 3) {
						    style.setExtensionColor(extensionRed, extensionGreen, extensionBleue, extensionFilled);
						}
                      for(int i = 1; i < iscaleSize; i++) {
                          if(scale[i] >= minscale && scale[i] < maxscale) {
                              styleLoadersMap.get(scale[i]).addBothListLine(style);
                          }
                      }
                      
                      if (Conf.sDataMode == 11) {
                            for (int i = 1; i < iscaleSize; i++) {
                                
                                if (i >= mLineAreaMap.length) {
                                    break;
                                }
                                
                                LineAreaMap lamap = mLineAreaMap[i];
                                if (null == lamap) {
                                    continue;
                                }
                                
                                ArrayList<Integer> li = lamap.getLineId(styleId);
                                if (li == null) {
                                    continue;
                                }

                                for(int index=0; index< li.size(); index++) {
                                    
                                    // Outline widths here add the segment's own width: a table
                                    // width of 0.3 with lineWidth 4 gives about 0.3 * 10 + 4 =
                                    // 7.0.
                                    float width = ((Float)lamap.getWidth(styleId).get(index)) * 10.0f + lineWidth;
                                    LineStyle nstyle = new LineStyle(li.get(index), Integer.valueOf(extension), red, green, blue, filed, width, minscale, maxscale);
                                    if (scale[i] >= minscale && scale[i] < maxscale){
                                        styleLoadersMap.get(scale[i]).addBothListLine(nstyle);
                                    }
                                }
                            }
                        }
						break;
					}
					// Two-color line held in lStyle and added at the end of the range; the second
					// alpha goes through chanege_ByteInt, so it stays 0 to 255 instead of becoming
					// a percentage.
					case 21: {
						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed21 = 0;
                        int extensionGreen21 = 0;
                        int extensionBleue21 = 0;
                        byte extensionFilled21 = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed21 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen21 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue21 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled21 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }
						
						int width = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int red2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int fill2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;

						lStyle = new SpecialLineStyle(styleId, extension, red, green, blue, fill, width, red2, green2, blue2, fill2, minscale, maxscale);

						if(this.mStyleVersion >= 3) {
						    lStyle.setExtensionColor(extensionRed21, extensionGreen21, extensionBleue21, extensionFilled21);
						}
						break;
					}
					// Line with a second color, two widths and a dash type, held in jrlStyle. From
					// version 3 each of the two colors is followed by its own night color, so the
					// layout is color, night, color, night, then three single bytes.
					case 22: {
						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed22 = 0;
                        int extensionGreen22 = 0;
                        int extensionBleue22 = 0;
                        byte extensionFilled22 = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed22 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen22 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue22 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled22 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }

						int red2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill2 = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed22_2 = 0;
                        int extensionGreen22_2 = 0;
                        int extensionBleue22_2 = 0;
                        byte extensionFilled22_2 = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed22_2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen22_2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue22_2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled22_2 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }
						
						int width = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int wWidth = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte dashType = DataUtil.readByte(data, local_pos);
						local_pos += 1;

						jrlStyle = new JRLineStyle(styleId, extension, red, green, blue, fill, red2, green2, blue2, fill2, width, wWidth, dashType, minscale, maxscale);
                        if(this.mStyleVersion >= 3) {
                            jrlStyle.setExtensionColor(extensionRed22, extensionGreen22, extensionBleue22, extensionFilled22);
                            jrlStyle.setwColorNight(extensionRed22_2, extensionGreen22_2, extensionBleue22_2, extensionFilled22_2);
                        }
						break;
					}
					// Sets the font and color on tStyle, along with the display flags read for
					// this record.
					case 31: {
						byte fontType = DataUtil.readByte(data, local_pos);
						local_pos += 1;

						byte fontSize = DataUtil.readByte(data, local_pos);
						local_pos += 1;

						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed31 = 0;
                        int extensionGreen31 = 0;
                        int extensionBleue31 = 0;
                        byte extensionFilled31 = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed31 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen31 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue31 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled31 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }

						// The 2-byte bitmap field comes after the night color from version 3 on.
						short bitmap = DataUtil.readShortL(data, local_pos);
						local_pos += 2;
						byte bold = DataUtil.readByte(data, local_pos);
						local_pos += 1;
						byte upDownBold = DataUtil.readByte(data, local_pos);
						local_pos += 1;
						
						tStyle.setNormalLine(styleId, extension, fontType, fontSize, red, green, blue, fill, bitmap, bold, upDownBold, minscale, maxscale);
						tStyle.setDispFlag(photoDisp, railwayDisp, highwayDisp);
						if(this.mStyleVersion >= 3) {
						    tStyle.setExtensionColor(extensionRed31, extensionGreen31, extensionBleue31, extensionFilled31);
						}
						break;
					}
					// Outline color and width go onto the same tStyle as case 31, so a range
					// holding both yields one text style carrying both.
					case 32: {
						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed32 = 0;
                        int extensionGreen32 = 0;
                        int extensionBleue32 = 0;
                        byte extensionFilled32 = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed32 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen32 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue32 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled32 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }

						int outlineWidth = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						tStyle.setOutline(red, green, blue, fill, outlineWidth);

						tStyle.setDispFlag(photoDisp, railwayDisp, highwayDisp);
						if(this.mStyleVersion >= 3) {
						    tStyle.setNightOutline(extensionRed32, extensionGreen32, extensionBleue32, extensionFilled32);
						}
						break;
					}
					// Two colors plus an expand byte for the text frame, stored on tStyle together
					// with the display flags.
					case 33: {
						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed33 = 0;
                        int extensionGreen33 = 0;
                        int extensionBleue33 = 0;
                        byte extensionFilled33 = 0;
                        if (this.mStyleVersion >= 3) {
                            extensionRed33 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen33 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue33 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled33 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }

						int red2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						int green2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
	                    local_pos += 1;
						int blue2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						byte fill2 = chanege_alpha(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
                        int extensionRed33_2 = 0;
                        int extensionGreen33_2 = 0;
                        int extensionBleue33_2 = 0;
                        byte extensionFilled33_2 = 0;
                        if (this.mStyleVersion == 3 ) {
                            extensionRed33_2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionGreen33_2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionBleue33_2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            extensionFilled33_2 = chanege_alpha(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                        }
						
						int expand = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;
						
						tStyle.setWaku(red, green, blue, fill, red2, green2, blue2, fill2, expand);
						tStyle.setDispFlag(photoDisp, railwayDisp, highwayDisp);
                        if(this.mStyleVersion >= 3) {
                            tStyle.setWakuNight(extensionRed33, extensionGreen33, extensionBleue33, extensionFilled33, 
                                    extensionRed33_2, extensionGreen33_2, extensionBleue33_2, extensionFilled33_2);
                        }
						break;
					}
					// Mark built from ids and flags, with styleType from the record header passed
					// in; from version 3 the night type id sits between mainId and bold.
					case 40: {
						short mainId = DataUtil.readShortL(data, local_pos);
						local_pos += 2;

						short typeIdNight = 0;
                        if(this.mStyleVersion >= 3) {
                            typeIdNight = DataUtil.readShortL(data, local_pos);
                            local_pos += 2;
                        }
                        
						byte bold = DataUtil.readByte(data, local_pos);
						local_pos += 1;
						
						byte color = DataUtil.readByte(data, local_pos);
						local_pos += 1;

						short dispMin = DataUtil.readShortL(data, local_pos);
						local_pos += 2;

						byte expand = DataUtil.readByte(data, local_pos);
						local_pos += 1;

						mStyle = new MarkStyle(Integer.valueOf(styleId), Integer.valueOf(extension), mainId, bold, styleType, expand, minscale, maxscale);
						mStyle.setNormal(color,dispMin);
						mStyle.setDispFlag(photoDisp, railwayDisp, highwayDisp);
                        if(this.mStyleVersion >= 3) {
                            mStyle.setTypeIdNight(typeIdNight);
                        }
						break;
					}
					// Special mark held in fStyle; files before version 3 carry no font color, so
					// white at full alpha is used.
					case 41: {
						short mainId = DataUtil.readShortL(data, local_pos);
						local_pos += 2;
						
						short typeIdNight = 0;
						if(this.mStyleVersion >= 3) {
						    typeIdNight = DataUtil.readShortL(data, local_pos);
						    local_pos += 2;
						}
						
						byte bold = DataUtil.readByte(data, local_pos);
						local_pos += 1;
						
						short spMainId = DataUtil.readShortL(data, local_pos);
						local_pos += 2;
						
						short spMainOpt = DataUtil.readShortL(data, local_pos);
						local_pos += 2;
						
						int marginPixel = chanege_ByteInt(DataUtil.readByte(data, local_pos));
						local_pos += 1;

						byte expand = DataUtil.readByte(data, local_pos);
						local_pos += 1;
						
						int fontR, fontG, fontB, fontalpha;
						if(this.mStyleVersion >= 3) {
                            fontR = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            fontG = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            fontB = chanege_ByteInt(DataUtil.readByte(data, local_pos));
                            local_pos += 1;
                            // chanege_alpha yields 0 to 100, scaled back to 0 to 255 here: a raw
                            // 255 gives 100 then 255, and a raw 128 gives 50 then 127.
                            fontalpha = chanege_alpha(DataUtil.readByte(data, local_pos)) * 255 / 100;
                            local_pos += 1;
						} else {
						    fontR = 255;
						    fontG = 255;
						    fontB = 255;
						    fontalpha = 255;
						}

						fStyle = new MarkStyle(Integer.valueOf(styleId), Integer.valueOf(extension), mainId, bold, styleType, expand, minscale, maxscale);
						fStyle.setSpecial(spMainId,spMainOpt,marginPixel);
                        fStyle.setFontColor(fontR,fontG,fontB,fontalpha);
                        if(this.mStyleVersion >= 3) {
                            fStyle.setTypeIdNight(typeIdNight);
                        }
						break;
					}
                    case 44:
                       if( mStyleVersion >= 3 )
                       {
    						int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
     						
     						int extensionRed44 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
     						local_pos += 1;
     						int extensionGreen44 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
     						local_pos += 1;
     						int extensionBlue44 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
     						local_pos += 1;
     						byte extensionAlpha44 = chanege_alpha(DataUtil.readByte(data, local_pos));
     						local_pos += 1;
                            
    						int offset = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    
    						int red2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						int green2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						int blue2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						byte filed2 = chanege_alpha(DataUtil.readByte(data, local_pos));
    						local_pos += 1;

    						int red3 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						int green3 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						int blue3 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    						byte filed3 = chanege_alpha(DataUtil.readByte(data, local_pos));
    						local_pos += 1;
    
    						if( checkStyleIdForVicsRoad( styleId ) ) {
    							
    	                        LineStyle vicsRoadStyle = new LineStyle(styleId, Integer.valueOf(extension), red, green, blue, fill, offset, minscale, maxscale);

                                if(this.mStyleVersion == 3) 
                                {
                                    vicsRoadStyle.setExtensionColor(extensionRed44, extensionGreen44, extensionBlue44, extensionAlpha44);
        							vicsRoadStyle.setVicsFreamColor(red2, green2, blue2, filed2,
        													red3, green3, blue3,filed3);
                                }
    	                        
                                for(int i = 1; i < iscaleSize; i++) {
                                    if(scale[i] >= minscale && scale[i] < maxscale) {
                                        styleLoadersMap.get(scale[i]).addBothListLine(vicsRoadStyle);
                                    }
                                }    							
    						} else {
    						
                                VICSLineStyle vicsStyle = new VICSLineStyle(styleId, Integer.valueOf(extension), red, green, blue, fill,offset, minscale, maxscale);
                                vicsStyle.setOffset(offset/10.f);

                                if(this.mStyleVersion == 3) 
                                {
                                    vicsStyle.setExtensionColor(extensionRed44, extensionGreen44, extensionBlue44, extensionAlpha44);
                                    vicsStyle.setVicsFreamColor(red2, green2, blue2, filed2,
    													red3, green3, blue3,filed3);
                                }
    							
                                for(int i = 1; i < iscaleSize; i++) {
                                    if(scale[i] >= minscale && scale[i] < maxscale) {
                                        styleLoadersMap.get(scale[i]).addBothListLine(vicsStyle);
                                    }
                                }    							
    						}
                       }
						
						break;

					// Also read only from version 3 on; the line built here replaces lStyle, gets
					// mExtraStyleType 8 and is added through the holders at the end of the range.
					case 45:
						if( mStyleVersion >= 3 )
						{
		    				int red = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				local_pos += 1;
		    				int green = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				local_pos += 1;
		    				int blue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				local_pos += 1;
		    				byte fill = chanege_alpha(DataUtil.readByte(data, local_pos));
		    				local_pos += 1;
                            
		                    int extensionRed45 = 0;
            				int extensionGreen45 = 0;
            				int extensionBlue45 = 0;
            				byte extensionAlpha45 = 0;
		    				if( mStyleVersion >= 3 )
		                    {
	    	    				extensionRed45 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
	    	    				local_pos += 1;
	    	    				extensionGreen45 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
	    	    				local_pos += 1;
	    	    				extensionBlue45 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
	    	    				local_pos += 1;
	    	    				extensionAlpha45 = chanege_alpha(DataUtil.readByte(data, local_pos));
	    	    				local_pos += 1;
		                    }
                            
		    				int width = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				local_pos += 1;
                            
		    				if( mStyleVersion >= 3 )
		    				{
		    				    int red2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int green2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int blue2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int fill2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;

		    				    int frameRed = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int frameGreen = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int frameBlue = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    byte frameAlpha = chanege_alpha(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;

		    				    int frameRed2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int frameGreen2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    int frameBlue2 = chanege_ByteInt(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;
		    				    byte frameAlpha2 = chanege_alpha(DataUtil.readByte(data, local_pos));
		    				    local_pos += 1;

		    				    lStyle = new SpecialLineStyle(styleId, extension, red, green, blue, fill, width, red2, green2, blue2, fill2, minscale, maxscale);
		    				    if( mStyleVersion == 3 ) {
		    				        lStyle.setExtensionColor(extensionRed45, extensionGreen45, extensionBlue45, extensionAlpha45);
		    				        lStyle.setVicsFreamColor(frameRed, frameGreen, frameBlue, frameAlpha,
		    				                frameRed2, frameGreen2, frameBlue2, frameAlpha2);
		    				    }
		    				    lStyle.mExtraStyleType = 8;
		    				}
						}
						
						break;
					// Unknown segment types read no payload, so the following bytes are read as
					// the start of the next segment.
					default:
						break;
					}
				}
				// The same holder objects are shared by every loader in range, which is why new
				// ones are created right after instead of being reused.
				for(int i = 1; i < iscaleSize; i++) {
					if(scale[i] >= minscale && scale[i] < maxscale) {
						styleLoadersMap.get(scale[i]).addBothList(aStyle, lStyle, tStyle, mStyle, fStyle, jrlStyle);
					}
				}
				aStyle = new AreaStyle();
				lStyle = null;
				tStyle = new TextStyle();
				mStyle = null;
				fStyle = null;
				jrlStyle = null;
			}

		}
		
		// Loaders move into styleLoader in ascending scale order, replacing LoadOrder's file
		// order: slot index receives the loader for scale[index + 1]. related and change_outof_tag
		// run once per loader after all styles are in. get returns null, and the call throws, for
		// any entry that is not a header scale.
		for(int index=0; index < iscaleSize-1; index++)
		{
			styleLoadersMap.get(scale[index + 1]).related();
			styleLoader[index] = styleLoadersMap.get(scale[index + 1]);
            styleLoader[index].change_outof_tag();

		}
		
		// Ending anywhere else, short or past, returns false and makes load() delete the cache
		// file and try again.
		if (dataSize == local_pos) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads a signed byte as unsigned 0 to 255: -56 becomes 200, while 100 stays 100.
	 */
	private int chanege_ByteInt(byte a){
		int value = a;
		if(value < 0){
			value = 256 + value;
		}
		return value; 
	}
	
	/**
	 * Scales a 0 to 255 byte to a 0 to 100 percentage with integer division: raw 200 (byte -56)
	 * gives 20000 / 255 = 78, and raw 127 gives 49. The result never exceeds 100, so it fits a
	 * byte.
	 */
	private byte chanege_alpha(byte a){
		if(a < 0){
			a = (byte) ((256 + a)*100/255);
		}else{
			a = (byte) (a*100/255);
		}
		return a; 
	}

	/**
	 * Takes effect on the next load pass. Outside data mode 0 the URL is ignored, and for the
	 * generic map in modes other than 11 getStyleUrl overwrites the version with 3.
	 */
	public void enableArbitraryURL(String url, int styleVersion) {
		mArbitraryURL = url;
		mStyleVersion = styleVersion;
	}
	
	
	public int getStyleVersion() {
		return mStyleVersion;
	}
	
	/**
	 * Style ids for which case 44 builds a plain LineStyle instead of a VICSLineStyle; twelve ids
	 * return true.
	 */
	public static boolean checkStyleIdForVicsRoad(int styleId) {
		switch( styleId ) {
			case 3010101:
			case 3010111:
			case 3010123:
			case 3010201:
			case 3010211:
			case 3010229:
			case 3010235:
			case 3010311:
			case 3010323:
			case 3110311:
			case 3110323:
			case 3001117:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean checkStyleIdForStep(int styleId) {
		switch( styleId ) {
			case 3010201:
			case 3010211:
			case 3010229:
			case 3010235:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Returns true for eight fixed ids and reads no instance state.
	 */
	public boolean isTrafficSmoothLineStyle(int styleId) {
		switch(styleId) {
			case 3811003:
			case 3811023: 
			case 3811033:
			case 3811013: 
			case 3711003: 
			case 3711013: 
			case 3711023: 
			case 3711033: return true;
			default: return false;
		}
	}

}
