/*
 * Works out which language the SDK shows and builds contexts that display it. getLocale prefers
 * the language the game stored in the preferences, parsed by parseLocale, and falls back to the
 * device's configuration locale. getLanguage turns a locale into the code the server expects, and
 * getSupportedLanguage narrows that code to the languages SdkManager lists. All the context
 * helpers go through getLocalizedContext.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;

import java.util.List;
import java.util.Locale;

/**
 * The SDK's language: the one the game set, else the device's.
 */
public class LocaleUtil {

    /**
     * "zh-TW" or "zh_TW" to a Locale.
     */
    public static Locale parseLocale(String language) {
        // Replacing '_' lets the Java-style "zh_TW" reach forLanguageTag, which reads only '-'
        // separators; "zh_TW" becomes "zh-TW", with language zh and country TW.
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    public static String localeToString(Locale locale) {
        return locale.toLanguageTag();
    }

    public static Locale getLocale(Context context) {
        String language = PreferenceUtil.getString("preference_param_game_set_language");
        return TextUtils.isEmpty(language) ? getCurrentLocale(context) : parseLocale(language);
    }

    /**
     * The language code the server and the translate call use: "zh-CN"/"zh-TW" for Chinese, else
     * the bare language ("en").
     */
    public static String getLanguage(Locale locale) {
        if ("zh".equals(locale.getLanguage())) {
            // The script Hant or the country TW or HK means traditional: "zh-Hant" and "zh-HK"
            // give "zh-TW", while "zh-SG" or a bare "zh" give "zh-CN".
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(locale.getCountry())
                    || "HK".equals(locale.getCountry());
            return traditional ? "zh-TW" : "zh-CN";
        }
        return locale.getLanguage();
    }

    /**
     * The locale's language if the config lists it, else the config's default language.
     */
    public static String getSupportedLanguage(Locale locale) {
        String language = getLanguage(locale);
        List<String> languages = SdkManager.getInstance().getLanguages();
        // A null list counts as no restriction, so any language passes.
        if (languages == null || languages.contains(language)) {
            return language;
        }
        String defaultLanguage = SdkManager.getInstance().getDefaultLanguage();
        // When no default is configured, the fallback is "en".
        return TextUtils.isEmpty(defaultLanguage) ? Locale.ENGLISH.getLanguage() : defaultLanguage;
    }

    public static String toAIHelpLanguage(String language) {
        // Turns the server form into underscore form: "zh-TW" becomes "zh_TW".
        return language.replace('-', '_');
    }

    public static Context getLocalizedContext(Context context, Locale locale) {
        // The configuration is copied, so the context's own resources keep their locale and only
        // the returned context uses the new one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context applyLocale(Context context, Locale locale) {
        return getLocalizedContext(context, locale);
    }

    public static Context attachLocale(Context context, Locale locale) {
        return getLocalizedContext(context, locale);
    }

    public static Context createContext(Context context, Locale locale) {
        return getLocalizedContext(context, locale);
    }

    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
