package com.ixnovik.network;

/**
 * The one setting that points the app at its server. The base URL comes from the system property
 * "ixnovik.server" and is read on every call, so it can be changed at run time.
 */
public class SoapServicePath {

    /**
     * The server root, ending in "/".
     */
    public static String getBaseUrl() {
        return System.getProperty("ixnovik.server", "https://appointments.example/");
    }

    /**
     * The URL of an API endpoint, for example "login" gives BASE + "app/login".
     */
    public static String GetSoapServicePath(String name) {
        return getBaseUrl() + "app/" + name;
    }
}
