package com.beltanix.core.net;

public class UriHelper {

    private UriHelper() {
    }

    /**
     * Makes a URL such as {@code file:/dir with space/onto.ttl}, as an XML catalog gives it, well
     * formed: backslashes become slashes and spaces become %20. The rest is left as it is.
     */
    public static String fixUrl(String url) {
        return url.replace('\\', '/').replace(" ", "%20");
    }
}
