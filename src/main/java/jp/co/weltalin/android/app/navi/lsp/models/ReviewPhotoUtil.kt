package jp.co.weltalin.android.app.navi.lsp.models

class ReviewPhotoUtil {
    companion object {
        /**
         * Photo outweighs text: photo only gives 2, 50+ characters only gives 1, both give 3. The
         * 50 threshold is inclusive.
         */
        fun getReviewPhotoScore(isExistPhoto: Boolean, inputReviewTextSize: Int): Int {
            return when {
                inputReviewTextSize >= 50 && isExistPhoto == true -> 3
                isExistPhoto == true -> 2
                inputReviewTextSize >= 50 -> 1
                else ->
                    0
            }
        }

        /**
         * Photo and text count equally here: either one alone gives 1, both give 2.
         */
        fun getReviewPhotoLevel(isExistPhoto: Boolean, inputReviewTextSize: Int): Int {
            return when {
                inputReviewTextSize >= 50 && isExistPhoto == true -> 2
                inputReviewTextSize >= 50 -> 1
                isExistPhoto == true -> 1
                else ->
                    0
            }
        }
    }
}
