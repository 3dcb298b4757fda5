/*
 * Each call to create builds a new RecognizerSession from all six arguments and returns it typed
 * as RecognizerController.
 */
package jp.co.weltalin.android.voice.ui;

import android.content.Context;

/**
 * 音声認識用の{@link RecognizerController}を生成するFactoryです。
 */
class RecognizerFactory {

    /**
     * 音声認識の実装を作成して返却します。
     */
    static RecognizerController create(
            Context context, AppDataProvider provider, RecognizerConfig params,
            VoiceUiListener listener, int type, ErrorReporter errorReporter
    ) {
        return new RecognizerSession(context, provider, params, listener, type, errorReporter);
    }
}
