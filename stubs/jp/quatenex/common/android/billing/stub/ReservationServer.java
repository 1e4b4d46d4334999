/*
 * Stand-in for the billing server's purchase-reservation endpoint (the URL ReservationAPIImpl is
 * given). A JDK HttpServer on 127.0.0.1 and a free port. POST /reserve with a JSON body: a body
 * without productId gets status 1 and errorCode "INVALID_PARAMETER"; otherwise the reservation is
 * kept under a new order id and answered with status 0:
 * {"status":..,"msg":..,"errorCode":..,"orderId":..,"extras":{"productId":..}}.
 * Any other path or method is 404 with a plain-text body.
 */
package jp.quatenex.common.android.billing.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReservationServer implements HttpHandler {
    private final HttpServer server;

    /** Each reservation body received, by the order id it was given. */
    public final Map<String, JSONObject> reservations = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

    public ReservationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The reservation URL to hand to ReservationAPIImpl. */
    public String getReserveUrl() {
        return getBaseUrl() + "/reserve";
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String text;
        int status = 200;
        try {
            if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/reserve")) {
                JSONObject body = new JSONObject(readBody(exchange.getRequestBody()));
                JSONObject answer = new JSONObject();
                String productId = body.optString("productId");
                if (productId.length() == 0) {
                    answer.put("status", 1).put("msg", "productId is required").put("errorCode", "INVALID_PARAMETER");
                } else {
                    String orderId = String.format("ORD%06d", reservations.size() + 1);
                    reservations.put(orderId, body);
                    answer.put("status", 0).put("msg", "reserved").put("errorCode", "").put("orderId", orderId)
                            .put("extras", new JSONObject().put("productId", productId));
                }
                text = answer.toString();
            } else {
                status = 404;
                text = "not found: " + exchange.getRequestURI().getPath();
            }
        } catch (Exception e) {
            status = 400;
            text = "bad request: " + e;
        }
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bao.write(buffer, 0, n);
        }
        return bao.toString("UTF-8");
    }
}
