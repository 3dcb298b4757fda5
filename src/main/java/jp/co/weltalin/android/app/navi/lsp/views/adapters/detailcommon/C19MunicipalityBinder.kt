/*
 * Fills a C19Municipality001Holder with a municipality's third and fourth contact details from a
 * ContentsEntity. Each phone number or URL that is present gets a click handler that logs the tap
 * and then dials or opens it. bind runs top to bottom: title, third-contact header and rows,
 * divider, then fourth-contact header and rows. The has3rdContact and has4thContact checks decide
 * which of these are shown. Views are only ever switched to VISIBLE here and never hidden, so each
 * view starts from the visibility its layout gives it.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * Keeps the MainActivity only so each click handler can build a new IntentLauncher when it fires.
 */
class C19MunicipalityBinder(private val mainActivity: MainActivity) {
    /**
     * True only when municipalityName is non-null and at least one contact field for either round
     * is non-null. For example, a name with only Url4th set gives true, while Tel3rd set with no
     * name gives false.
     */
    private fun shouldShowMunicipalityInfo(entity: ContentsEntity): Boolean {
        // 自治体名がなければ表示しない
        entity.municipalityName ?: return false

        // 問い合わせ先情報が1つでもあれば表示する
        return has3rdContact(entity) || has4thContact(entity)
    }

    /**
     * Drives the divider, which appears only when both rounds have at least one field.
     */
    private fun hasBothContacts(contentsEntity: ContentsEntity): Boolean {
        return has3rdContact(contentsEntity) && has4thContact(contentsEntity)
    }

    /**
     * Only null is tested, so an empty string still counts as a present contact.
     */
    private fun has4thContact(contentsEntity: ContentsEntity): Boolean {
        return contentsEntity.c19MunicipalityTel4th != null || contentsEntity.c19MunicipalityUrl4th != null
    }

    private fun has3rdContact(contentsEntity: ContentsEntity): Boolean {
        return contentsEntity.c19MunicipalityTel3rd != null || contentsEntity.c19MunicipalityUrl3rd != null
    }

    /**
     * Does nothing when Tel3rd is null. Otherwise it logs under category "vaccine" with its own
     * label, then dials. The other three handlers follow the same pattern with their own field,
     * label and action.
     */
    private fun onTel3rdClick(content: ContentsEntity, manager: CustomLoggerManager?, binder: C19MunicipalityBinder, view: View) {
        content.c19MunicipalityTel3rd?.let { tel ->
            manager?.logClick("vaccine", "v3rd_tel")
            val intentLauncher = IntentLauncher(binder.mainActivity)
            intentLauncher.dialPhone(tel)
        }
    }

    private fun onUrl3rdClick(content: ContentsEntity, manager: CustomLoggerManager?, binder: C19MunicipalityBinder, view: View) {
        content.c19MunicipalityUrl3rd?.let { url ->
            manager?.logClick("vaccine", "v3rd_url")
            val intentLauncher = IntentLauncher(binder.mainActivity)
            intentLauncher.openUri(url)
        }
    }

    private fun onTel4thClick(content: ContentsEntity, manager: CustomLoggerManager?, binder: C19MunicipalityBinder, view: View) {
        content.c19MunicipalityTel4th?.let { tel ->
            manager?.logClick("vaccine", "v4th_tel")
            val intentLauncher = IntentLauncher(binder.mainActivity)
            intentLauncher.dialPhone(tel)
        }
    }

    private fun onUrl4thClick(content: ContentsEntity, manager: CustomLoggerManager?, binder: C19MunicipalityBinder, view: View) {
        content.c19MunicipalityUrl4th?.let { url ->
            manager?.logClick("vaccine", "v4th_url")
            val intentLauncher = IntentLauncher(binder.mainActivity)
            intentLauncher.openUri(url)
        }
    }

    /**
     * A null entity returns at once and leaves the holder as it was.
     */
    fun bind(holder: C19Municipality001Holder, entity: ContentsEntity?, manager: CustomLoggerManager?) {
        entity ?: return

        if (shouldShowMunicipalityInfo(entity)) {
            // The name is concatenated directly in front of the resource string.
            // shouldShowMunicipalityInfo has already ensured the name is non-null.
            holder.typeTitle.text =
                entity.municipalityName + ResUtil.getString(R.string.fragment_place_c19_municipality_info)
            holder.typeTitle.visibility = View.VISIBLE
        }

        // 3回目の問い合わせ先ヘッダー
        if (has3rdContact(entity)) {
            holder.header3rd.visibility = View.VISIBLE
        }

        // 3回目の電話番号の追加
        if (entity.c19MunicipalityTel3rd != null) {
            holder.tel3rd.text = entity.c19MunicipalityTel3rd
            holder.tel3rdTitle.visibility = View.VISIBLE
            holder.tel3rd.visibility = View.VISIBLE
            // The listener captures this entity and manager, so a later bind must set it again to
            // point at new data.
            holder.tel3rd.setOnClickListener { view -> onTel3rdClick(entity, manager, this, view) }
        }

        // 3回目のURLの追加
        if (entity.c19MunicipalityUrl3rd != null) {
            holder.onlineReservation3rd.text = entity.c19MunicipalityUrl3rd
            holder.onlineReservation3rdTitle.visibility = View.VISIBLE
            holder.onlineReservation3rd.visibility = View.VISIBLE
            holder.onlineReservation3rd.setOnClickListener { view ->
                onUrl3rdClick(
                    entity,
                    manager,
                    this,
                    view
                )
            }
        }

        // 3回目と4回目問い合わせ先の仕切り
        if (hasBothContacts(entity)) {
            // Separates the two rounds only when both headers below and above are visible.
            holder.divider.visibility = View.VISIBLE
        }

        // 4回目の問い合わせ先情報ヘッダー
        if (has4thContact(entity)) {
            holder.header4th.visibility = View.VISIBLE
        }

        // 4回目の電話番号の追加
        if (entity.c19MunicipalityTel4th != null) {
            holder.tel4th.text = entity.c19MunicipalityTel4th
            holder.tel4thTitle.visibility = View.VISIBLE
            holder.tel4th.visibility = View.VISIBLE
            holder.tel4th.setOnClickListener { view ->
                onTel4thClick(
                    entity,
                    manager,
                    this,
                    view
                )
            }
        }

        // 4回目のURLの追加
        if (entity.c19MunicipalityUrl4th != null) {
            holder.onlineReservation4th.text = entity.c19MunicipalityUrl4th
            holder.onlineReservation4thTitle.visibility = View.VISIBLE
            holder.onlineReservation4th.visibility = View.VISIBLE
            holder.onlineReservation4th.setOnClickListener { view ->
                onUrl4thClick(
                    entity,
                    manager,
                    this,
                    view
                )
            }
        }
    }
}
