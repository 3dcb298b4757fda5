/*
 * Abstract binding for a layout that holds one Toolbar. A subclass passes in the Toolbar it has
 * already found, and the base class receives the component, the root view and the count of
 * observed fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class CommonToolbarBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  protected CommonToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
