/*
 * Typed view holder for a place information row. It holds an icon, an image, several text views
 * and three included layout bindings: placeIcon, rating and badge. The constructor stores each
 * argument once in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PlaceInfoBinding extends ViewDataBinding {
  public final ImageView icon;

  public final AbstractSearchInputBinding placeIcon;

  public final ImageView articleImage;

  public final FrameBinding rating;

  public final IconTextBinding badge;

  public final TextView articleLabel;

  public final TextView articlePlace;

  public final TextView articleCopyright;

  public final TextView distance;

  public final TextView articleTitle;

  protected PlaceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, AbstractSearchInputBinding placeIcon, ImageView arrow, FrameBinding rating,
      IconTextBinding badge, TextView name, TextView address, TextView category, TextView distance,
      TextView hours) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.placeIcon = placeIcon;
    // Arguments map to fields by position: the arrow, name, address, category and hours parameters
    // fill articleImage, articleLabel, articlePlace, articleCopyright and articleTitle.
    this.articleImage = arrow;
    this.rating = rating;
    this.badge = badge;
    this.articleLabel = name;
    this.articlePlace = address;
    this.articleCopyright = category;
    this.distance = distance;
    this.articleTitle = hours;
  }
}
