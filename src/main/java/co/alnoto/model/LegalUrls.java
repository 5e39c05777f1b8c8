package co.alnoto.model;

import android.content.Context;

/**
 * Picks the terms and privacy page by the device language.
 */
public class LegalUrls {

    public static String getTermsUrl(Context context) {
        return buildUrl(context, 0);
    }

    public static String getPrivacyUrl(Context context) {
        return buildUrl(context, 1);
    }

    /**
     * Type 0 is terms and type 1 is privacy; any other type gives an empty string. Any language
     * other than Korean gets the English page.
     */
    private static String buildUrl(Context context, int type) {
        // determining if en or ko
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // returns true if device language is korean
        boolean isKoreanLang = lang.toLowerCase().equals("ko");

        // type 1 is privacy, type 0 is terms, then pick the url by language
        return type == 1 ?
                (isKoreanLang ? "https://docs.example/privacy_ko.html" : "https://docs.example/privacy_en.html") :
                (type == 0 ?
                        (isKoreanLang ? "https://docs.example/terms_ko.html" : "https://docs.example/terms_en.html") :
                        "");
    }

}
