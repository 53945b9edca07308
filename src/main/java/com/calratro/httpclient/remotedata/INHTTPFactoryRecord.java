package com.calratro.httpclient.remotedata;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.httpclient.INHTTPClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Legge i record dal server dati remoto: GET /records con table, where, order
 * e limit; la risposta è un array JSON con un oggetto per riga
 */
public class INHTTPFactoryRecord {

    private final INHTTPClient client;

    public INHTTPFactoryRecord(INHTTPClient client) {
        this.client = client;
    }

    /**
     * @return i record della tabella con il nome semplice di recordClass,
     * oppure null se la lettura non riesce
     */
    public List<INAbstractRecordObject> getRecordsObjects(String where, String order, String limit, Class recordClass) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("table", recordClass.getSimpleName());
        params.put("where", where);
        params.put("order", order);
        params.put("limit", limit);
        params.values().removeIf(value -> value == null || value.isEmpty());
        try {
            Gson gson = new Gson();
            List<INAbstractRecordObject> rest = new ArrayList<>();
            for (JsonElement row : JsonParser.parseString(client.sendGet("/records", params)).getAsJsonArray()) {
                rest.add((INAbstractRecordObject) gson.fromJson(row, recordClass));
            }
            return rest;
        } catch (Exception ex) {
            Logger.getLogger(INHTTPFactoryRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * @param currentPage pagina richiesta, contando da 1
     * @return la pagina richiesta (vuota oltre la fine), oppure null se la
     * lettura non riesce
     */
    public List<INAbstractRecordObject> getRecordsObjectsPaging(String where, String order, String limit, Class recordClass, int numberRecordForPage, int currentPage) {
        List<INAbstractRecordObject> all = getRecordsObjects(where, order, limit, recordClass);
        if (all == null) {
            return null;
        }
        int from = (currentPage - 1) * numberRecordForPage;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + numberRecordForPage, all.size())));
    }
}
