// Stand-in for the app's PHP backend: /index.php/Api/*, the IM store under /im/, WeChat sign-in under /weixin/, files under /uploads/.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static volatile BackendServer current;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final Api api = new Api();
    final Im im = new Im(api);

    /** Starts on 127.0.0.1 at the port given (default 8080) and runs until killed. */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend on http://127.0.0.1:" + s.port() + "/index.php/Api/ (IM /im/, WeChat /weixin/)");
    }

    /** Port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        return current = new BackendServer(port);
    }

    /** The server started last in this JVM. */
    public static BackendServer current() {
        return current;
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS stand-in's log: the last code sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        return Sms.lastCode(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int api = path.indexOf("/index.php/Api/");
            if (path.startsWith("/uploads/")) {
                Upload f;
                synchronized (this.api) {
                    f = this.api.file(path.substring(9));
                }
                reply(ex, f == null ? 404 : 200, f == null ? "text/plain" : f.type, f == null ? new byte[0] : f.body);
            } else if (path.startsWith("/static/") && !path.contains("..")) {
                InputStream in = BackendServer.class.getResourceAsStream("/backend" + path);
                reply(ex, in == null ? 404 : 200, "image/png", in == null ? new byte[0] : readAll(in));
            } else if (path.equals("/weixin/sns/oauth2/access_token")) {
                reply(ex, 200, "application/json", weixin(Req.read(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/im/")) {
                envelope(ex, path.substring(4), Req.read(ex), true);
            } else if (api >= 0) {
                envelope(ex, path.substring(api + 15).toLowerCase(), Req.read(ex), false);
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void envelope(HttpExchange ex, String name, Req r, boolean im) throws IOException {
        JSONObject env = new JSONObject(true);
        Object data = null;
        int code = 1;
        String message = "ok";
        try {
            synchronized (api) {
                api.base = r.base;
                data = im ? this.im.call(name, r) : api.call(name, r);
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        }
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        reply(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    /** WeChat sign-in stand-in: each code names one WeChat user, whose openid follows from it. */
    private String weixin(Req r) {
        JSONObject o = new JSONObject(true);
        // Only the code is checked here: appid, secret and grant_type are ignored, and the same
        // code works any number of times. WeChat's endpoint, by contrast, needs all four
        // parameters and accepts each code only once.
        if (r.s("code").isEmpty()) {
            o.put("errcode", 40029);
            o.put("errmsg", "invalid code");
        } else {
            o.put("access_token", "wx-access-" + r.s("code"));
            o.put("expires_in", 7200);
            o.put("refresh_token", "wx-refresh-" + r.s("code"));
            o.put("openid", "wx-openid-" + r.s("code"));
            o.put("scope", "snsapi_userinfo");
        }
        return o.toJSONString();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** A refused call: the envelope's code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(String message) {
            this(0, message);
        }

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file sent in a multipart part: its file name, content type and bytes. */
    static class Upload {
        final String name, type;
        final byte[] body;

        Upload(String name, String type, byte[] body) {
            this.name = name;
            this.type = type;
            this.body = body;
        }
    }

    /** One request's fields (query, form or multipart text parts) and uploaded files. */
    static class Req {
        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)"), NAME = Pattern.compile("[; ]name=\"([^\"]*)\""),
                FILE_NAME = Pattern.compile("filename=\"([^\"]*)\""), CONTENT_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");
        private static final byte[] HEAD_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        String base;

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int i(String k) {
            return Api.toInt(s(k));
        }

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = BOUNDARY.matcher(type);
            if (type.startsWith("multipart/") && b.find()) r.multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            else r.form(new String(body, StandardCharsets.UTF_8));
            return r;
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, byte[] delim) {
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2, next = indexOf(body, delim, start);
                if (next < 0) break;
                int split = indexOf(body, HEAD_END, start);
                String head = new String(body, start, Math.max(0, split - start), StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, split + 4, next - 2);
                Matcher name = NAME.matcher(head), file = FILE_NAME.matcher(head), ct = CONTENT_TYPE.matcher(head);
                if (!name.find()) {
                    at = next;
                    continue;
                }
                if (file.find()) {
                    files.add(new Upload(file.group(1), ct.find() ? ct.group(1) : "application/octet-stream", data));
                } else if (!name.group(1).isEmpty()) {
                    p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
