package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import java.io.Serializable;

/**
 * The area of a place; the app reads none of its fields.
 */
public class AreaEntity_ implements Serializable {
}
