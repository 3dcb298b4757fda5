package app.location.compat;

/**
 * How often a LocationEngine2 should deliver updates: the interval, the shortest interval, the accuracy
 * priority, the least displacement (metres) and the longest wait for a batch, all times in milliseconds.
 */
public final class LocationEngineRequest2 {
    private final long interval;
    private final long fastestInterval;
    private final int priority;
    private final float displacement;
    private final long maxWaitTime;

    private LocationEngineRequest2(Builder builder) {
        this.interval = builder.interval;
        this.fastestInterval = builder.fastestInterval;
        this.priority = builder.priority;
        this.displacement = builder.displacement;
        this.maxWaitTime = builder.maxWaitTime;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }

    public float getDisplacement() {
        return displacement;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public static final class Builder {
        private final long interval;
        private long fastestInterval;
        private int priority;
        private float displacement;
        private long maxWaitTime;

        public Builder(long interval) {
            this.interval = interval;
        }

        public LocationEngineRequest2 build() {
            return new LocationEngineRequest2(this);
        }
    }
}
