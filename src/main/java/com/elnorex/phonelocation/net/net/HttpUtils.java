/*
 * Sends every server call as a JSON POST through a single helper. getService builds a dynamic
 * proxy whose methods all go to post(). post() reads SERVER_URL from metadata, serialises the
 * first argument with the shared Gson, writes it with a fixed length, and parses a 2xx body into
 * the method's generic return type. createGson is also used by CacheUtils, so stored JSON and JSON
 * sent to the server agree on the Timestamp format. Any error is logged and turned into null, so
 * callers test for null instead of catching exceptions.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.elnorex.phonelocation.util.PublicUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

/**
 * Talks to the app's server: every call is a JSON POST to SERVER_URL + "api/" + name, answered
 * with JSON. Calls are synchronous (run them off the main thread); any failure gives null.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * In milliseconds. An unreachable server gives up after 10 seconds, and a stalled answer after
     * 20 seconds of waiting for data.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile HttpUtils instance;

    /**
     * One Gson shared by all calls. Gson instances can be used from several threads at once.
     */
    private final Gson gson;

    private HttpUtils() {
        gson = createGson();
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The Gson used for the server's JSON: java.sql.Timestamp travels as epoch milliseconds.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Timestamp.class, (JsonSerializer<Timestamp>) (src, typeOfSrc, context) ->
                        src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getTime()))
                .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, typeOfT, context) -> {
                    if (json == null || json.isJsonNull()) {
                        return null;
                    }
                    try {
                        // A value of 1500 becomes a Timestamp 1500 ms after the epoch. A
                        // non-numeric value such as "abc" gives null instead of failing the whole
                        // parse.
                        return new Timestamp(json.getAsLong());
                    } catch (RuntimeException e) {
                        return null;
                    }
                })
                .create();
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * A proxy of the service interface: method m(dto) posts dto to the endpoint m's name and
     * parses the answer into m's return type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods such as hashCode and toString run on the handler itself and
                    // never reach the server.
                    return method.invoke(this, args);
                }
                // Only the first argument is sent, and a method without arguments posts "{}".
                Object body = args != null && args.length > 0 ? args[0] : null;
                // The generic return type keeps its type arguments. A
                // DataResponse<List<UserFeatureVO>> therefore gets UserFeatureVO items, not maps.
                return post(method.getName(), body, method.getGenericReturnType());
            }
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    /**
     * POSTs body as JSON to the endpoint name and parses the answer into type. Returns null when
     * the request fails (no server, bad status, unreadable answer).
     */
    public <T> T post(String name, Object body, Type type) {
        HttpURLConnection connection = null;
        try {
            String serverUrl = PublicUtil.metadata("SERVER_URL");
            if (TextUtils.isEmpty(serverUrl)) {
                Log.e(TAG, "SERVER_URL is not set");
                return null;
            }
            if (!serverUrl.endsWith("/")) {
                // Ensures exactly one slash before "api/", so a base without a trailing slash
                // still gives base/api/login.
                serverUrl = serverUrl + "/";
            }
            URL url = new URL(serverUrl + "api/" + name);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = (body == null ? "{}" : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
            // Sets Content-Length from the byte count and streams the body without buffering it
            // again.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            // Any non-2xx status, for example 500, is logged and gives null. The body is not read.
            if (status < 200 || status >= 300) {
                Log.e(TAG, name + " answered HTTP " + status);
                return null;
            }
            String json;
            try (InputStream in = connection.getInputStream()) {
                json = read(in);
            }
            // An empty body makes Gson return null, so an empty 200 answer also reaches the caller
            // as null.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Logs only the exception's text, not its stack trace.
            Log.e(TAG, name + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns after the connection was opened.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decodes only after collecting the whole body, so a multi-byte UTF-8 character split
        // across two 4096-byte reads stays intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
