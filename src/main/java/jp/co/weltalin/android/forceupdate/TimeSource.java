/*
 * Supplies the current time to UpdateChecker, so the clock can be swapped.
 */
package jp.co.weltalin.android.forceupdate;

interface TimeSource {

    long now();
}
