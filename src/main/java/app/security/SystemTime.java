package app.security;

/**
 * The clock of the login SDK, in seconds since the epoch (the unit of the token claims).
 */
public final class SystemTime {
    private SystemTime() {
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
