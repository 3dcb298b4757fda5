package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import java.io.Serializable;

/**
 * A stock entry of a reservation; the app reads none of its fields.
 */
public class StockEntity implements Serializable {
}
