/*
 * Drives a voice-recognition overlay on top of an Activity: it lazily builds a VoiceOverlay,
 * starts a RecognizerController, and turns recognizer callbacks (voiceListener) and overlay button
 * callbacks into sounds, vibrations, indicator changes and calls to the app's listeners. A start
 * checks the RECORD_AUDIO permission and the example list before it shows the overlay and starts
 * recognition, then posts main-thread timeouts that clear and restore the overlay input. close
 * calls destroy directly, while cancel and retry hand it to the overlay; destroy stops timers,
 * hides and drops the overlay, and destroys the recognizer. The overlay field is the shared state:
 * null means no UI, and most callbacks reach it through ensureOverlay.
 */
package jp.co.weltalin.android.voice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import jp.co.weltalin.android.voice.ui.internal.DefaultIndicator;
import jp.co.weltalin.android.voice.ui.internal.EffectController;
import jp.co.weltalin.android.voice.ui.internal.Indicator;
import jp.co.weltalin.android.voice.ui.internal.VoicePreferences;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;

/**
 * 音声認識を呼び出すための UI です。
 */
@SuppressWarnings("unused")
public class VoiceScreen {
  /**
   * Shared defaults used until the app sets its own; setItemListener falls back to
   * DEFAULT_ITEM_LISTENER on null, so itemListener is never null.
   */
  private static final VoiceItemListener DEFAULT_ITEM_LISTENER = new DefaultVoiceEventListener();
  private static final OverlayListener DEFAULT_OVERLAY_LISTENER = new DefaultOverlayListener();
  private static final VoiceStateListener DEFAULT_STATE_LISTENER = new DefaultVoiceStateListener();
  private static final Indicator DEFAULT_INDICATOR = new DefaultIndicator();

  private final VoiceConfig config;
  private final Activity activity;
  private final RecognizerController recognizer;
  /**
   * Built lazily by ensureOverlay and set back to null by destroy; a later start then builds a
   * fresh overlay.
   */
  private VoiceOverlay overlay;

  private VoiceItemListener itemListener = DEFAULT_ITEM_LISTENER;
  private OverlayListener overlayListener = DEFAULT_OVERLAY_LISTENER;
  private VoiceStateListener stateListener = DEFAULT_STATE_LISTENER;
  @NonNull private Indicator indicator = DEFAULT_INDICATOR;

  /**
   * Passed to the overlay as candidates and checked by validateExamples; defaultExamples is handed
   * over as the default candidates.
   */
  private final List<String> examples = new ArrayList<>();
  private final List<String> defaultExamples = new ArrayList<>();
  /**
   * Bound to the main looper so the timeout runnables touch the overlay on the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private ErrorReporter errorReporter = new DefaultErrorReporter();
  private final EffectController effectController;

  /**
   * Both runnables dereference overlay; stopOverlayAndTimers removes them before destroy sets
   * overlay to null.
   */
  private final Runnable clearRunnable = new Runnable() {
    @Override
    public void run() {
      overlay.clearInput();
    }
  };
  private final Runnable restoreRunnable = new Runnable() {
    @Override
    public void run() {
      overlay.restoreState();
    }
  };
  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor passes it to createRecognizer.
   */
  private VoiceUiListener voiceListener = new VoiceUiListener() {
    @Override
    public void onStart() {
      effectController.playStart();
      effectController.vibrateStart();
      overlayListener.onShow();
      indicator.start();
      ensureOverlay().startBeating();
    }

    @Override
    public void onStop() {
      // Recognition has stopped, so the pending clear and restore timeouts are dropped.
      cancelTimeouts();
    }

    @Override
    public void onCancel() {
      ensureOverlay().stopBeating();
      effectController.playFailure();
      effectController.vibrateFailure();
      overlayListener.onRetry();
      indicator.reset();
      ensureOverlay().resetForRetry();
    }

    @Override
    public void onSuccess() {
      ensureOverlay().stopBeating();
      effectController.playCancel();
      effectController.vibrateCancel();
      overlayListener.onCancel();
      indicator.reset();
      ensureOverlay().showResultState();
    }

    @Override
    public void onError() {
      ensureOverlay().hideButtons();
      cancelTimeouts();
    }

    @Override
    public void onPartialResult(String result) {
      ensureOverlay().setInputText(result);
    }

    @Override
    public void onFinalResult(String result) {
      ensureOverlay().stopBeating();
      ensureOverlay().setInputText(result);
      effectController.playSuccess();
      effectController.vibrateSuccess();
      overlayListener.onHide();
      // A false return from itemListener means the text was not accepted, so the screen retries
      // instead of keeping this result.
      if (!itemListener.onTextSubmitted(VoiceScreen.this, result)) {
        retry();
      }
    }

    @Override
    public void onTimeout() {
      ensureOverlay().stopBeating();
      effectController.playFailure();
      effectController.vibrateFailure();
      overlayListener.onSend();
      indicator.reset();
      ensureOverlay().discardInput();
    }

    @Override
    public void onVolumeChanged(short volume) {
      ensureOverlay().onVolumeChanged(volume);
    }
  };

