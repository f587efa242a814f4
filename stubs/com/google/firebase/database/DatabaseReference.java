// Replacement for the Firebase Realtime Database reference: reads a node with GET <url>/<path>.json from
// the database URL that the system property firebase.database.url names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a node with one plain HTTP GET of <url>/<path>.json on a new thread per listener, unlike
 * the Firebase client, which syncs over its own connection. child joins names with '/'. read
 * strips one trailing slash and rejects non-2xx statuses. parse accepts exactly one JSON value,
 * which toJava turns into a HashMap, ArrayList, Long, Double or null. The value, or any exception
 * as onCancelled, reaches the listener on the main looper.
 */
public class DatabaseReference {

    public static final String URL_PROPERTY = "firebase.database.url";

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** Reads the node once on a background thread; the listener hears it on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object value = read();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError(e.toString()));
                        }
                    });
                }
            }
        }).start();
    }

    private Object read() throws Exception {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty())
            throw new IllegalStateException("no database URL: set " + URL_PROPERTY);
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path + ".json").openConnection();
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299)
                throw new IllegalStateException("HTTP " + status + " for " + path);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                body.write(buffer, 0, n);
            return parse(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /** The one JSON value the body holds, in Firebase's Java form; a bare word or trailing text is no JSON. */
    private static Object parse(String body) throws JSONException {
        String text = body.trim();
        if (text.isEmpty() || "{[\"-0123456789tfn".indexOf(text.charAt(0)) < 0)
            throw new JSONException("not JSON");
        JSONTokener tokener = new JSONTokener(text);
        Object value = tokener.nextValue();
        if (tokener.more())
            throw new JSONException("not JSON: text after the value");
        return toJava(value);
    }

    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(toJava(array.get(i)));
            return list;
        }
        if (json instanceof Integer || json instanceof Long)
            return ((Number) json).longValue();
        if (json instanceof Number)
            return ((Number) json).doubleValue();
        if (json == JSONObject.NULL)
            return null;
        return json;
    }
}
