/*
 * Makes a DetailCommonBundle into a DetailClickTracker subtype that adds no members of its own.
 */
package app.favorite

import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle

class DetailCommonBundleHolder(bundle: DetailCommonBundle) :
    DetailClickTracker(bundle)
