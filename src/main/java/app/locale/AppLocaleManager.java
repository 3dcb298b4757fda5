/*
 * Serves localized string lookups and locale selection for a Flutter localization channel.
 * Constructing the manager registers its handler on the channel, so the engine can ask for a
 * string resource by key, optionally in a language tag that parseLocale turns into a Locale.
 * selectLocale matches the device's configured locales against a supported list.
 * onConfigurationChanged pushes the locales of a new configuration back through the same channel.
 * All resource work goes through the stored Context.
 */
package app.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

public class AppLocaleManager {

    private final Context context;
    private final LocalizationChannel localeSource;

    /**
     * Handler answering string-resource requests from the channel; field initializers run before
     * the constructor body, so it already exists when the constructor registers it.
     */
    @SuppressLint("AppBundleLocaleChanges")
    final LocalizationChannel.LocalizationMessageHandler localeListener = new LocalizationChannel.LocalizationMessageHandler() {
        @Override
        public String getStringResource(String key, String lang) {
            // Without a language, the app context's own configuration decides which translation is
            // returned.
            Context targetContext = context;
            if (lang != null)  {
                Locale locale = parseLocale(lang);
                // Copies the current configuration so only the locale differs; the derived context
                // resolves resources for that locale without changing the app's own configuration.
                Configuration localeConfiguration = new Configuration(context.getResources().getConfiguration());
                localeConfiguration.setLocale(locale);
                targetContext = context.createConfigurationContext(localeConfiguration);
            }
            Resources resources = targetContext.getResources();
            // The package name comes from the base context, so keys are looked up only among this
            // app's string resources.
            String pkg = context.getPackageName();
            int identifier = resources.getIdentifier(
                    key,
                    "string",
                    pkg);
            // getIdentifier returns 0 when no string resource has that name, and that case is
            // reported to the caller as null.
            if (identifier != 0) {
                return resources.getString(identifier);
            } else {
                return null;
            }
        }
    };

    public AppLocaleManager(Context context, LocalizationChannel localeSource) {
        this.context = context;
        this.localeSource = localeSource;
        this.localeSource.setLocalizationMessageHandler(localeListener);
    }

    public static Locale parseLocale(String lang) {
        // Accepts both underscore and hyphen separators; e.g. "zh_Hant_TW" splits into zh, Hant
        // and TW, giving language zh, script Hant and region TW.
        String[] segments = lang.replace('_', '-').split("-", -1);
        String language = segments[0];
        String script = "";
        String region = "";
        int minRequiredSegments = 1;
        // A four-letter second segment is taken as the script, which moves the region check one
        // segment further on.
        if (segments.length > minRequiredSegments) {
            if (segments[minRequiredSegments].length() == 4) {
                script = segments[minRequiredSegments];
                minRequiredSegments += 1;
            }
        }
        if (segments.length > minRequiredSegments) {
            // Only a 2- or 3-character segment becomes the region; for "en-US" the second segment
            // US has length 2, so no script is set and US is the region.
            if (segments[minRequiredSegments].length() >= 2 && segments[minRequiredSegments].length() <= 3) {
                region = segments[minRequiredSegments];
            }
        }
        // Empty script or region strings leave those parts unset on the builder.
        return new Locale.Builder().setLanguage(language).setScript(script).setRegion(region).build();
    }

    /**
     * Returns the first locale matching the application language settings list from a list of supported locale.
     * Falls back to the first supported locale when nothing matches.
     */
    public Locale selectLocale(List<Locale> supportedLocales) {
        // With nothing to choose from there is no fallback either, so null is returned.
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return null;
        }
        List<Locale.LanguageRange> languageRange = new ArrayList<>();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        LocaleList locales = config.getLocales();
        for (int i = 0, i_max = locales.size(); i < i_max; ++i) {
            Locale locale = locales.get(i);

            // Create the below kinds of data from the configuration information.
            // - language-script-country
            // - language-script
            // - language-country
            // - language
            String fullLanguageCode = locale.getLanguage();
            if (!locale.getScript().isEmpty()) {
                fullLanguageCode += "-" + locale.getScript();
            }
            if (!locale.getCountry().isEmpty()) {
                fullLanguageCode += "-" + locale.getCountry();
            }
            // Each device locale contributes three ranges in priority order: its full code, its
            // bare language, and any variant of that language; the device's own locale order is
            // kept across iterations.
            languageRange.add(new Locale.LanguageRange(fullLanguageCode));
            languageRange.add(new Locale.LanguageRange(locale.getLanguage()));
            languageRange.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
        }
        // Example: device locale ja-JP with supported [en, ja] yields the ranges ja-JP, ja and
        // ja-*, and the lookup returns ja.
        Locale selectedLocale = Locale.lookup(languageRange, supportedLocales);
        if (selectedLocale == null) {
            selectedLocale = supportedLocales.get(0);
        }
        return selectedLocale;
    }

    /**
     * Passes the locales of the given configuration on to the locale source.
     */
    public void onConfigurationChanged(Configuration configuration) {
        // Despite the variable name, this list holds the locales of the new configuration, in
        // their configured order.
        List<Locale> supportedLocales = new ArrayList<>();
        LocaleList locales = configuration.getLocales();
        for (int i = 0, i_max = locales.size(); i < i_max; ++i) {
            supportedLocales.add(locales.get(i));
        }
        this.localeSource.sendLocales(supportedLocales);
    }
}
