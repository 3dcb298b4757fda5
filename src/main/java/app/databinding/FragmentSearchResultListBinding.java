package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the list screen's views as final fields, each set once in the constructor.
 */
public abstract class FragmentSearchResultListBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Same-typed arguments can swap without a compile error. For example, exchanging the two
   * FrameLayouts would bind header and footer the wrong way round.
   */
  protected FragmentSearchResultListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, Button actionButton, FrameLayout headerContainer,
      FrameLayout footerContainer, RecyclerView resultList, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.headerContainer = headerContainer;
    this.footerContainer = footerContainer;
    this.resultList = resultList;
    this.rootLayout = rootLayout;
  }
}
