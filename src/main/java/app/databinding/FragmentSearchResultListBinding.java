/*
 * Abstract binding that holds the views of a list screen: two text controls, two frames and a
 * RecyclerView. The constructor stores each view it is given in a final field for subclasses and
 * callers.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentSearchResultListBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteAllButton;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final FrameLayout moreLabel;

  @NonNull
  public final FrameLayout historyFooter;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final ConstraintLayout rootLayout;

  protected FragmentSearchResultListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, Button actionButton, FrameLayout headerContainer,
      FrameLayout footerContainer, RecyclerView resultList, ConstraintLayout rootLayout) {
    // Arguments map by position, not by name: titleText goes into deleteAllButton, actionButton
    // into moreButton, headerContainer into moreLabel, footerContainer into historyFooter and
    // resultList into historyList.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteAllButton = titleText;
    this.moreButton = actionButton;
    this.moreLabel = headerContainer;
    this.historyFooter = footerContainer;
    this.historyList = resultList;
    this.rootLayout = rootLayout;
  }
}
