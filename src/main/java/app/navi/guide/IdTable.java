/*
 * Holds two public static final integer tables of one code each.
 */
package app.navi.guide;

public class IdTable {
	final static public int[] primaryCodes = {123};
	final static public int[] secondaryCodes = {127};
}
