/*
 * Stand-in del server dati remoto (un altro programma, non in questo
 * repository): risponde a GET /records?table=..&where=..&order=..&limit=..
 * con le righe di un database H2 in memoria, caricato da uno script SQL.
 */
package com.calratro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import org.h2.tools.RunScript;

public class INRemoteDataServer {

    /**
     * Uso: INRemoteDataServer porta [script]
     */
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/records.sql");
        System.out.println("INRemoteDataServer: listening on port ".concat(args[0]));
    }

    public static HttpServer start(int port, String script) throws Exception {
        Connection db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL;DATABASE_TO_LOWER=TRUE");
        try (FileReader reader = new FileReader(script, StandardCharsets.UTF_8)) {
            RunScript.execute(db, reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/records", exchange -> {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String sql = "SELECT * FROM " + params.get("table");
            if (params.containsKey("where")) {
                sql += " WHERE " + params.get("where");
            }
            if (params.containsKey("order")) {
                sql += " ORDER BY " + params.get("order");
            }
            if (params.containsKey("limit")) {
                sql += " LIMIT ?";
            }
            int status = 200;
            String body;
            try (PreparedStatement st = db.prepareStatement(sql)) {
                if (params.containsKey("limit")) {
                    st.setInt(1, Integer.parseInt(params.get("limit")));
                }
                JsonArray rows = new JsonArray();
                try (ResultSet rs = st.executeQuery()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        JsonObject row = new JsonObject();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            Object value = rs.getObject(i);
                            if (value instanceof Number) {
                                row.addProperty(md.getColumnLabel(i), (Number) value);
                            } else {
                                row.addProperty(md.getColumnLabel(i), value == null ? null : value.toString());
                            }
                        }
                        rows.add(row);
                    }
                }
                body = rows.toString();
            } catch (SQLException | NumberFormatException ex) {
                status = 400;
                body = String.valueOf(ex.getMessage());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
