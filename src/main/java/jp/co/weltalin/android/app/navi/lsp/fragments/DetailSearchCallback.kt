/*
 * Forwards the result of a train search started by tapping a summary-list item to the parent route
 * fragment's detail view, along with the tapped position and the condition's irId and irName. Each
 * call goes through the null-safe routeFragment, so nothing happens once the list has no
 * RouteFragment parent.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTTrainSearchListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

class DetailSearchCallback(
  private val fragment: TransitSummaryListFragment,
  private val position: Int,
  private val condition: YTRouteCondition,
  private val data: YTRouteData
): YTTrainSearchListener {
  override fun onError(t: Throwable) {
      // On error, the originally tapped item is shown instead of a fresh result, and its
      // hasEsNaviParams alone decides the second argument.
      if (data.hasEsNaviParams) {
        fragment.routeFragment?.showTransitDetail(
          data, true, true, false,
          position, condition.irId, condition.irName
        )
      } else {
        fragment.routeFragment?.showTransitDetail(
          data, false, true, false,
          position, condition.irId, condition.irName
        )
      }
    }

    override fun onSuccess(routeData: YTRouteData) {
      // The third flag is true exactly when the result has no rendering, and only a result that
      // has a rendering also gets its route drawn.
      fragment.routeFragment?.showTransitDetail(
        routeData, false, routeData.rendering == null, false,
        position, condition.irId, condition.irName
      )
      if (routeData.rendering != null) {
        fragment.routeFragment?.drawRouteForDetail(routeData, null)
      }
    }
  }
