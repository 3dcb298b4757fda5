/*
 * Holds typed references to the views of a four-card grid layout: an icon and a card for each of
 * four positions, plus the enclosing linear container. The constructor only passes the root and
 * local field count to ViewDataBinding and then stores the views in final fields, which are set
 * once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardGridBinding extends ViewDataBinding {
  public final ImageView firstIcon;

  public final CardView firstCard;

  public final ImageView secondIcon;

  public final CardView secondCard;

  public final ImageView thirdIcon;

  public final CardView thirdCard;

  public final ImageView fourthIcon;

  public final CardView fourthCard;

  public final LinearLayout container;

  protected CardGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstIcon, CardView firstCard, ImageView secondIcon, CardView secondCard,
      ImageView thirdIcon, CardView thirdCard, ImageView fourthIcon, CardView fourthCard,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are filled by parameter position, so any caller must pass the icon and card pairs in
    // first-to-fourth order.
    this.firstIcon = firstIcon;
    this.firstCard = firstCard;
    this.secondIcon = secondIcon;
    this.secondCard = secondCard;
    this.thirdIcon = thirdIcon;
    this.thirdCard = thirdCard;
    this.fourthIcon = fourthIcon;
    this.fourthCard = fourthCard;
    this.container = container;
  }
}
