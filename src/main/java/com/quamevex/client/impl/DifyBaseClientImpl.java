package com.quamevex.client.impl;

import com.alibaba.fastjson.JSON;
import com.quamevex.client.params.PathVariables;
import com.quamevex.routes.DifyRoutes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Base HTTP client for the Dify API. Each request goes to the server address plus the route's
 * path, carries the API key as a Bearer token, and returns the response body as text. An answer
 * whose status is not 2xx throws an IOException that carries the status and the body.
 */
public class DifyBaseClientImpl {

    /**
     * API 基础地址，如 http://127.0.0.1:5001/v1
     */
    private final String server;

    /**
     * API 密钥
     */
    private final String apiKey;

    /**
     * Neither value is checked here. The server address is used as the URL prefix as given, so it
     * must not end in a slash, because every route path starts with one.
     */
    public DifyBaseClientImpl(String server, String apiKey) {
        this.server = server;
        this.apiKey = apiKey;
    }

    /**
     * 仅路径变量，无查询参数与请求体
     */
    protected String requestJson(DifyRoutes route, List<PathVariables> pathVariables) throws IOException {
        return requestJson(route, pathVariables, null, null);
    }

    /**
     * 路径变量与查询参数，无请求体
     */
    protected String requestJson(DifyRoutes route, List<PathVariables> pathVariables, Map<String, Object> query) throws IOException {
        return requestJson(route, pathVariables, query, null);
    }

    /**
     * 查询参数与请求体，无路径变量
     */
    protected String requestJson(DifyRoutes route, Map<String, Object> query, Object body) throws IOException {
        return requestJson(route, null, query, body);
    }

    /**
     * Sends one request. Each {name} in the route's path is replaced by its URL-encoded value; a
     * null query value is left out and a collection value repeats its key once per item; a non-null
     * body is sent as JSON.
     */
    protected String requestJson(DifyRoutes route, List<PathVariables> pathVariables, Map<String, Object> query, Object body) throws IOException {
        String path = route.getPath();
        if (pathVariables != null) {
            for (PathVariables variable : pathVariables) {
                // Replaces every occurrence of the placeholder. The value is encoded, so a slash
                // or space in an id stays inside one path segment. A placeholder with no matching
                // variable stays in the URL as literal braces.
                path = path.replace("{" + variable.getName() + "}", encode(variable.getValue()));
            }
        }
        // The "?" prefix is written only when at least one pair is added. With no query, or only
        // null values, the URL gets no trailing "?".
        StringJoiner queryString = new StringJoiner("&", "?", "").setEmptyValue("");
        if (query != null) {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                // A scalar, including null, is wrapped as a one-item list so both cases share the
                // loop. For example, {limit=20, tags=[a, b]} gives "?limit=20&tags=a&tags=b".
                Collection<?> values = entry.getValue() instanceof Collection
                        ? (Collection<?>) entry.getValue() : Collections.singletonList(entry.getValue());
                for (Object value : values) {
                    if (value != null) {
                        queryString.add(encode(entry.getKey()) + "=" + encode(String.valueOf(value)));
                    }
                }
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(server + path + queryString).openConnection();
        connection.setRequestMethod(route.getMethod());
        connection.setRequestProperty("Authorization", "Bearer " + apiKey);
        // Output and Content-Type are set only when there is a body, so GET and DELETE calls
        // without one send none.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        }

        // This call sends the request and waits for the status. The body is read before throwing
        // so the exception can carry the server's reason.
        int status = connection.getResponseCode();
        boolean success = status >= 200 && status < 300;
        String result = "";
        // The error stream can be null when the server sent no body, hence the check below. The
        // result then stays "".
        try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
            if (in != null) {
                result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        if (!success) {
            // The message names the path after substitution but leaves out the query string.
            throw new IOException("HTTP " + status + " from " + route.getMethod() + " " + path + ": " + result);
        }
        return result;
    }

    /**
     * URL-encodes a path or query value, with spaces as %20 so that it also holds in a path.
     */
    private static String encode(String value) {
        // URLEncoder writes a space as "+", which a path would keep as a literal plus. For
        // example, "a b" becomes "a%20b". A "+" in the input is already "%2B" before the replace,
        // so it is unaffected.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
