package com.elnorex.ad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET. The connection goes through the default ProxySelector, so the JVM/system proxy
 * settings (http.proxyHost, http.proxyPort) apply.
 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Returns the response body as UTF-8 text. Non-ASCII characters in the URL are sent
     * percent-encoded as UTF-8. Throws on a connection failure or a status outside 2xx.
     */
    public static String getHttp(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(toAscii(url)).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String toAscii(String url) {
        try {
            return new URI(url).toASCIIString();
        } catch (URISyntaxException e) {
            return url;
        }
    }
}
