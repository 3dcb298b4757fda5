package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import java.io.Serializable;

/**
 * The image of a module place; the app reads none of its fields.
 */
public class ModulePlaceImageEntity implements Serializable {
}
