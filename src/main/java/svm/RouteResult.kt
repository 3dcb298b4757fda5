package svm

import app.svm.SvmModel

/** Hears when the speed engine has learned a better model, so it can be kept for the next trip. */
interface RouteResult {
    fun storeModel(model: SvmModel?)
}
