package pc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Client of the PC/NAS recording receiver at "host:port", and the repeat rules of schedules.
 * Every request but pairing carries the pairing key in the X-MRK-Pairing header.
 */
public final class PcRecorderApi {
    /**
     * A recording name: letters, digits, '.', '_' and '-', no leading dot, ending in ".ts".
     */
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]{0,200}\\.ts");
    private static final Pattern TARGET = Pattern.compile("(\\[[0-9A-Fa-f:.]+\\]|[A-Za-z0-9.-]+):[0-9]{1,5}");
    private static final Pattern KEY = Pattern.compile("[0-9a-f]{64}");

    public static void checkFileName(String name) throws IOException {
        if (name == null || name.contains("..") || !FILE_NAME.matcher(name).matches()) {
            throw new IOException("Neispravan naziv snimka.");
        }
    }

    /**
     * A connection to http://target + path with the given method and pairing key; not yet sent.
     */
    public static HttpURLConnection openConnection(String target, String pairingKey, String path, String method)
            throws IOException {
        if (!TARGET.matcher(target).matches()) {
            throw new IOException("Neispravna adresa PC/NAS prijemnika.");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + target + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("X-MRK-Pairing", pairingKey);
        return connection;
    }

    /**
     * Sends the code shown by the receiver and returns the 64-hex pairing key it issues.
     */
    public static String pair(String target, String code) throws IOException {
        String key = request(target, "", "/pair", "POST", code).trim();
        if (!KEY.matcher(key).matches()) {
            throw new IOException("PC/NAS prijemnik nije vratio ispravan ključ.");
        }
        return key;
    }

    /**
     * Tells the receiver that the uploaded name is finished, or incomplete.
     */
    public static void finishRecording(String target, String key, String name, boolean incomplete)
            throws IOException {
        checkFileName(name);
        request(target, key, "/finish/" + name, "POST", incomplete ? "incomplete" : "complete");
    }

    /**
     * The receiver's recordings, name to size in bytes.
     */
    public static Map<String, Long> listRecordings(String target, String key) throws IOException {
        Map<String, Long> recordings = new LinkedHashMap<>();
        for (String line : request(target, key, "/recordings", "GET", null).split("\n")) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                recordings.put(line.substring(0, tab), Long.parseLong(line.substring(tab + 1)));
            }
        }
        return recordings;
    }

    public static void deleteRecording(String target, String key, String name) throws IOException {
        checkFileName(name);
        request(target, key, "/recordings/" + name, "DELETE", null);
    }

    /**
     * Sends one request with an optional text body and returns the response text; any answer
     * outside 2xx throws.
     */
    private static String request(String target, String key, String path, String method, String body)
            throws IOException {
        HttpURLConnection connection = openConnection(target, key, path, method);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("PC/NAS prijemnik je odbio zahtev (" + code + ").");
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The time one repeat step after t: a day for "Daily", a week for "Weekly", t itself otherwise.
     */
    public static long nextOccurrence(String repeat, long t) {
        if ("Daily".equals(repeat)) {
            return t + 86400000L;
        }
        if ("Weekly".equals(repeat)) {
            return t + 7L * 86400000L;
        }
        return t;
    }

    /**
     * The first occurrence of the window [start, end) that ends after reference, as {start, end};
     * a "Once" window is returned unchanged.
     */
    public static long[] nextWindow(long start, long end, long reference, String repeat) {
        long step = nextOccurrence(repeat, 0L);
        if (step > 0L && end <= reference) {
            long steps = (reference - end) / step + 1L;
            start += steps * step;
            end += steps * step;
        }
        return new long[]{start, end};
    }
}
