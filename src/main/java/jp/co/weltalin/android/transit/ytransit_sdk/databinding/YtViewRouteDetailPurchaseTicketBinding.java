/*
 * Binds the views of layout yt_view_route_detail_purchase_ticket: it holds final references to
 * seven views and offers static factories that inflate the layout or bind to a view already
 * inflated. The overloads without a component take DataBindingUtil's default component and forward
 * to the two deprecated overloads, which call ViewDataBinding to build the concrete subclass that
 * fills the fields.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewRouteDetailPurchaseTicketBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView extensionImage;

  @NonNull
  public final ImageView purchaseDrpButton;

  @NonNull
  public final AppCompatTextView purchaseTicketButton;

  @NonNull
  public final ImageView purchaseTicketLogo;

  @NonNull
  public final TextView purchaseTicketSupportedLabel;

  @NonNull
  public final TextView vacancySeatMessage;

  @NonNull
  public final LinearLayout vacancySeatTexts;

  /**
   * Only the concrete subclass calls this, passing views it has already looked up by id; every
   * field is final and is set exactly once here.
   */
  protected YtViewRouteDetailPurchaseTicketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShapeableImageView extensionImage, ImageView purchaseDrpButton,
      AppCompatTextView purchaseTicketButton, ImageView purchaseTicketLogo,
      TextView purchaseTicketSupportedLabel, TextView vacancySeatMessage,
      LinearLayout vacancySeatTexts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extensionImage = extensionImage;
    this.purchaseDrpButton = purchaseDrpButton;
    this.purchaseTicketButton = purchaseTicketButton;
    this.purchaseTicketLogo = purchaseTicketLogo;
    this.purchaseTicketSupportedLabel = purchaseTicketSupportedLabel;
    this.vacancySeatMessage = vacancySeatMessage;
    this.vacancySeatTexts = vacancySeatTexts;
  }

  @NonNull
  public static YtViewRouteDetailPurchaseTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailPurchaseTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the overload that inflates with a null parent and attachToRoot false, so the
    // caller must attach getRoot().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailPurchaseTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding for its root view; when
    // attachToRoot is true the root is added to the given parent.
    return ViewDataBinding.<YtViewRouteDetailPurchaseTicketBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_purchase_ticket, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailPurchaseTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with no parent means the root gets no parent layout params until a caller adds it
    // somewhere.
    return ViewDataBinding.<YtViewRouteDetailPurchaseTicketBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_purchase_ticket, null, false, component);
  }

  public static YtViewRouteDetailPurchaseTicketBinding bind(@NonNull View view) {
    // For a view tree already inflated from this layout; it forwards the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailPurchaseTicketBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by layout id and casts it to this abstract type.
    return (YtViewRouteDetailPurchaseTicketBinding)bind(component, view, R.layout.yt_view_route_detail_purchase_ticket);
  }
}
