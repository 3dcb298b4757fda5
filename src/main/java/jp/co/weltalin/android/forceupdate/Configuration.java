/*
 * Holds the settings the update library runs with, built through a Builder. The Builder defaults
 * to normal mode, a client from RemoteContentSupplier, a no-op logger and area checking turned on.
 * It also derives the request from the name when the Builder is created. The constructor copies
 * the Builder's fields and always creates an AreaTypeResolver. ForceUpdate reads the mode and
 * area-check settings, while UpdateChecker reads the client, request and resolver.
 */
package jp.co.weltalin.android.forceupdate;

import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

import app.area.AreaTypeResolver;
import areasettings.AreaHeaderParser;
import areasettings.AvailabilityDebugger;
import forceupdate.fetch.RemoteContentSupplier;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import logging.Logger2;
import logging.NoOpLogger;

public class Configuration {

    public enum Mode {
        NORMAL,

        STRICT,
    }

    private final boolean areaCheckEnabled;

    private final AreaTypeResolver areaSettings;

    /**
     * Request built from the name, which RemoteContentSupplier sends through the client held in
     * source.
     */
    private final Request store;

    private final OkHttpClient source;

    private final Logger2 logger;

    public final String name;
    /**
     * Package-private; ForceUpdate.isStrictMode compares it against STRICT.
     */
    final Mode mode;

    /**
     * May be null; ForceUpdate then falls back to a configuration built from the Context when area
     * checking is enabled.
     */
    private final AvailableAreaCheckConfiguration areaCheckConfiguration;

    public static class Builder {
        private Mode mode = Mode.NORMAL;
        private OkHttpClient source = RemoteContentSupplier.buildClient();
        private Logger2 logger = new NoOpLogger();
        private boolean areaCheckEnabled = true;
        private final String name;
        // Area related
        AreaHeaderParser areaSettingsBuilder;
        AvailabilityDebugger areaSettingsOptions;
        private AvailableAreaCheckConfiguration areaCheckConfiguration;
        private final Request store;

        public Builder(String name) {
            this.name = name;
            // The request is fixed here from the name, so each Builder is tied to one request.
            this.store = RemoteContentSupplier.buildRequest(name);
        }

        public Builder setLogger(Logger2 logger) {
            this.logger = logger;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }

        /**
         * Set the Mode.
         *
         * @param mode {@link Mode} Defaults to {@link Mode#NORMAL}
         */
        public Configuration.Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }
    }

    public Configuration(Builder builder) {
        name = builder.name;
        logger = builder.logger;
        store = builder.store;
        source = builder.source;
        areaCheckEnabled = builder.areaCheckEnabled;
        // Without a parser from the Builder a new AreaHeaderParser is used; the options are passed
        // as they are either way, possibly null.
        if (builder.areaSettingsBuilder != null) {
            areaSettings =
                    new AreaTypeResolver(builder.areaSettingsBuilder, builder.areaSettingsOptions);
        } else {
            areaSettings =
                    new AreaTypeResolver(new AreaHeaderParser(), builder.areaSettingsOptions);
        }
        areaCheckConfiguration = builder.areaCheckConfiguration;
        mode = builder.mode;
    }

    public AvailableAreaCheckConfiguration getAreaCheckConfiguration() {
        return areaCheckConfiguration;
    }

    AreaTypeResolver getAreaSettings() {
        return areaSettings;
    }

    public Logger2 getLogger() {
        return logger;
    }

    public OkHttpClient getSource() {
        return source;
    }

    public Request getStore() {
        return store;
    }

    public boolean isAreaCheckEnabled() {
        return areaCheckEnabled;
    }

}
