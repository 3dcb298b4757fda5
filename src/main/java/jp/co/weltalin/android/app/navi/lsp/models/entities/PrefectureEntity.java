package jp.co.weltalin.android.app.navi.lsp.models.entities;

import java.io.Serializable;

/**
 * A prefecture of an area; the app reads none of its fields.
 */
public class PrefectureEntity implements Serializable {
}
