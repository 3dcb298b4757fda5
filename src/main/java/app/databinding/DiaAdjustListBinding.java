/*
 * Holds the two parts of the adjust list screen binding: the YTDiaAdjustListView and the included
 * toolbar binding header, both stored once by the constructor after ViewDataBinding is set up.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.YTDiaAdjustListView;

public abstract class DiaAdjustListBinding extends ViewDataBinding {
  public final YTDiaAdjustListView adjustList;

  public final ToolbarBinding header;

  protected DiaAdjustListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YTDiaAdjustListView adjustList, ToolbarBinding header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustList = adjustList;
    this.header = header;
  }
}
