/*
 * Draws a voice input overlay through the WindowManager and routes its buttons, back key and
 * suggestion taps to an ActionListener. The constructor inflates the layout detached and builds a
 * fixed pool of suggestion rows. show adds the root to the window, locks the orientation and
 * applies theme colors; dismiss removes it and restores the orientation, and isShowing means the
 * root currently has a parent. Callers drive the visible state through prepare, showResultState,
 * resetForRetry, discardInput and restoreState. These toggle icons, set the input text and reveal
 * rows filled at random from the candidate and default lists. An optional settings panel stacks on
 * top and takes back presses until it is closed.
 */
package jp.co.weltalin.android.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import animation.AnimationListener;
import jp.co.weltalin.android.voice.ui.internal.view.BeatingView;
import jp.co.weltalin.android.voice.ui.internal.view.RevealAnimationLayout;
import jp.co.weltalin.android.voice.ui.internal.view.SettingsView;

class VoiceOverlay {

    /**
     * Receives user actions from the overlay's buttons, back key and suggestion rows; onText
     * carries the tapped row's label.
     */
    interface ActionListener {
        void onRetry();

        void onCancel();

        void onHelp();

        void onSend();

        void onMic();

        void onKeyboard();

        void onBack();

        void onText(String text);
    }

    /**
     * Told when the overlay is added to or removed from the window.
     */
    interface ModeListener {
        void onShown();

        void onDismissed();
    }

    /**
     * Told after the settings panel closes.
     */
    interface SelectionListener {
        void onSelected();
    }

    /**
     * Used in place of null listeners, so every callback site can call its listener without a null
     * check.
     */
    private static final ModeListener NO_OP_MODE = new ModeListener() {
        @Override
        public void onShown() {
        }

        @Override
        public void onDismissed() {
        }
    };

