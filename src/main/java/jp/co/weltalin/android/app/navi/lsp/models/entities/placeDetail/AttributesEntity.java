/*
 * Holds no fields, so Gson accepts the JSON object but keeps none of its contents.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import java.io.Serializable;

public class AttributesEntity implements Serializable {
	private static final long serialVersionUID = 8936307022109715632L;

}
