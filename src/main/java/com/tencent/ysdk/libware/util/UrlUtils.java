package com.tencent.ysdk.libware.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String URLencoder all characters are not allowed to be content of URL safe when UTF-8 or other escape encodings are used.
 * This encoder makes sure to escape a string to ensure it is safe to use as query parameter in URL.
 * Warning: Do not use this for the entire URI, only for client data you expect to become
 * a query parameter otherwise it will escape characters expected in a valid URL
 *
 */
public class UrlUtils {
    /**
     * escape url
     */
    public static String encode(String content) {
        // A null input is encoded as the empty string instead of failing.
        if (content == null) content = "";
        return encodeStrict(content);
    }

    /**
     * Always appends a separator, so "a?x=1" plus "y=2" gives "a?x=1&y=2". An empty params still
     * leaves a trailing "?" or "&".
     */
    public static String appendParams(String url, String params) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        if (!StringUtils.isEmpty(params)) {
            url += params;
        }
        return url;
    }

    /**
     * Changes URLEncoder's form encoding into RFC 3986 style: "*" becomes %2A, "+" (a space)
     * becomes %20 and %7E turns back into "~". For example, "a b*~" becomes "a%20b%2A~". A literal
     * "+" stays %2B because only a bare "+" is rewritten.
     */
    public static String encodeStrict(String content) {
        String urlEncodedPayload = "";
        try {
            urlEncodedPayload = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Shouldn't happen; every implementation of the Java platform is required to support UTF-8.
        }

        StringBuffer sb = new StringBuffer(urlEncodedPayload.length());

        for (int i = 0; i < urlEncodedPayload.length(); ++i) {
            char curChar = urlEncodedPayload.charAt(i);
            if (curChar == '*') {
                sb.append("%2A");
            } else if (curChar == '+') {
                sb.append("%20");
            } else if (curChar == '%' && i + 2 < urlEncodedPayload.length() && urlEncodedPayload.charAt(i + 1) == '7'
                    && urlEncodedPayload.charAt(i + 2) == 'E') {
                sb.append('~');
                i += 2;
            } else {
                sb.append(curChar);
            }
        }
        return sb.toString();
    }
}
