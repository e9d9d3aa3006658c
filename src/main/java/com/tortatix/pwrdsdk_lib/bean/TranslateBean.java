/*
 * Mirrors the answer's nesting data, translations, translatedText: the first text is
 * getData().getTranslations().get(0).getTranslatedText(), and each step is null when its part is
 * missing.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * Answer of the translate v2 call (not enveloped).
 */
public class TranslateBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<Translation> translations;

        public List<Translation> getTranslations() { return translations; }
    }

    public static class Translation {
        private String translatedText;

        public String getTranslatedText() { return translatedText; }
    }
}
