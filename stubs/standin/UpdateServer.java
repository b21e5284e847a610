// Stand-in for the update server (it can't be had here): a JDK HttpServer on 127.0.0.1 that serves
// /locationlab/version.json as {"versionCode": n, "url": "<its APK address>"} for the version code
// and APK file it is given, and that APK's bytes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpdateServer {
    public final HttpServer server;
    public final long versionCode;
    public final File apk;

    public UpdateServer(long versionCode, File apk) throws IOException {
        this.versionCode = versionCode;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/locationlab/version.json", exchange -> send(exchange, ("{\"versionCode\": " + versionCode
                + ", \"url\": \"" + base() + "/locationlab/" + apk.getName() + "\"}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/locationlab/" + apk.getName(), exchange -> send(exchange, Files.readAllBytes(apk.toPath())));
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The address to set as the system property locationlab.versionManifest.
     */
    public String manifestAddress() {
        return base() + "/locationlab/version.json";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
