// Stand-in for the app's REST server (used by ./run and the tests): one request, read where the app's
// Retrofit contracts put each value: @Query → q, @Field → f, @Header → h, @Part → part, @Body → json.
package backend;

import backend.ApiServer.ApiError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Req {
    static final class Part {
        String filename = "", type = "";
        byte[] data = new byte[0];
    }

    final String method;
    private final Headers headers;
    private final byte[] body;
    private final Map<String, String> query, form = new HashMap<>();
    private final Map<String, Part> parts = new HashMap<>();

    Req(String method, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.headers = headers;
        this.body = body;
        query = decode(rawQuery);
        if (isForm()) form.putAll(decode(new String(body, StandardCharsets.UTF_8)));
        else if (contentType().startsWith("multipart/")) parseMultipart();
    }

    private String contentType() {
        String t = headers.getFirst("Content-Type");
        return t == null ? "" : t.toLowerCase();
    }

    boolean isForm() { return contentType().startsWith("application/x-www-form-urlencoded"); }

    String h(String name) { return headers.getFirst(name); }

    String q(String name) { return query.get(name); }

    String f(String name) { return form.get(name); }

    Part part(String name) { return parts.get(name); }

    /** The JSON @Body of the wizard's steps. */
    JsonObject json() {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "a JSON body is required");
        }
    }

    /** A required number; missing or malformed → 400 naming it. */
    static long lng(String value, String name) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, name + " is missing or not a number");
        }
    }

    static int num(String value, String name) { return Math.toIntExact(lng(value, name)); }

    /** An optional number: absent → null. */
    static Integer opt(String value, String name) { return value == null || value.isEmpty() ? null : num(value, name); }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        return m;
    }

    /** multipart/form-data: each part's name, filename, type and bytes. */
    private void parseMultipart() {
        String type = headers.getFirst("Content-Type");
        int b = type.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        byte[] delim = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2, headEnd = indexOf(body, blank, start), next = indexOf(body, delim, start);
            if (start - 2 >= body.length || body[start - 2] == '-' || headEnd < 0 || next < 0) break;
            Part p = new Part();
            String name = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) p.type = line.substring(13).trim();
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                for (String piece : line.split(";")) {
                    String t = piece.trim();
                    if (t.startsWith("name=")) name = t.substring(5).replace("\"", "");
                    if (t.startsWith("filename=")) p.filename = t.substring(9).replace("\"", "");
                }
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (name != null) parts.put(name, p);
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
