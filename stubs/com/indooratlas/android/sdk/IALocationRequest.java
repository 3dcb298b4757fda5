// Stand-in for IndoorAtlas's IALocationRequest (com.indooratlas.android.sdk), an indoor-positioning SDK
// that no registry here serves. Written from the project's callers.
package com.indooratlas.android.sdk;

/** What a request for fixes asks of the service. */
public class IALocationRequest {

    private int priority;

    private IALocationRequest() {
    }

    public static IALocationRequest create() {
        return new IALocationRequest();
    }

    public IALocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
