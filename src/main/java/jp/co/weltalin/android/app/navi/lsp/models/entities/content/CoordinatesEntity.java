package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import java.io.Serializable;

/**
 * The position of an address; the app reads none of its fields.
 */
public class CoordinatesEntity implements Serializable {
}
