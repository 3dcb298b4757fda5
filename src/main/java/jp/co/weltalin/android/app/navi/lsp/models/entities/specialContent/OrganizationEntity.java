package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import java.io.Serializable;

/**
 * The organization of a writer; the app reads none of its fields.
 */
public class OrganizationEntity implements Serializable {
}
