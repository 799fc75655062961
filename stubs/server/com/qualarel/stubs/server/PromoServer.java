package com.qualarel.stubs.server;

import com.qualarel.moreapp.protocol.buffer.MoreAppInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the maker's promotion servers, which can't be had here: the more-apps list
 * (protobuf MoreAppInfo on port 8085, the address of -Dmoreapp.server.address), the recommended
 * apps of the home, edit and share pages and the themes (JSON on port 80 of the hosts
 * livewp.photo-ads.example, livewp.vendor.example, moreapp.photo-ads.example). Every answer is
 * computed from the data folder it is given:
 * <pre>
 * moreapps/&lt;id&gt;/app.properties            name, pack, desc, url; icon.png beside it
 * moreapps/clicks.log                        written: one line "cid pack model brand" per click
 * recommend/&lt;page&gt;/&lt;n&gt;/app.properties     page ad (home), adP2 (edit), adP3 (share): appName,
 *                                            packageName, type, and title, content, downDesc;
 *                                            preview.png, anim.gif, icon.png beside it
 * themes/&lt;thId&gt;/theme.properties          name
 * themes/&lt;thId&gt;/&lt;mediaId&gt;.properties     userName, likes, desc, uid, links, type;
 *                                            &lt;mediaId&gt;.jpg beside it
 * </pre>
 * Folders named by a number are listed in number order. Files are served under /files/.
 * Run: java com.qualarel.stubs.server.PromoServer &lt;data folder&gt; [address, default 127.0.0.2, where src/test/resources/hosts points the hosts].
 */
public class PromoServer {

    public static final int MORE_APPS_PORT = 8085;
    public static final int WEB_PORT = 80;
    private static final int STATE_OK = 10000;
    private static final int STATE_NOT_FOUND = 10001;

