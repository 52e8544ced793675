/*
 * Runs a JDK HttpServer on the loopback address with three handlers sharing one folder: path
 * lookups answered by answer, an upload that cuts the first file part out of the multipart body by
 * string search and writes its bytes, and a form that maps type and s_code to a file under rating.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's photo, upload and rating servers (ApiConstant, ApiNorritor), serving the
 * files of one folder on 127.0.0.1. Point the app at it with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT; the app's URLs stay as they are, only their paths are read:
 * GET  /img/pro/NAME             the file NAME of the folder, 404 when it is not there
 * POST /scrs/adron/upload_img.php a multipart upload, stored in the folder under its file name, 200
 * POST /scrs/testP.php           form type and s_code: the file rating/TYPE_SCODE of the folder, 404 when none
 * Run: java stubs/ServerStandIn.java FOLDER PORT
 */
public class ServerStandIn {

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "servers"), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
    }

    public static HttpServer start(File folder, int port) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/img/pro/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            answer(exchange, new File(folder, name));
        });
        server.createContext("/scrs/adron/upload_img.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
            int name = body.indexOf("filename=\"") + 10;
            int data = body.indexOf("\r\n\r\n", name) + 4;
            int end = body.indexOf("\r\n" + boundary, data);
            if (name < 10 || end < 0) {
                answer(exchange, null);
                return;
            }
            File file = new File(folder, new File(body.substring(name, body.indexOf('"', name))).getName());
            Files.write(file.toPath(), body.substring(data, end).getBytes(StandardCharsets.ISO_8859_1));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/scrs/testP.php", exchange -> {
            String type = "", code = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("type")) type = value;
                if (kv[0].equals("s_code")) code = value;
            }
            answer(exchange, new File(new File(folder, "rating"), new File(type + "_" + code).getName()));
        });
        server.start();
        System.out.println("servers' stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", folder " + folder);
        return server;
    }

    private static void answer(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }
}
