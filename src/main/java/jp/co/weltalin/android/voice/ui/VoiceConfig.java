/*
 * Holds the voice UI's appearance, timing, sound and recognizer settings, fills each with a
 * default when built from a Context, and travels between components as a Parcelable. Colors come
 * from color resources through ColorResolver, and jingle ids from raw resources looked up by name
 * through RawResourceResolver, so the package-private constructor can take other resolvers. Title,
 * subtitle, prompt, hint and empty texts each pair a resource id with an optional string, and the
 * string wins when set. writeToParcel and the Parcel constructor must keep the same field order
 * and types.
 */
package jp.co.weltalin.android.voice.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class VoiceConfig implements Parcelable {
    private long firstTimeout;
    private long secondTimeout;
    private long delayMillis;
    private long interval;
    private long endDelay;
    private int backgroundColor;
    private int primaryColor;
    private int iconColor;
    private int textColorOn;
    private int hintColor;
    private int accentColor;
    private int volumeColor;
    private int volumeColorActive;
    private int strokeColor;
    private int shadowColor;
    private int dimColor;
    /**
     * Each text slot below pairs a string resource id with an optional literal; setHintText
     * prefers the literal, falls back to the id, and skips an id of 0.
     */
    private int titleResId;
    private String titleText;
    private int subtitleResId;
    private String subtitleText;
    private int promptResId;
    private String promptText;
    private int hintResId;
    private String hintText;
    private int emptyResId;
    private String emptyText;
    private float dimAlpha;
    private int gravity;
    private WindowManager.LayoutParams layoutParams;
    private boolean autoStart;
    private boolean keepScreenOn;
    private boolean vibrate;
    private boolean showVolume;
    private boolean showAnimation;
    private boolean playSound;
    private boolean showCancel;
    private int resultCount;
    private int displayMode;
    /**
     * Raw resource ids found by name at construction; getIdentifier yields 0 when the app has no
     * raw resource of that name, so a missing jingle becomes 0 rather than an error.
     */
    private int jingleStartId;
    private int jingleSuccessId;
    private int jingleErrorId;
    private int jingleCancelId;
    /**
     * Settings handed on to the recognizer session; isRecognizerLogEnabled reads its auto-start
     * flag.
     */
    private RecognizerConfig recognizerConfig;

    /**
     * Public entry point: binds both resolvers to the given Context, then fills in every default.
     */
    public VoiceConfig(Context context) {
        this(new ColorResolver(context), new RawResourceResolver(context));
    }

    // 内部で使用する Context プロパティのラッパー

    static class ColorResolver {

        private final Context context;

        ColorResolver(Context context) {
            this.context = context;
        }

        /**
         * Returns the resolved ARGB int rather than the resource id, so stored colors keep their
         * value after parcelling.
         */
        int getColor(int resId) {
            return ContextCompat.getColor(context, resId);
        }
    }

    static class RawResourceResolver {

        private final Context context;

        RawResourceResolver(Context context) {
            this.context = context;
        }

        /**
         * Searches only the app's own package for a raw resource with this name.
         */
        int getRawResourceId(String name) {
            return context.getResources().getIdentifier(name, "raw", context.getPackageName());
        }
    }

    /**
     * Colors are resolved here once and stored as ints, so later theme or configuration changes do
     * not alter them; text slots start with only resource ids and no literal.
     */
    VoiceConfig(ColorResolver colorResolver, RawResourceResolver rawResourceResolver) {
        firstTimeout = 2000L;
        secondTimeout = 4000L;
        delayMillis = 200L;
        interval = 300L;
        endDelay = 400L;
        backgroundColor = colorResolver.getColor(R.color.voice_ui_background);
        primaryColor = colorResolver.getColor(R.color.voice_ui_primary);
        iconColor = colorResolver.getColor(android.R.color.white);
        textColorOn = colorResolver.getColor(android.R.color.white);
        hintColor = colorResolver.getColor(R.color.voice_ui_hint);
        accentColor = colorResolver.getColor(R.color.voice_ui_accent);
        volumeColor = colorResolver.getColor(R.color.voice_ui_volume);
        volumeColorActive = colorResolver.getColor(R.color.voice_ui_volume);
        strokeColor = colorResolver.getColor(R.color.voice_ui_stroke);
        shadowColor = colorResolver.getColor(R.color.voice_ui_shadow);
        dimColor = colorResolver.getColor(R.color.voice_ui_stroke);
        titleResId = R.string.voice_ui_title;
        subtitleResId = R.string.voice_ui_subtitle;
        promptResId = R.string.voice_ui_prompt;
        hintResId = R.string.voice_ui_hint;
        emptyResId = R.string.voice_ui_empty;
        dimAlpha = 30f;
        // Gravity.START is relative to layout direction, so this placement moves to the right edge
        // in right-to-left locales.
        gravity = Gravity.TOP | Gravity.START;
        layoutParams = LayoutParamsFactory.createLayoutParams();
        autoStart = false;
        keepScreenOn = false;
        vibrate = true;
        showVolume = true;
        showAnimation = true;
        playSound = false;
        showCancel = true;
        resultCount = 3;
        displayMode = 1;
        recognizerConfig = new RecognizerConfig();
        jingleStartId = rawResourceResolver.getRawResourceId("voice_ui_jingle_start");
        jingleSuccessId = rawResourceResolver.getRawResourceId("voice_ui_jingle_success");
        jingleErrorId = rawResourceResolver.getRawResourceId("voice_ui_jingle_error");
        jingleCancelId = rawResourceResolver.getRawResourceId("voice_ui_jingle_cancel");
    }

    public static class LayoutParamsFactory {

        /**
         * Builds a TYPE_APPLICATION window with no flags and a translucent pixel format, so
         * transparent areas of the UI can show what lies behind; each call returns a new instance.
         */
        public static WindowManager.LayoutParams createLayoutParams() {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        }
    }

    /**
     * Reads fields back in exactly the order and types writeToParcel uses; reordering either side
     * shifts every later value.
     */
    protected VoiceConfig(Parcel in) {
        autoStart = false;
        keepScreenOn = false;
        vibrate = true;
        showVolume = true;
        showAnimation = true;
        playSound = false;
        showCancel = true;
        resultCount = 3;
        displayMode = 1;
        recognizerConfig = new RecognizerConfig();
        firstTimeout = in.readLong();
        secondTimeout = in.readLong();
        delayMillis = in.readLong();
        interval = in.readLong();
        endDelay = in.readLong();
        backgroundColor = in.readInt();
        primaryColor = in.readInt();
        iconColor = in.readInt();
        textColorOn = in.readInt();
        hintColor = in.readInt();
        accentColor = in.readInt();
        volumeColor = in.readInt();
        volumeColorActive = in.readInt();
        strokeColor = in.readInt();
        shadowColor = in.readInt();
        dimColor = in.readInt();
        titleResId = in.readInt();
        // readString returns null when null was written, so an unset literal stays unset and the
        // resource id keeps applying.
        titleText = in.readString();
        subtitleResId = in.readInt();
        subtitleText = in.readString();
        promptResId = in.readInt();
        promptText = in.readString();
        hintResId = in.readInt();
        hintText = in.readString();
        emptyResId = in.readInt();
        emptyText = in.readString();
        dimAlpha = in.readFloat();
        gravity = in.readInt();
        // The class loader of the nested Parcelable's class is passed so that object can be
        // rebuilt.
        layoutParams = in.readParcelable(WindowManager.LayoutParams.class.getClassLoader());
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        autoStart = in.readByte() != 0;
        keepScreenOn = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        showVolume = in.readByte() != 0;
        showAnimation = in.readByte() != 0;
        playSound = in.readByte() != 0;
        showCancel = in.readByte() != 0;
        resultCount = in.readInt();
        displayMode = in.readInt();
        jingleStartId = in.readInt();
        jingleSuccessId = in.readInt();
        jingleErrorId = in.readInt();
        jingleCancelId = in.readInt();
        recognizerConfig = in.readParcelable(RecognizerConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<VoiceConfig> CREATOR = new Parcelable.Creator<VoiceConfig>() {
        @Override
        public VoiceConfig createFromParcel(Parcel in) {
            return new VoiceConfig(in);
        }

        @Override
        public VoiceConfig[] newArray(int size) {
            return new VoiceConfig[size];
        }
    };

    /**
     * Returns the stored instance itself, so changes made by the caller change this config too.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getResultCount() {
        return resultCount;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public long getInterval() {
        return interval;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public long getEndDelay() {
        return endDelay;
    }

    public int getTextColorOn() {
        return textColorOn;
    }

    public int getVolumeColorActive() {
        return volumeColorActive;
    }

    public float getDimAlpha() {
        return dimAlpha;
    }

    public int getGravity() {
        return gravity;
    }

    public long getFirstTimeout() {
        return firstTimeout;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public long getSecondTimeout() {
        return secondTimeout;
    }

    public int getDimColor() {
        return dimColor;
    }

    public int getVolumeColor() {
        return volumeColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getJingleSuccessId() {
        return jingleSuccessId;
    }

    public int getJingleStartId() {
        return jingleStartId;
    }

    public int getJingleErrorId() {
        return jingleErrorId;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    /**
     * Reports the recognizer config's auto-start flag, the same flag RecognizerSession.applyConfig
     * passes to setLogStore.
     */
    public boolean isRecognizerLogEnabled() {
        return recognizerConfig.getAutoStart();
    }

    public boolean isShowVolume() {
        return showVolume;
    }

    public int getJingleCancelId() {
        return jingleCancelId;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    /**
     * Setters return this so calls can be chained; no range check is done, so any int is stored as
     * given.
     */
    public VoiceConfig setResultCount(int resultCount) {
        this.resultCount = resultCount;
        return this;
    }

    public VoiceConfig setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public VoiceConfig setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
        return this;
    }

    /**
     * Every apply method sends its slot's pair through setHintText, so all five slots share one
     * precedence rule and set a hint, not text.
     */
    void applyHint(TextView textView) {
        setHintText(textView, hintResId, hintText);
    }

    void applySubtitle(TextView textView) {
        setHintText(textView, subtitleResId, subtitleText);
    }

    void applyTitle(TextView textView) {
        setHintText(textView, titleResId, titleText);
    }

    void applyPrompt(TextView textView) {
        setHintText(textView, promptResId, promptText);
    }

    void applyEmpty(TextView textView) {
        setHintText(textView, emptyResId, emptyText);
    }

    String resolveEmptyText(Context context) {
        // Returns the literal when set, otherwise the string for emptyResId, for callers that need
        // a String instead of a hint on a view.
        return (emptyText == null) ? context.getString(emptyResId) : emptyText;
    }

    RecognizerConfig getRecognizerConfig() {
        return recognizerConfig;
    }


    /**
     * Example: hintText "Speak" with any resId sets "Speak"; null text with resId 0 changes
     * nothing, so the view keeps the hint its layout gave.
     */
    private void setHintText(TextView textView, int resId, String hintText) {
        if (hintText != null) {
            textView.setHint(hintText);
        } else if (resId != 0) {
            textView.setHint(resId);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format the Parcel constructor reads: five longs, eleven color
        // ints, five id/string pairs, a float, gravity, layout params, seven flag bytes, six ints,
        // then the recognizer config.
        dest.writeLong(firstTimeout);
        dest.writeLong(secondTimeout);
        dest.writeLong(delayMillis);
        dest.writeLong(interval);
        dest.writeLong(endDelay);
        dest.writeInt(backgroundColor);
        dest.writeInt(primaryColor);
        dest.writeInt(iconColor);
        dest.writeInt(textColorOn);
        dest.writeInt(hintColor);
        dest.writeInt(accentColor);
        dest.writeInt(volumeColor);
        dest.writeInt(volumeColorActive);
        dest.writeInt(strokeColor);
        dest.writeInt(shadowColor);
        dest.writeInt(dimColor);
        dest.writeInt(titleResId);
        dest.writeString(titleText);
        dest.writeInt(subtitleResId);
        dest.writeString(subtitleText);
        dest.writeInt(promptResId);
        dest.writeString(promptText);
        dest.writeInt(hintResId);
        dest.writeString(hintText);
        dest.writeInt(emptyResId);
        dest.writeString(emptyText);
        dest.writeFloat(dimAlpha);
        dest.writeInt(gravity);
        // flags are passed on so nested Parcelables see the same write context, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(layoutParams, flags);
        dest.writeByte((byte) (autoStart ? 1 : 0));
        dest.writeByte((byte) (keepScreenOn ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (showVolume ? 1 : 0));
        dest.writeByte((byte) (showAnimation ? 1 : 0));
        dest.writeByte((byte) (playSound ? 1 : 0));
        dest.writeByte((byte) (showCancel ? 1 : 0));
        dest.writeInt(resultCount);
        dest.writeInt(displayMode);
        dest.writeInt(jingleStartId);
        dest.writeInt(jingleSuccessId);
        dest.writeInt(jingleErrorId);
        dest.writeInt(jingleCancelId);
        dest.writeParcelable(recognizerConfig, flags);
    }
}
