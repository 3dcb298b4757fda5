/*
 * Holds a single toolbar reference for a layout whose binding exposes only that view, stored once
 * after ViewDataBinding is set up.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding4 extends ViewDataBinding {
  public final Toolbar toolbar;

  protected ToolbarBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
