/*
 * Holds the phone country codes as a list of entries, each a country with its dialing code as
 * strings; list and entries have getters only.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * Data of phone/countryCode/list.
 */
public class CountryCodeBean {
    private List<CountryCode> countryCodes;

    public List<CountryCode> getCountryCodes() { return countryCodes; }

    public static class CountryCode {
        private String country;
        private String code;

        public String getCountry() { return country; }
        public String getCode() { return code; }
    }
}
