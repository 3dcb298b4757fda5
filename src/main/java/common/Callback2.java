package common;

import jp.co.weltalin.pushpf.util.PushException;

/**
 * Result of a push SDK request that runs in the background: null on success.
 */
public interface Callback2 {
    void onResult(PushException e);
}
