/*
 * Stand-in for the kiosk's back end, which cannot be had here: a small HTTP server on this
 * machine serving, from a content folder (stubs/backend), each client's data.php, its CMS files
 * (with Content-Length and Range), photo uploads and their download, QR codes of a URL, and a
 * product-key (licence) endpoint that always refuses.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {
    private static final Pattern API = Pattern.compile("/camera_app/api/camera_app_([^/]+)/+(data\\.php|UploadToServer\\.php|uploads/+([^/]+))");
    private static final Pattern CMS = Pattern.compile("/camera_app/cms/([^/]+)/+(uploads/contents|files/advertisement|files/menu|files/shuttercountdown)/+([^/]+)");

    private final File content;
    private final File uploads;
    private final HttpServer server;

    /** content: the folder holding one folder per client; uploads: where uploaded photos go. */
    public Backend(File content, File uploads, int port) throws IOException {
        this.content = content;
        this.uploads = uploads;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().normalize().getPath();
            Matcher api = API.matcher(path);
            Matcher cms = CMS.matcher(path);
            if (path.endsWith("/api/productkey/product_key")) {
                // This stub answers every product-key request with the same FAILED reply and never
                // reads the key sent, so the licence check always refuses here; a real licence
                // server would check the key before it answered.
                send(ex, 200, "application/json", "{\"code\":\"0\",\"status\":\"FAILED\",\"message\":\"Invalid product key\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/qrcode.php")) {
                String query = ex.getRequestURI().getRawQuery();
                send(ex, 200, "image/png", qrCode(query.substring(query.indexOf("i=") + 2)));
            } else if (api.matches() && new File(content, api.group(1)).isDirectory()) {
                if (api.group(2).equals("data.php")) {
                    sendFile(ex, new File(content, api.group(1) + "/data.json"));
                } else if (api.group(3) != null) {
                    sendFile(ex, new File(uploads, api.group(1) + "/" + api.group(3)));
                } else {
                    String name = receiveUpload(ex, new File(uploads, api.group(1)));
                    send(ex, 200, "application/json", ("{\"status\":\"" + (name == null ? "FAILED" : "SUCCESS")
                            + "\",\"file\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
                }
            } else if (cms.matches()) {
                sendFile(ex, new File(content, cms.group(1) + "/cms/" + cms.group(2) + "/" + cms.group(3)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Whole file, or from the Range start on with 206; 404 when absent. */
    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(content.getCanonicalPath()) && !file.getCanonicalPath().startsWith(uploads.getCanonicalPath())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= data.length) {
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            byte[] rest = new byte[data.length - from];
            System.arraycopy(data, from, rest, 0, rest.length);
            send(ex, 206, "application/octet-stream", rest);
        } else {
            send(ex, 200, file.getName().endsWith(".json") ? "application/json" : "application/octet-stream", data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Stores the multipart field uploaded_file; returns its file name, or null without one. */
    private static String receiveUpload(HttpExchange ex, File folder) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(start + boundary.length(), next);
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"uploaded_file\"; filename=\"([^\"/\\\\]+)\"").matcher(part.substring(0, headerEnd));
            if (m.find()) {
                folder.mkdirs();
                byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Files.write(new File(folder, m.group(1)).toPath(), data);
                return m.group(1);
            }
            start = next;
        }
        return null;
    }

    private static byte[] qrCode(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
