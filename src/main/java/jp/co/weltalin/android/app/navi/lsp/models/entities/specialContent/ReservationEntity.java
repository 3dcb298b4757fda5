/*
 * Fieldless Serializable type; Gson maps any JSON object here to an empty instance.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import java.io.Serializable;

public class ReservationEntity implements Serializable {
    private static final long serialVersionUID = 224707690352585439L;
}
