/*
 * Holds the environment setting and the server addresses taken from ServerUrl.
 */
package com.obberex.haocheedai.common;

import com.obberex.haocheedai.common.url.ServerUrl;

public final class Config {

    public enum Enviroment {
        PROD, TEST
    }
    
    public static Enviroment environment = Enviroment.PROD;

    /**
     * These strings are computed once, when Config is first loaded, so later changes to
     * environment do not alter them. domainWithSlash and apiBaseUrl hold the same text.
     */
    public static String domain = ServerUrl.getDomain();
    public static String domainWithSlash = ServerUrl.getDomain() + "/";
    public static String apiBaseUrl = ServerUrl.getDomain() + "/";
    public static String logoImageHost = ServerUrl.getLogoImageHost();
}
