/*
 * Lists server endpoints, each holding an interface name. getUrl joins the environment's domain,
 * the "/dealerapp/" path, that name and ".do". The domain is read from Config.environment on every
 * call, so switching environments changes every URL without rebuilding the constants. The logo
 * image host is chosen the same way but kept separate from the API domain.
 */
package com.obberex.haocheedai.common.url;

import com.obberex.haocheedai.common.Config;

public enum ServerUrl {

    LOGIN("dapp_login"),
    LOGOUT("dapp_logout"),
    HOME("dapp_get_home_corner_number"),
    PROMOTION_LIST("dapp_get_promotion_list"),
    PROMOTION_CACULATE("dapp_cate_prom"),
    VERSION("dapp_get_version"),
    CUSTOMER_LIST("dapp_get_customer_list"),
    CUSTOMER_LIST_V1("dapp_get_customer_list_v1"),
    CUSTOMER_DEALER("dapp_get_dealer_info"),
    CHANGE_CUSTOMER_STATUS("dapp_update_customer_status");

    private static final String DOMAIN_TEST = "http://beta.carloan.example";
    private static final String DOMAIN_PROD = "https://api.carloan.example";
    private static final String LOGO_TEST = "http://beta.carloan.example";
    private static final String LOGO_PROD = "https://www.carloan.example";
    public static final String URL_END = ".do";

    public static String getDomain() {

        // Any environment other than PROD or TEST falls back to the test domain.
        String domain = DOMAIN_TEST;
        if (Config.environment == Config.Enviroment.PROD)
            domain = DOMAIN_PROD;
        else if (Config.environment == Config.Enviroment.TEST)
            domain = DOMAIN_TEST;

        return domain;
    }

    public static String getLogoImageHost() {

        // The fallback for other environments is the test API domain rather than a logo host.
        String logo = DOMAIN_TEST;
        if (Config.environment == Config.Enviroment.PROD)
            logo = LOGO_PROD;
        else if (Config.environment == Config.Enviroment.TEST)
            logo = LOGO_TEST;

        return logo;
    }

    public final String getHost() {
        return getDomain() + "/dealerapp/";
    }

    private String subUrl;

    ServerUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public final String getInterfaceName() {
        return this.subUrl;
    }

    public final String getUrl() {
        // For example, LOGIN in PROD gives the production domain, then "/dealerapp/dapp_login.do".
        return getHost() + this.subUrl + ServerUrl.URL_END;
    }
}
