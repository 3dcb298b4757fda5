/*
 * Callback that receives one spot type and spot value pair per onPair call.
 */
package app.data.callback;

public interface PairListener {

	void onPair(String spotType, String spotValue);
}
