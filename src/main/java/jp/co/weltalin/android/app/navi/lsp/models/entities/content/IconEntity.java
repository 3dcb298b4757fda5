package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import java.io.Serializable;

/**
 * The weather icon; the app reads none of its fields.
 */
public class IconEntity implements Serializable {
}