  /**
   * コンストラクタ。
   *
   * @param activity {@link Activity}
   * @param appId アプリケーションID
   * @param secret クライアントIDに対応したシークレットID
   */
  public VoiceScreen(Activity activity, String appId, String secret) {
    // Uses a default audio timeout of 12000 ms.
    this(activity, new AppDataProvider(appId, secret), 12000);
  }

  /**
   * コンストラクタ。
   *
   * @param activity {@link Activity}
   * @param data 音声認識に利用するアプリケーションの設定情報
   * @param timeout 音声データのタイムアウト時間 (ミリ秒単位)
   */
  public VoiceScreen(Activity activity, AppDataProvider data, int timeout) {
    this.activity = activity;

    // createConfig reads this.activity, so the activity field has to be assigned first, as on the
    // line above.
    config = createConfig(activity);
    recognizer =
        createRecognizer(
            activity,
            data,
            config.getRecognizerConfig(),
            voiceListener,
            timeout,
            VoiceScreen.this::dispatchResult);
    effectController = new EffectController(activity, config);
  }

  /**
   * 再開を通知し、現在の音声認識を中断します。
   */
  private void restartRecognition() {
    // Listeners hear about the restart before cancel tears the UI down; cancel does nothing when
    // the overlay is not showing.
    stateListener.onRestart();
    cancel();
  }

  private void applyPreferences() {
    // Builds fresh VoicePreferences on each selection so the indicator sees the latest stored
    // values.
    indicator.setPreferences(new VoicePreferences(activity));
  }

  private void dispatchResult(int state, YJVORecognizeResult result) {
    errorReporter.onRecognizeResult(state, result);
  }

  private static void showWithRevealAt(float x, float y, VoiceOverlay target) {
    target.showWithReveal(x, y);
  }

  private void scheduleTimeouts() {
    // Removing first keeps at most one pending clear and one pending restore, so repeated starts
    // do not stack callbacks; both delays count from this call, and the restore is posted only
    // when showAnimation is on.
    cancelTimeouts();
    handler.postDelayed(clearRunnable, config.getFirstTimeout());
    if (config.isShowAnimation()) {
      handler.postDelayed(restoreRunnable, config.getSecondTimeout());
    }
  }

  private void stopOverlayAndTimers() {
    // Local copy so the null check and the call use the same reference.
    VoiceOverlay overlay = this.overlay;
    if (overlay != null) {
      overlay.stopBeating();
    }
    cancelTimeouts();
  }

  private void stop() {
    stopOverlayAndTimers();
    if (recognizer.isRecognizing()) {
      recognizer.cancel();
    }
  }

  private void startWith(Consumer<VoiceOverlay> action) throws IllegalStateException {
    // Both checks throw before anything is shown, so a failed start leaves no overlay and no
    // running recognizer; a start while already recognizing is ignored.
    checkPermission();
    checkExamples();
    if (recognizer.isRecognizing()) {
      return;
    }
    // The overlay is shown through action, with or without reveal, before the recognizer starts;
    // the timeouts are armed last.
    action.accept(ensureOverlay());
    recognizer.start();
    scheduleTimeouts();
  }

  private void checkPermission() {
    if (!hasRecordPermission(activity)) {
      throw new IllegalStateException(
          "Manifest.permission.RECORD_AUDIO must be granted in advance.");
    }
  }

  /** hintEnabled が有効な場合、例が設定されていることを要求する。 */
  private void checkExamples() throws IllegalStateException {
    validateExamples(config, examples);
  }

  static void validateExamples(VoiceConfig config, List<String> examples)
      throws IllegalStateException {
    // Examples are required only when config.isShowAnimation() is true; an empty list then throws
    // before the overlay is shown.
    if (config.isShowAnimation() && examples.isEmpty()) {
      throw new IllegalStateException(
          "Examples must be set. Call VoiceScreen#setExample() to set examples or "
              + "turn the hintEnabled settings off by calling VoiceConfig#setHintEnabled() "
              + "with the argument to false.");
    }
  }

