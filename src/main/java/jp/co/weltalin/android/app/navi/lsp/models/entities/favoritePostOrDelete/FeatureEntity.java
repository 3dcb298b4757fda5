package jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete;

import java.io.Serializable;

/**
 * The item a keep request answers with; the app reads none of its fields.
 */
public class FeatureEntity implements Serializable {
}
