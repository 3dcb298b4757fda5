/*
 * Turns a raw route-receive record into a status enum, adding per-section error details only for
 * status code 2. fromRecvInfo drives the flow: it maps the code with toStatus, then calls
 * buildErrors to split two packed ints into three RouteErrorDetail entries.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import java.util.ArrayList;

import jp.co.garmeno.pagidctrl.PARouteRecvInfo;

/**
 * 経路計算のステータスと、計算エラー時の詳細。
 */
public class RouteCalcResult {
	/** 経路計算ステータス */
	public YN_ROUTECALC_STATUS status;

	/** 計算エラーの場合に詳細が入る */
	public ArrayList<RouteErrorDetail> errors = null;

	/**
	 * Codes 0 to 6 map one-to-one, and any other value, including a negative one, gives OTHER_ERR.
	 */
	private static YN_ROUTECALC_STATUS toStatus(int statusCode) {
		YN_ROUTECALC_STATUS status;
		switch (statusCode) {
		case 0:
			status = YN_ROUTECALC_STATUS.OK;
			break;
		case 1:
			status = YN_ROUTECALC_STATUS.NODATA;
			break;
		case 2:
			status = YN_ROUTECALC_STATUS.SERVER_ERR;
			break;
		case 3:
			status = YN_ROUTECALC_STATUS.PARAM_ERR;
			break;
		case 4:
			status = YN_ROUTECALC_STATUS.SERVER_BUSY;
			break;
		case 5:
			status = YN_ROUTECALC_STATUS.NETWORK_TIMEOUT;
			break;
		case 6:
			status = YN_ROUTECALC_STATUS.NETWORK_ERR;
			break;
		default:
			status = YN_ROUTECALC_STATUS.OTHER_ERR;
		}
		return status;
	}

	/**
	 * These arrays are parallel and are indexed together in buildErrors, so each mask needs the
	 * shift that brings its byte down to bit 0.
	 */
	private static int[] colors = { 0xff0000, 0xff00, 0xff };
	private static int[] shifts = { 16, 8, 0 };

	// 各バイトを1区間分のエラー情報として取り出す
	private static ArrayList<RouteErrorDetail> buildErrors(int sectionMap, int causeMap) {
		final ArrayList<RouteErrorDetail> list = new ArrayList<RouteErrorDetail>();
		// Always yields three details, from the high byte down to the low byte, and bits 24 to 31
		// are never read. Example: sectionMap 0x010203 with causeMap 0x000102 gives sections 1, 2
		// and 3 with causes UNKNOWN, START_LINK and END_LINK.
		for (int index = 0; index < colors.length; index++) {
			RouteErrorDetail detail = new RouteErrorDetail();
			final int mask = colors[index];
			final int shift = shifts[index];
			detail.section = (sectionMap & mask) >> shift;
			detail.cause = RouteErrorDetail.causeOf((causeMap & mask) >> shift);
			list.add(detail);
		}
		return list;
	}

	public static RouteCalcResult fromRecvInfo(final PARouteRecvInfo info) {
		final RouteCalcResult result = new RouteCalcResult();
		// A missing record gives OTHER_ERR and leaves errors null.
		if (info == null) {
			result.status = YN_ROUTECALC_STATUS.OTHER_ERR;
			return result;
		}

		result.status = toStatus(info.rteCalcStatus);
		// For every other status code, errors stays null.
		if (info.rteCalcStatus == 2) {
			result.errors = buildErrors(info.rteErrorSection, info.rteErrorInfomation);
		}
		return result;
	}
}
