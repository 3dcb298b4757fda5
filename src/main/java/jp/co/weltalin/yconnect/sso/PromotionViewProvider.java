package jp.co.weltalin.yconnect.sso;

import android.content.Context;

/**
 * Gives the customisation of the login promotion screen.
 */
public interface PromotionViewProvider {
    CustomizeViewInfo getCustomizeViewInfo();

    /**
     * Builds the promotion screen's design from the app's banner image, text and colours. The
     * screen (a stand-in of the login SDK, see ShowPromotionViewActivity) is handed the text and
     * the background colour (#AARRGGBB) through {@link CustomizeViewInfo}.
     */
    class Builder {
        private int backgroundColor;
        private String text;

        public Builder(Context context) {
        }

        /**
         * The stand-in screen draws no banner image, so the image is not carried on.
         *
         * @param path   image file path
         * @param width  width in dp
         * @param height height in dp
         */
        public Builder setImage(String path, int width, int height, int horizontalWeight, int verticalWeight) {
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** The stand-in screen has one colour, the background's. */
        public Builder setTextBackgroundColor(int color) {
            return this;
        }

        /** The stand-in screen has one colour, the background's. */
        public Builder setButtonColor(int color) {
            return this;
        }

        public PromotionViewProvider build() {
            final CustomizeViewInfo info =
                    new CustomizeViewInfo(null, text, String.format("#%08X", backgroundColor));
            return () -> info;
        }
    }
}
