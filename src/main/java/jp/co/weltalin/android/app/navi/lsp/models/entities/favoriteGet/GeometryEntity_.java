package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import java.io.Serializable;

/**
 * The geometry of a kept item; the app reads none of its fields.
 */
public class GeometryEntity_ implements Serializable {
}
