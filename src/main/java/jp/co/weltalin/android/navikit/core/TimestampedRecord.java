/*
 * Subclass of HttpFetchTask holding one static, minute-precision yyyyMMddHHmm formatter.
 */
package jp.co.weltalin.android.navikit.core;

import java.text.SimpleDateFormat;

public class TimestampedRecord extends HttpFetchTask {

  static private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
}
