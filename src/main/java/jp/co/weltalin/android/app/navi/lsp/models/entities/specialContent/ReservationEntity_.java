/*
 * Empty Serializable counterpart of ReservationEntity, used by PlaceEntity_; any JSON contents are
 * dropped.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import java.io.Serializable;

public class ReservationEntity_ implements Serializable {
    private static final long serialVersionUID = -6527259458975004621L;
}
