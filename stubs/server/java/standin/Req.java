// Stand-in for the app's API server (which can't be had), written from the app's calls.
// One request's parameters, read PHP $_REQUEST style from the query, a urlencoded form body and
// multipart fields alike, whatever the method; uploaded files are kept in Store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF2 = {'\r', '\n', '\r', '\n'};

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            String boundary = param(type, "boundary");
            multipart(body, boundary == null ? "" : boundary);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.ISO_8859_1), charset(type));
        }
    }

    /** The parameter's value, "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** All parameters in the order they came. */
    public Map<String, String> params() {
        return params;
    }

    /** The absolute URL of the file uploaded under this field name, "" when none. */
    public String file(String name) {
        String v = files.get(name);
        return v == null ? "" : v;
    }

    /** Field name to absolute URL of every uploaded file, in upload order. */
    public Map<String, String> files() {
        return files;
    }

    private void form(String text, Charset cs) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // Names are stored exactly as sent, unlike PHP's $_REQUEST, which turns dots and
            // spaces in a name into underscores and makes "name[]" or "name[k]" into arrays; here
            // "a.b" and "pic[]" stay literal keys, and a repeated name keeps only its last value.
            params.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (boundary.isEmpty() || pos < 0) {
            return;
        }
        pos += first.length;
        // each round: pos sits right after a delimiter; "--" there closes the body
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = indexOf(body, CRLF, pos);
            int next = start < 0 ? -1 : indexOf(body, delim, start + 2);
            if (next < 0) {
                return;
            }
            start += 2;
            int headEnd = indexOf(body, CRLF2, start);
            if (headEnd >= 0 && headEnd + 4 <= next) {
                part(new String(body, start, headEnd - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headEnd + 4, next));
            }
            pos = next + delim.length;
        }
    }

    private void part(String head, byte[] data) {
        String disposition = "";
        String type = null;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String h = line.substring(0, colon).trim().toLowerCase();
            if (h.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (h.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        String name = param(disposition, "name");
        String fileName = param(disposition, "filename");
        if (name == null || name.isEmpty()) {
            return;
        }
        if (fileName == null) {
            params.put(name, new String(data, charset(type)));
        } else if (data.length > 0) {
            files.put(name, Store.saveFile(fileName, type, data));
        }
    }

    /** A header parameter such as boundary, charset, name or filename, null when absent. */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static Charset charset(String type) {
        String cs = type == null ? null : param(type, "charset");
        try {
            return cs == null || cs.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (IllegalArgumentException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
