package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import java.io.Serializable;

/**
 * The price of a plan; the app reads none of its fields.
 */
public class PriceEntity implements Serializable {
}