    private final File mData;
    private final HttpServer mMoreApps;
    private final HttpServer mWeb;

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: PromoServer <data folder> [address]");
            System.exit(2);
        }
        PromoServer server = new PromoServer(new File(args[0]),
                InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.2"));
        server.start();
        System.out.println("PromoServer: " + new File(args[0]).getAbsolutePath() + " on ports "
                + MORE_APPS_PORT + " and " + WEB_PORT);
    }

    public PromoServer(File data, InetAddress address) throws IOException {
        mData = data;
        mMoreApps = HttpServer.create(new InetSocketAddress(address, MORE_APPS_PORT), 0);
        mMoreApps.createContext("/pbtest/getList.do", this::appList);
        mMoreApps.createContext("/pbtest/sendLog.do", this::clickLog);
        mMoreApps.createContext("/files/", this::file);
        mWeb = HttpServer.create(new InetSocketAddress(address, WEB_PORT), 0);
        mWeb.createContext("/RcStickerWeb/nocropad/", this::recommend);
        mWeb.createContext("/StickerWeb/nocropad/", this::recommend);
        mWeb.createContext("/pbweb/theme/getTheme.do", this::themes);
        mWeb.createContext("/pbweb/theme/getThemePic.do", this::themePictures);
        mWeb.createContext("/files/", this::file);
    }

    public void start() {
        mMoreApps.start();
        mWeb.start();
    }

    public void stop() {
        mMoreApps.stop(0);
        mWeb.stop(0);
    }

    // ---- more apps (protobuf) ----

    private void appList(HttpExchange ex) throws IOException {
        MoreAppInfo.AppRequest request = MoreAppInfo.AppRequest.parseFrom(body(ex));
        MoreAppInfo.AppRespone.Builder response = MoreAppInfo.AppRespone.newBuilder().setState(STATE_OK);
        for (File dir : numbered(new File(mData, "moreapps"))) {
            if (request.getNum() > 0 && response.getAdInfoesCount() >= request.getNum()) {
                break;
            }
            Properties app = properties(new File(dir, "app.properties"));
            MoreAppInfo.AppRespone.AdInfo.Builder info = MoreAppInfo.AppRespone.AdInfo.newBuilder()
                    .setId(Integer.parseInt(dir.getName()))
                    .setName(app.getProperty("name", ""))
                    .setPack(app.getProperty("pack", ""))
                    .setDesc(app.getProperty("desc", ""))
                    .setUrl(app.getProperty("url", ""));
            if (new File(dir, "icon.png").isFile()) {
                info.setIcon(fileUrl(ex, dir, "icon.png"));
            }
            response.addAdInfoes(info);
        }
        send(ex, "application/x-protobuf", response.build().toByteArray());
    }

    private void clickLog(HttpExchange ex) throws IOException {
        MoreAppInfo.AppLogRequest request = MoreAppInfo.AppLogRequest.parseFrom(body(ex));
        boolean known = new File(new File(mData, "moreapps"), String.valueOf(request.getCid())).isDirectory();
        if (known) {
            synchronized (this) {
                try (Writer w = new OutputStreamWriter(new FileOutputStream(
                        new File(new File(mData, "moreapps"), "clicks.log"), true), StandardCharsets.UTF_8)) {
                    w.write(request.getCid() + " " + request.getPack() + " " + request.getModel() + " "
                            + request.getBrand() + "\n");
                }
            }
        }
        send(ex, "application/x-protobuf", MoreAppInfo.BaseResponse.newBuilder()
                .setState(known ? STATE_OK : STATE_NOT_FOUND).build().toByteArray());
    }

    // ---- recommended apps (JSON) ----

    private void recommend(HttpExchange ex) throws IOException {
        body(ex);
        String name = new File(ex.getRequestURI().getPath()).getName();
        String page = name.endsWith(".do") ? name.substring(0, name.length() - 3) : name;
        List<Object> list = new ArrayList<Object>();
        for (File dir : numbered(new File(new File(mData, "recommend"), page))) {
            Properties app = properties(new File(dir, "app.properties"));
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("appName", app.getProperty("appName", ""));
            item.put("packageName", app.getProperty("packageName", ""));
            item.put("type", Integer.parseInt(app.getProperty("type", "0")));
            item.put("preview", fileUrlIfAny(ex, dir, "preview.png"));
            item.put("gifUrl", fileUrlIfAny(ex, dir, "anim.gif"));
            if (app.getProperty("title") != null) {
                item.put("title", app.getProperty("title"));
                item.put("content", app.getProperty("content", ""));
                item.put("downDesc", app.getProperty("downDesc", ""));
            }
            if (new File(dir, "icon.png").isFile()) {
                item.put("iconUrl", fileUrl(ex, dir, "icon.png"));
            }
            list.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("stat", STATE_OK);
        answer.put("list", list);
        sendJson(ex, answer);
    }

    // ---- themes (JSON) ----

    private void themes(HttpExchange ex) throws IOException {
        body(ex);
        List<Object> list = new ArrayList<Object>();
        for (File dir : numbered(new File(mData, "themes"))) {
            List<Object> medias = new ArrayList<Object>();
            for (File media : medias(dir)) {
                if (medias.size() == 3) {
                    break;
                }
                medias.add(media(ex, media));
            }
            Map<String, Object> theme = new LinkedHashMap<String, Object>();
            theme.put("thId", Integer.parseInt(dir.getName()));
            theme.put("name", properties(new File(dir, "theme.properties")).getProperty("name", ""));
            theme.put("medias", medias);
            list.add(theme);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("stat", STATE_OK);
        answer.put("list", list);
        sendJson(ex, answer);
    }

    /** The pictures of theme thId after picture mId, at most count of them. */
    private void themePictures(HttpExchange ex) throws IOException {
        String request = new String(body(ex), StandardCharsets.UTF_8);
        File dir = new File(new File(mData, "themes"), String.valueOf(intField(request, "thId")));
        int after = intField(request, "mId");
        int count = intField(request, "count");
        List<Object> list = new ArrayList<Object>();
        int last = after;
        if (dir.isDirectory()) {
            for (File media : medias(dir)) {
                int id = Integer.parseInt(stem(media));
                if (id > after && (count <= 0 || list.size() < count)) {
                    list.add(media(ex, media));
                    last = id;
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("mId", last);
        answer.put("mess", dir.isDirectory() ? "" : "no theme " + dir.getName());
        answer.put("stat", dir.isDirectory() ? STATE_OK : STATE_NOT_FOUND);
        answer.put("list", list);
        sendJson(ex, answer);
    }

    private List<File> medias(File themeDir) {
        List<File> result = new ArrayList<File>();
        File[] files = themeDir.listFiles((d, n) -> n.matches("\\d+\\.properties"));
        if (files != null) {
            result.addAll(Arrays.asList(files));
            result.sort((a, b) -> Integer.compare(Integer.parseInt(stem(a)), Integer.parseInt(stem(b))));
        }
        return result;
    }

    private Map<String, Object> media(HttpExchange ex, File propertiesFile) throws IOException {
        Properties p = properties(propertiesFile);
        String id = stem(propertiesFile);
        String picture = fileUrlIfAny(ex, propertiesFile.getParentFile(), id + ".jpg");
        Map<String, Object> media = new LinkedHashMap<String, Object>();
        media.put("mediaId", id);
        media.put("url", picture);
        media.put("bigUrl", picture);
        media.put("pic", picture);
        media.put("type", Integer.parseInt(p.getProperty("type", "0")));
        media.put("userName", p.getProperty("userName", ""));
        media.put("likes", Integer.parseInt(p.getProperty("likes", "0")));
        media.put("desc", p.getProperty("desc", ""));
        media.put("uid", p.getProperty("uid", ""));
        media.put("links", p.getProperty("links", ""));
        return media;
    }

    /** The number of "name": n in a flat JSON request, 0 when absent. */
    private static int intField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    // ---- files and helpers ----

    private void file(HttpExchange ex) throws IOException {
        String relative = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(mData, relative).getCanonicalFile();
        if (!f.getPath().startsWith(mData.getCanonicalPath() + File.separator) || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private String fileUrlIfAny(HttpExchange ex, File dir, String name) throws IOException {
        return new File(dir, name).isFile() ? fileUrl(ex, dir, name) : "";
    }

    private String fileUrl(HttpExchange ex, File dir, String name) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = new File(dir, name).getCanonicalPath().substring(mData.getCanonicalPath().length() + 1);
        return "http://" + host + "/files/" + path.replace(File.separatorChar, '/');
    }

    private static List<File> numbered(File dir) {
        List<File> result = new ArrayList<File>();
        File[] files = dir.listFiles(f -> f.isDirectory() && f.getName().matches("\\d+"));
        if (files != null) {
            result.addAll(Arrays.asList(files));
            result.sort((a, b) -> Integer.compare(Integer.parseInt(a.getName()), Integer.parseInt(b.getName())));
        }
        return result;
    }

    private static String stem(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? n : n.substring(0, dot);
    }

    private static Properties properties(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> json) throws IOException {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, json);
        send(ex, "application/json;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                sb.append(sep);
                writeJson(sb, e.getKey());
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<Object>) value) {
                sb.append(sep);
                writeJson(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof Number) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
