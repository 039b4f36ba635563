/*
 * Fetches a URL's body with one plain HttpURLConnection GET and returns it whole as a string. Any
 * failure is logged through Utils.logVerbose instead of being thrown.
 */
package com.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpDownloader {

    /**
     * Returns the body of a GET of the url, or null when the url is missing, the request fails or
     * the server answers an error status.
     */
    public static String httpGet(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = con.getInputStream();
            // The "\\A" delimiter matches only at the start of input, so the one token is the
            // entire body; an empty body has no token and yields "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            Utils.logVerbose("httpGet failed : " + e);
            return null;
        } finally {
            // The connection is still null when new URL or openConnection threw, so the check is
            // needed before disconnecting.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
