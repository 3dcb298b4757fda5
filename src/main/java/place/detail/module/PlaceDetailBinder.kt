package place.detail.module

import android.content.Context

import app.placedetail.PlaceDetailPage
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightBinder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Description001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.DescriptionSection
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Builder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Image001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.ImageSection
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Info001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Map001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.MapModuleBinder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Notification001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.NotificationSection
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceInfoRowBinder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.EventDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.Time001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.Title001Holder
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PlaceDetailBinder(private val mainActivity: MainActivity,
						private val moduleEntities: List<ModuleEntity>,
						private val ult: PlaceDetailPage,
						private val customLoggerManager: CustomLoggerManager,
						private val placeResultType: PlaceResultType,
						private val fragment: BaseFragment,
						private val resultEntity: PoiResultEntity,
						private val shareUrl: String?) {
	/**
	 * The same object as mainActivity, typed as Context for binders that take both.
	 */
	private val context: Context = mainActivity
	/**
	 * Null until setListener is called. Only bindMap reads it, passing whatever value is current
	 * at that moment.
	 */
	private var listener: ItemClickListener? = null
	/**
	 * Null until setSummaryInfo is called. Like listener, only bindMap reads it.
	 */
	private var summaryInfo: RouteSearchManager.SummaryInfo? = null

	// Contents of the first module whose type matches the given module, or null if none does.
	private fun findContents(module: EventDetailModule): ContentsEntity? {
		// Later modules with the same type are never reached, and an empty list gives null.
		val entity = moduleEntities.firstOrNull { it.type == module.type }
		if (entity != null) {
			return entity.contents
		}
		return null
	}

	fun bindCopyright(holder: CopyrightHolder) {
		CopyrightBinder(mainActivity, ult, customLoggerManager).bind(holder, findContents(EventDetailModule.COPYRIGHT))
	}

	fun bindDescription(holder: Description001Holder, entity: ModuleEntity) {
		DescriptionSection().bind(holder, entity)
	}

	fun bindFunction(holder: Function001Holder, entity: ModuleEntity, ymid: String?) {
		// The place name comes from resultEntity, and the third bind argument is always null here.
		Function001Builder(mainActivity, context, fragment, ult, customLoggerManager, resultEntity.name)
				.bind(holder, entity.contents, null, ymid)
	}

	fun bindImage(holder: Image001Holder, entity: ModuleEntity) {
		ImageSection(mainActivity, ult, customLoggerManager).bind(holder, entity, resultEntity)
	}

	fun bindInfo(holder: Info001Holder, entity: ModuleEntity) {
		// The info row also receives the TITLE_001 module's contents alongside its own entity.
		// Those contents are null when the list has no such module.
		val contents = findContents(EventDetailModule.TITLE_001)
		PlaceInfoRowBinder(mainActivity, context, fragment, ult, customLoggerManager, placeResultType, contents, null, shareUrl).bind(holder, entity)
	}

	fun bindMap(holder: Map001Holder, entity: ModuleEntity) {
		// summaryInfo and listener are passed as they stand, possibly still null.
		MapModuleBinder(mainActivity, context, ult, customLoggerManager, summaryInfo, listener).bind(holder, entity)
	}

	fun bindNotification(holder: Notification001Holder) {
		val section = NotificationSection(mainActivity, ult, customLoggerManager)
		section.bind(holder, findContents(EventDetailModule.NOTIFICATION001))
	}

	fun bindTime(holder: Time001Holder, entity: ModuleEntity) {
		// The binder needs the Context to read the line-feed string resource.
		TimeModuleBinder(context).bind(holder, entity)
	}

	fun bindTitle(holder: Title001Holder, entity: ModuleEntity) {
		TitleModuleBinder().bind(holder, entity)
	}

	fun setListener(listener: ItemClickListener?) {
		this.listener = listener
	}

	fun setSummaryInfo(summaryInfo: RouteSearchManager.SummaryInfo) {
		this.summaryInfo = summaryInfo
	}

}
