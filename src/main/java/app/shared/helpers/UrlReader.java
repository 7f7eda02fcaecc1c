/*
 * Reads the whole body at a URL into one UTF-8 string, blocking the caller.
 */
package app.shared.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class UrlReader {

    /**
     * Fetches url with a GET and returns the body, or an empty string when the request fails.
     */
    public static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter matches only at the start of input, so next() returns the entire
            // stream as one token; an empty body has no token and yields "".
            Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return body.hasNext() ? body.next() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
