package logging;

/**
 * グローバルHolderの初期値として利用される、なにもしないNullObject型のLoggerです。
 */
public class NoOpLogger implements Logger2 {
    /**
     * Every call is dropped, so code can log before a real logger is set.
     */
    @Override
    public void logError(String msg, Exception throwable) {
        // NO OP
    }

    @Override
    public void logWarning(String msg) {
        // NO OP
    }

    @Override
    public void logInfo(String msg) {
        // NO OP
    }
}
