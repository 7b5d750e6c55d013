/*
 * Stand-in for the Wi-Fi camera, a device: a small HTTP server on 127.0.0.1 that keeps the
 * camera's parameters in memory. GET /params answers them as JSON; with key=value in the query it
 * first changes that one key, and sdformat=1 formats its SD card. An unknown key is refused.
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CameraStandIn {

    /** SD card states: 0 no card, 1 ready, 2 needs formatting. */
    public final Map<String, Object> params = new LinkedHashMap<>();
    /** Every change the camera took, as key=value, in order. */
    public final List<String> changes = new ArrayList<>();
    private final HttpServer server;

    public CameraStandIn() throws IOException {
        params.put("sdcard", 2);
        params.put("hdwidth", 1920);
        params.put("flipmirror", 1);
        params.put("gsensor", 2);
        params.put("aecomp", 3);
        params.put("fisheyemode", 1);
        params.put("osdenable", 1);
        params.put("audiomute", 0);
        params.put("playwelcome", 1);
        params.put("looprecording", 0);
        params.put("fileduration", 1);
        params.put("recordchannel", 2);
        params.put("recordmode", 1);
        params.put("recordaudio", 1);
        params.put("recordbitrate", 2);
        params.put("fwver", "FW-1.0.3");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/params", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int status = query == null || change(query) ? 200 : 400;
        byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean change(String query) throws IOException {
        String[] pair = query.split("=", 2);
        String key = URLDecoder.decode(pair[0], "UTF-8");
        String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
        if (key.equals("sdformat")) {
            if (!params.get("sdcard").equals(0)) params.put("sdcard", 1);
        } else if (params.get(key) instanceof Integer && value.matches("-?\\d+")) {
            params.put(key, Integer.valueOf(value));
        } else {
            return false;
        }
        changes.add(key + "=" + value);
        return true;
    }
}
