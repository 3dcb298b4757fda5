package app.fido;

/**
 * Whether the login SDK promotes local (biometric) authentication, and how long it waits before
 * promoting it again (milliseconds).
 */
public class LocalAuthPromotionOptions {
    private final boolean enabled;
    private final long interval;

    public LocalAuthPromotionOptions(boolean enabled, long interval) {
        this.enabled = enabled;
        this.interval = interval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getInterval() {
        return interval;
    }
}
