package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import java.io.Serializable;

/**
 * A related place of a place detail; the app reads none of its fields.
 */
public class RelateEntity implements Serializable {
}
