package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import java.io.Serializable;

/**
 * The profile of an article; the app reads none of its fields.
 */
public class ProfileEntity implements Serializable {
}