  private Point centerOf(View view) {
    if (view == null) {
      return null;
    }

    Rect rect = new Rect();
    // The visible rect is in screen coordinates; zero width or height means the view is not
    // visible, and the null return makes startAtView fall back to start().
    view.getGlobalVisibleRect(rect);

    if (rect.width() == 0 || rect.height() == 0) {
      return null;
    }

    Rect frame = new Rect();
    view.getWindowVisibleDisplayFrame(frame);

    // Shifts the center into the window's visible frame. Example: visible rect (100,300)-(200,400)
    // has center (150,350); with frame left 0 and top 60 the result is (150,290).
    return new Point(rect.centerX() - frame.left, rect.centerY() - frame.top);
  }

  private void cancelTimeouts() {
    handler.removeCallbacks(clearRunnable);
    handler.removeCallbacks(restoreRunnable);
  }

  /**
   * 音声認識のたびに表示される認識開始/リトライ画面でユーザーに予測の候補としてユーザーに提示する
   * サンプル（例文）をセットします。
   *
   * @return このインスタンス
   * @param examples 例文のコレクション
   */
  public VoiceScreen setExamples(Collection<String> examples) {
    // Replaces rather than appends; an existing overlay is updated at once, otherwise
    // ensureOverlay passes the list when it builds the overlay.
    this.examples.clear();
    this.examples.addAll(examples);

    VoiceOverlay overlay = this.overlay;
    if (overlay != null) {
      overlay.setCandidates(examples);
    }
    return this;
  }

  /**
   * イベントリスナーを設定します。
   *
   * @param listener {@link VoiceItemListener}
   */
  public VoiceScreen setItemListener(VoiceItemListener listener) {
    itemListener = listener == null ? DEFAULT_ITEM_LISTENER : listener;
    return this;
  }

  /**
   * 座標を指定して音声認識を開始します。
   *
   * @param x ユーザーがタップした座標 x
   * @param y ユーザーがタップした座標 y
   * @throws IllegalStateException {@code RECORD_AUDIO} のパーミッションが許可されていない場合
   */
  public void startAt(float x, float y) throws IllegalStateException {
    // x and y become the origin of the reveal animation.
    startWith(target -> showWithRevealAt(x, y, target));
  }

  /**
   * 起動に使う View を指定して音声認識を開始します。
   *
   * @param view 起動に使用する {@link View}
   * @throws IllegalStateException {@code RECORD_AUDIO} のパーミッションが許可されていない場合
   */
  public void startAtView(View view) throws IllegalStateException {
    Point p = centerOf(view);
    if (p == null) {
      start();
    } else {
      startAt(p.x, p.y);
    }
  }

  /**
   * パラメーターを指定しないで音声認識を開始します。
   *
   * @throws IllegalStateException {@code RECORD_AUDIO} のパーミッションが許可されていない場合
   */
  public void start() throws IllegalStateException {
    // Shows the overlay without the reveal animation.
    startWith(VoiceOverlay::showWithoutReveal);
  }

  @VisibleForTesting
  RecognizerController createRecognizer(
      Context context,
      AppDataProvider appInfo,
      RecognizerConfig config,
      VoiceUiListener listener,
      int timeout,
      ErrorReporter errorReporter) {
    return RecognizerFactory.create(context, appInfo, config, listener, timeout, errorReporter);
  }

  @VisibleForTesting
  VoiceConfig createConfig(Activity activity) {
    // Uses this.activity rather than the parameter; the stored LOG_STORE flag, true when never
    // set, becomes the recognizer's auto-start setting.
    VoicePreferences preferences = new VoicePreferences(this.activity);
    VoiceConfig config = new VoiceConfig(activity);
    config.getRecognizerConfig().setAutoStart(preferences.isLogStoreEnabled());
    return config;
  }

  @VisibleForTesting
  void destroy() {
    // Timers are cancelled before overlay is nulled because their runnables use it.
    stopOverlayAndTimers();
    if (overlay != null) {
      overlay.hide();
      overlay = null;
      // Effects are released only when an overlay existed, matching ensureOverlay, which
      // configures them when it builds one.
      effectController.release();
    }
    if (recognizer.isRecognizing()) {
      // Listeners get onCancel only if recognition was still running at teardown.
      overlayListener.onCancel();
    }
    // The recognizer and indicator are reset even when no overlay was ever built.
    recognizer.destroy();
    indicator.reset();
  }