    private static final ActionListener NO_OP_ACTIONS = new ActionListener() {
        @Override
        public void onRetry() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onHelp() {
        }

        @Override
        public void onSend() {
        }

        @Override
        public void onMic() {
        }

        @Override
        public void onKeyboard() {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void onText(String text) {
        }
    };

    private static final SelectionListener NO_OP_SELECTION = new SelectionListener() {
        @Override
        public void onSelected() {
        }
    };

    /**
     * Caches a suggestion row's root, icon and label; the row layout must contain suggestion_icon
     * and suggestion_text.
     */
    private static class ItemHolder {
        @NonNull
        final View root;
        @NonNull
        final ImageView icon;
        @NonNull
        final TextView text;

        ItemHolder(@NonNull View root) {
            this.root = root;
            icon = (ImageView) root.findViewById(R.id.suggestion_icon);
            text = (TextView) root.findViewById(R.id.suggestion_text);
        }

        @NonNull
        ImageView getIcon() {
            return icon;
        }

        @NonNull
        View getRoot() {
            return root;
        }

        @NonNull
        String getText() {
            return text.getText().toString();
        }

        @NonNull
        TextView getLabel() {
            return text;
        }
    }

    /**
     * Milliseconds for fades and slides, also used as the start delay of the input field slide
     * when showing.
     */
    private static final int FADE_DURATION = 300;
    @NonNull
    private final List<ItemHolder> items = new ArrayList<>();
    @NonNull
    private final Activity activity;
    @NonNull
    private final RevealAnimationLayout revealLayout;
    @NonNull
    private final BeatingView beatingView;
    @NonNull
    private final TextView inputField;
    @NonNull
    private final ImageView helpIcon;
    @NonNull
    private final ImageView keyboardIcon;
    @NonNull
    private final ImageView sendIcon;
    @NonNull
    private final ImageView micIcon;
    @NonNull
    private final TextView hintLabel;
    @NonNull
    private final ImageView retryIcon;
    @NonNull
    private final HorizontalScrollView scrollView;
    @NonNull
    private final LinearLayout itemsLayout;
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    private final WindowManager windowManager;
    /**
     * Recognition candidates; fillItems shows at most getResultCount() of them.
     */
    @NonNull
    private final List<String> candidates = new ArrayList<>();
    /**
     * Fallback entries shown after the candidates, at most getDisplayMode() of them.
     */
    @NonNull
    private final List<String> defaultCandidates = new ArrayList<>();
    @NonNull
    private final Random random = new Random();
    /**
     * Vertical distance in pixels below its rest position at which a view starts sliding in.
     */
    private final float beatOffset;
    /**
     * Orientation requested before show(), restored by dismiss; -1 until the first show.
     */
    private int savedOrientation = -1;
    @NonNull
    private VoiceConfig config;
    @NonNull
    private ActionListener actionListener = NO_OP_ACTIONS;
    @NonNull
    private ModeListener modeListener = NO_OP_MODE;
    @NonNull
    private SelectionListener selectionListener = NO_OP_SELECTION;
    /**
     * Non-null only while the settings panel is attached, which onKey and closeSettings check.
     */
    @Nullable
    private SettingsView settingsView;

    VoiceOverlay(@NonNull Activity activity, @NonNull VoiceConfig config) {
        this.activity = activity;
        this.config = config;
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated with attachToRoot false, so rootView stays detached until show adds it to the
        // window.
        rootView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.overlay, container, false);
        revealLayout = (RevealAnimationLayout) rootView.findViewById(R.id.reveal_layout);
        inputField = (TextView) rootView.findViewById(R.id.input_text);
        beatingView = (BeatingView) rootView.findViewById(R.id.beating_view);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.suggestion_scroll);
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.suggestion_container);
        helpIcon = (ImageView) rootView.findViewById(R.id.help_button);
        keyboardIcon = (ImageView) rootView.findViewById(R.id.keyboard_button);
        sendIcon = (ImageView) rootView.findViewById(R.id.send_button);
        micIcon = (ImageView) rootView.findViewById(R.id.mic_button);
        hintLabel = (TextView) rootView.findViewById(R.id.hint_text);
        retryIcon = (ImageView) rootView.findViewById(R.id.retry_button);
        retryIcon.setOnClickListener(this::onRetryClick);
        beatingView.setOnClickListener(this::onCancelClick);
        helpIcon.setOnClickListener(this::onHelpClick);
        sendIcon.setOnClickListener(this::onSendClick);
        micIcon.setOnClickListener(this::onMicClick);
        keyboardIcon.setOnClickListener(this::onKeyboardClick);
        buildItems(activity);
        beatOffset = activity.getResources().getDimension(R.dimen.slide_offset);
        windowManager = activity.getWindowManager();
        // Focus lets rootView receive key events, so onKey sees the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this::onKey);
    }

    private void onRetryClick(@NonNull View v) {
        actionListener.onRetry();
    }

    private void onCancelClick(@NonNull View v) {
        actionListener.onCancel();
    }

    private void onHelpClick(@NonNull View v) {
        actionListener.onHelp();
    }

    private void onSendClick(@NonNull View v) {
        actionListener.onSend();
    }

    private void onMicClick(@NonNull View v) {
        actionListener.onMic();
    }

    private void onKeyboardClick(@NonNull View v) {
        actionListener.onKeyboard();
    }

    private void onSettingsBack(@NonNull SettingsView view) {
        closeSettings();
    }

    /**
     * Consumes every key by returning true. Only a back key on ACTION_UP acts: it closes settings
     * if they are open, otherwise it reports onBack.
     */
    private boolean onKey(@NonNull View view, int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (settingsView != null) {
                    closeSettings();
                } else {
                    actionListener.onBack();
                    // show() sets this listener again. After a back delivered to onBack, keys no
                    // longer reach onKey until the next show().
                    rootView.setOnKeyListener(null);
                }
            }
        }
        return true;
    }

    private void onItemClick(@NonNull ItemHolder holder, @NonNull View view) {
        actionListener.onText(holder.getText());
    }

    @Nullable
    private <T> T lastOf(@NonNull List<T> list) {
        // Returns null for an empty list.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @NonNull
    private String pickCandidate(@NonNull List<String> list) {
        // Removes a random entry, so each pick is distinct. A single remaining entry is returned
        // without removal, so the list never empties this way; an empty list makes nextInt throw.
        // Callers pass copies.
        return list.size() == 1 ? list.get(0) : list.remove(random.nextInt(list.size()));
    }

    private void dismiss() {
        // Makes a second hide a no-op and restores orientation only after a matching show.
        if (isShowing()) {
            windowManager.removeViewImmediate(rootView);
            activity.setRequestedOrientation(savedOrientation);
            modeListener.onDismissed();
        }
    }

    /**
     * Returns the controls to the initial, not-yet-listening layout: title set, text cleared,
     * beating view idle and visible, side icons and all rows hidden.
     */
    private void resetViews() {
        config.applyTitle(inputField);
        inputField.setText("");
        beatingView.stop();
        beatingView.setVisibility(View.VISIBLE);
        helpIcon.setVisibility(View.INVISIBLE);
        keyboardIcon.setVisibility(View.INVISIBLE);
        if (config.isShowVolume()) {
            sendIcon.setVisibility(View.VISIBLE);
        }
        micIcon.setVisibility(View.INVISIBLE);
        hintLabel.setVisibility(View.INVISIBLE);
        for (ItemHolder holder : items) {
            holder.getRoot().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates one row per slot, getResultCount() plus getDisplayMode(). The pool is never resized,
     * so later counts must fit in it. With zero slots no row gets the extra minimum height.
     */
    private void buildItems(@NonNull Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        int count = config.getResultCount() + config.getDisplayMode();
        for (int index = 0; index < count; index++) {
            View view = inflater.inflate(R.layout.suggestion_item, itemsLayout, false);
            ItemHolder holder = new ItemHolder(view);
            view.setOnClickListener((target) -> onItemClick(holder, target));
            items.add(holder);
            itemsLayout.addView(view);
        }
        ItemHolder last = lastOf(items);
        if (last != null) {
            last.getRoot().setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.slide_offset));
        }
    }

    /**
     * Shared by resetForRetry and discardInput after they set the field's label: hides rows and
     * the send icon, clears the text, slides the field in and shows the listening controls.
     */
    private void clearAndReset() {
        hideItems();
        inputField.setText("");
        animateIn(inputField);
        showListening();
    }

    private void restartIfEdited() {
        if (hasInput()) {
            restoreState();
        }
    }

    /**
     * Fills the rows, then shows the first totalItemCount() with staggered slides, for example
     * delays of 100, 200 and 300 ms for three rows. Rows past that count keep their earlier
     * visibility.
     */
    private void revealItems() {
        fillItems();
        int total = totalItemCount();
        long delay = 0;
        for (int i = 0; i < total; i++) {
            ItemHolder holder = items.get(i);
            holder.getRoot().setVisibility(View.VISIBLE);
            delay += 100;
            slideIn(holder.getRoot(), delay);
        }
    }

    /**
     * Hides the beating view and shows the help icon, the hint label and, depending on config
     * flags, the keyboard, mic or send icon; the hint fades in.
     */
    private void showListening() {
        beatingView.setVisibility(View.INVISIBLE);
        helpIcon.setVisibility(View.VISIBLE);
        if (config.isVibrate()) {
            keyboardIcon.setVisibility(View.VISIBLE);
        }
        if (config.isPlaySound()) {
            sendIcon.setVisibility(View.INVISIBLE);
            micIcon.setVisibility(View.VISIBLE);
        } else {
            if (config.isShowVolume()) {
                sendIcon.setVisibility(View.VISIBLE);
            }
        }
        hintLabel.setVisibility(View.VISIBLE);
        fadeIn(hintLabel);
    }

    private void fadeIn(@NonNull View view) {
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setDuration(FADE_DURATION)
                .start();
    }

    private void animateIn(@NonNull View view) {
        slideIn(view, 0);
    }

    /**
     * Uses a copy of the configured layout params. It reattaches the key listener that onKey may
     * have removed, and saves the requested orientation before locking it, so dismiss can restore
     * it.
     */
    private void show() {
        if (isShowing()) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(config.getLayoutParams());
        windowManager.addView(rootView, params);
        rootView.setOnKeyListener(this::onKey);
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        applyTheme();
        modeListener.onShown();
    }

    /**
     * Starts the view beatOffset below rest and transparent, then animates it back over
     * FADE_DURATION after startDelay.
     */
    private void slideIn(@NonNull View view, long startDelay) {
        view.setTranslationY(beatOffset);
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(FADE_DURATION)
                .setStartDelay(startDelay)
                .start();
    }

    /**
     * Runs on every show. The help icon and row backgrounds must be GradientDrawables, or the
     * casts throw ClassCastException.
     */
    private void applyTheme() {
        beatingView.setConfig(config);
        rootView.setBackgroundColor(config.getTextColorOn());
        DrawableCompat.setTint(helpIcon.getDrawable(), config.getBackgroundColor());
        DrawableCompat.setTint(sendIcon.getDrawable(), config.getDimColor());
        DrawableCompat.setTint(micIcon.getDrawable(), config.getDimColor());
        DrawableCompat.setTint(keyboardIcon.getDrawable(), config.getDimColor());
        DrawableCompat.setTint(retryIcon.getDrawable(), config.getDimColor());
        inputField.setHintTextColor(config.getStrokeColor());
        inputField.setTextColor(config.getVolumeColorActive());
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.getDimAlpha());
        inputField.setGravity(config.getGravity());
        hintLabel.setTextColor(config.getShadowColor());
        ((GradientDrawable) helpIcon.getBackground()).setColor(config.getIconColor());
        for (ItemHolder item : items) {
            ((GradientDrawable) item.getRoot().getBackground()).setColor(config.getHintColor());
            item.getLabel().setTextColor(config.getVolumeColor());
            item.getIcon().setColorFilter(config.getAccentColor());
        }
    }

    /**
     * Capped by the list size: getResultCount() of 3 with 2 candidates gives 2.
     */
    private int shownCandidateCount() {
        return Math.min(config.getResultCount(), candidates.size());
    }

    private int totalItemCount() {
        return shownCandidateCount() + defaultCount();
    }

    private int defaultCount() {
        return Math.min(config.getDisplayMode(), defaultCandidates.size());
    }

    /**
     * Acts only when a view Animation is attached: it clears the animation and puts the view back
     * at rest, fully opaque.
     */
    private void cancelAnimation(@NonNull View view) {
        if (view.getAnimation() == null) {
            return;
        }
        view.clearAnimation();
        view.setTranslationY(0);
        view.setAlpha(1f);
    }

    private void hideItems() {
        sendIcon.setVisibility(View.INVISIBLE);
        for (ItemHolder holder : items) {
            holder.getRoot().setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    private SettingsView createSettings(@NonNull Context context, @NonNull VoiceConfig config) {
        SettingsView view = new SettingsView(context, config);
        view.setOnBackButtonClickListener(this::onSettingsBack);
        view.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                helpIcon.getElevation(), context.getResources().getDisplayMetrics()));
        return view;
    }

    /**
     * Reads the switch into autoStart before the panel is removed and dropped, then notifies the
     * SelectionListener. Does nothing when no panel is open.
     */
    private void closeSettings() {
        if (settingsView != null) {
            config.getRecognizerConfig().setAutoStart(settingsView.isSwitchOn());
            rootView.removeView(settingsView);
            settingsView = null;
            selectionListener.onSelected();
        }
    }

    /**
     * Works on copies, so candidates and defaultCandidates keep all their entries for the next
     * fill. With 3 shown candidates and 1 default, slots 0 to 2 draw from candidates and slot 3
     * from defaults. Counts never exceed the list sizes, so no pick meets an empty list. total
     * stays within the pool as long as the config counts match those used in buildItems.
     */
    private void fillItems() {
        int resultCount = shownCandidateCount();
        int total = totalItemCount();
        List<String> candidatesCopy = new ArrayList<>(candidates);
        List<String> defaultsCopy = new ArrayList<>(defaultCandidates);
        for (int i = 0; i < total; i++) {
            ItemHolder holder = items.get(i);
            if (i < resultCount) {
                holder.getIcon().setImageResource(R.drawable.ic_candidate);
                holder.getLabel().setText(pickCandidate(candidatesCopy));
            } else {
                holder.getIcon().setImageResource(R.drawable.ic_default_candidate);
                holder.getLabel().setText(pickCandidate(defaultsCopy));
            }
        }
    }

    /**
     * Raises the value to the power 0.7, lifting low values: 0.5 becomes about 0.62.
     */
    private float curve(float value) {
        return (float) Math.pow(value, 0.7);
    }

    /**
     * True when the field's hint differs from the config's empty text or the field holds text.
     */
    private boolean hasInput() {
        return !TextUtils.equals(inputField.getHint(), config.resolveEmptyText(activity)) ||
                !TextUtils.isEmpty(inputField.getText());
    }

    void onVolumeChanged(short volume) {
        // Volume is divided by 10000, curved and clamped to 0..1: 5000 gives about 0.62, and 20000
        // gives 1.
        beatingView.raiseRingOffset(MathUtils.clamp(curve(volume / 10_000.0f), 0.0f, 1.0f));
    }

    void prepare() {
        resetViews();
        animateIn(inputField);
    }

    /**
     * Replaces the list; takes effect on the next fillItems.
     */
    void setCandidates(@NonNull Collection<String> collection) {
        candidates.clear();
        candidates.addAll(collection);
    }

    void setDefaultCandidates(@NonNull Collection<String> collection) {
        defaultCandidates.clear();
        defaultCandidates.addAll(collection);
    }

    void clearInput() {
        config.applySubtitle(inputField);
        animateIn(inputField);
    }

    void setModeListener(@Nullable ModeListener listener) {
        modeListener = listener == null ? NO_OP_MODE : listener;
    }

    void setActionListener(@Nullable ActionListener listener) {
        actionListener = listener == null ? NO_OP_ACTIONS : listener;
    }

    void setSelectionListener(@Nullable SelectionListener listener) {
        selectionListener = listener == null ? NO_OP_SELECTION : listener;
    }

    void setInputText(@NonNull String text) {
        // Stops a running slide first, so the text shows at rest.
        cancelAnimation(inputField);
        inputField.setText(text);
    }

    void showResultState() {
        // Shows the listening controls, then calls restoreState only when the field has input.
        showListening();
        restartIfEdited();
    }

    void resetForRetry() {
        config.applyHint(inputField);
        clearAndReset();
    }

    /**
     * Scrolls the rows back to the start, clears any input back to the empty text with a slide,
     * and reveals the rows when isShowAnimation() is true.
     */
    void restoreState() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        if (hasInput()) {
            config.applyEmpty(inputField);
            inputField.setText("");
            animateIn(inputField);
        }
        if (config.isShowAnimation()) {
            revealItems();
        }
    }

    void discardInput() {
        config.applyPrompt(inputField);
        clearAndReset();
    }

    void openSettings() {
        // Adds a new panel on top of the overlay; the back key and the panel's back button close
        // it through closeSettings.
        settingsView = createSettings(activity, config);
        rootView.addView(settingsView);
    }

    void hideButtons() {
        hideItems();
    }

    void startBeating() {
        if (config.isShowCancel()) {
            // Posted, so the rings start from the view's message queue on the UI thread.
            beatingView.post(beatingView::startRings);
        }
    }

    void showWithReveal(float x, float y) {
        // Does nothing while showing. Otherwise it shows the window, resets the controls, slides
        // the field in after FADE_DURATION and opens the reveal from x, y.
        if (isShowing()) {
            return;
        }
        show();
        resetViews();
        slideIn(inputField, FADE_DURATION);
        revealLayout.showFrom(x, y, null);
    }

    void showWithoutReveal() {
        // Same as showWithReveal, but the reveal layout opens without a start point.
        if (isShowing()) {
            return;
        }
        show();
        resetViews();
        slideIn(inputField, FADE_DURATION);
        revealLayout.show(null);
    }

    void stopBeating() {
        if (config.isShowCancel()) {
            beatingView.post(beatingView::cancelRings);
        }
    }

    void hide() {
        dismiss();
    }

    void addEvent(AnimationListener listener) {
        revealLayout.hide(listener);
    }

    void beatEvent(AnimationListener listener) {
        beatingView.playSequence(listener);
    }

    boolean isShowing() {
        // rootView is detached except between show and dismiss, so having a parent means showing.
        return rootView.getParent() != null;
    }
}
