/*
 * A Gson TypeToken subclass keeps ArrayList<ClosedPlaceData> as a full generic type, which erasure
 * would otherwise reduce to a raw ArrayList.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData

internal class ClosedPlaceListTypeToken : TypeToken<ArrayList<ClosedPlaceData>>()