  /**
   * 音声認識 UI を閉じます。
   */
  public void close() {
    if (!isShowing()) {
      return;
    }
    destroy();
  }

  /**
   * 音声認識を中断します。認識結果を受け取るリスナー {@link VoiceItemListener} にコールバックは通知されません。<br>
   * UI が表示されていない場合は何も行われません。
   */
  public void cancel() {
    if (!isShowing()) {
      return;
    }
    // destroy is handed to the overlay as an event instead of being called here; beating and
    // timeouts stop right away.
    ensureOverlay().addEvent(this::destroy);
    stopOverlayAndTimers();
  }

  /**
   * 音声認識をリトライします。<br>
   * UI が表示されていない場合は何も行われません。
   */
  public void retry() {
    if (!isShowing()) {
      return;
    }
    // restartRecognition is handed to the overlay through beatEvent; it notifies onRestart and
    // then calls cancel.
    ensureOverlay().beatEvent(this::restartRecognition);
    stopOverlayAndTimers();
  }

  /**
   * オーバーレイを取得します。まだ生成されていなければ生成します。
   *
   * @return {@link VoiceOverlay}
   */
  @VisibleForTesting
  VoiceOverlay ensureOverlay() {
    if (overlay != null) {
      return overlay;
    }
    // Sound ids are copied into Effect before the overlay exists, ahead of the sound-pool load
    // that uses them.
    effectController.configure();
    overlay = new VoiceOverlay(activity, config);
    overlay.setCandidates(examples);
    overlay.setDefaultCandidates(defaultExamples);
    overlay
        .setActionListener(
            new VoiceOverlay.ActionListener() {
              @Override
              public void onCancel() {
                stateListener.onCancel();
                stop();
              }

              @Override
              public void onBack() {
                stateListener.onBack();
                // true from itemListener means the app handled the action and the UI stays open;
                // false closes it, the same as in onKeyboard, onRetry and onText.
                if (itemListener.onItemSelected(VoiceScreen.this)) {
                  return;
                }
                close();
              }

              @Override
              public void onKeyboard() {
                stateListener.onKeyboard();
                if (itemListener.onItemDismissed(VoiceScreen.this)) {
                  return;
                }
                close();
              }

              @Override
              public void onSend() {
                stateListener.onSend();
                overlay.restoreState();
                cancelTimeouts();
              }

              @Override
              public void onRetry() {
                stateListener.onRetry();
                if (itemListener.onItemSelected(VoiceScreen.this)) {
                  return;
                }
                close();
              }

              @Override
              public void onMic() {
                stateListener.onMic();
                overlay.openSettings();
                // Opening settings also pauses the indicator.
                indicator.pause();
              }

              @Override
              public void onText(String text) {
                effectController.vibrateSuccess();
                if (itemListener.onTextEntered(VoiceScreen.this, text)) {
                  return;
                }
                close();
              }

              @Override
              public void onHelp() {
                stateListener.onHelp();
                // Restarts recognition only when idle, preparing the overlay and rearming timeouts
                // as a start does, but without the permission or example checks.
                if (recognizer.isRecognizing()) {
                  return;
                }
                recognizer.start();
                ensureOverlay().prepare();
                scheduleTimeouts();
              }
            });
    overlay.setModeListener(new VoiceOverlay.ModeListener() {
      @Override
      public void onShown() {
        stateListener.onShown();
      }

      @Override
      public void onDismissed() {
        stateListener.onDismiss();
      }
    });
    // Selection changes reload the stored preferences into the indicator.
    overlay.setSelectionListener(() -> VoiceScreen.this.applyPreferences());
    return overlay;
  }

  /**
   * 認識コンフィグを取得します。
   *
   * @return 認識コンフィグ {@link VoiceConfig}
   */
  public VoiceConfig getConfig() {
    return config;
  }

  /**
   * {@code RECORD_AUDIO} のパーミッションが付与されているかを確認します。
   *
   * @param context どこかの context
   * @return 権限がすでに付与されているなら true
   */
  @VisibleForTesting
  boolean hasRecordPermission(Context context) {
    int status = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
    return status == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 現在 UI が表示されているかどうかを判定します。
   *
   * @return true:表示中、false:非表示
   */
  public boolean isShowing() {
    final VoiceOverlay overlay = this.overlay;
    // False both when no overlay has been built and when the built overlay reports it is hidden.
    return (overlay != null) && overlay.isShowing();
  }
}
