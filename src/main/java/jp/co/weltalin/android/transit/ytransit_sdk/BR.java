/*
 * Holds one distinct int constant per property name, with _all at 0 and the other names numbered
 * from 1 to 22 in alphabetical order of name.
 */
package jp.co.weltalin.android.transit.ytransit_sdk;

public class BR {
  /**
   * Zero sits below every named id, so it matches none of the named properties.
   */
  public static final int _all = 0;

  public static final int canDiaAdjust = 1;

  public static final int data = 2;

  public static final int defaultStyleForTime = 3;

  public static final int delayTime = 4;

  public static final int delayTimeString = 5;

  public static final int entity = 6;

  public static final int handlers = 7;

  public static final int index = 8;

  public static final int isExpandedAndNoriire = 9;

  public static final int isFirstPosition = 10;

  public static final int item = 11;

  public static final int lat = 12;

  public static final int listener = 13;

  public static final int lon = 14;

  public static final int name = 15;

  public static final int notify = 16;

  public static final int scheduledTimeStr = 17;

  public static final int station = 18;

  public static final int stopStationDelayTime = 19;

  public static final int via = 20;

  public static final int viewModel = 21;

  public static final int vm = 22;
}
