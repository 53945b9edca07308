package com.calratro.db.model;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.example.INExample.Product;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.stubs.INRemoteDataServer;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class INRemoteBaseRecordTest {

    static HttpServer server;
    static INHTTPClient client;

    static class Products extends INRemoteBaseRecord {
        final INHTTPClient client;
        final Class recordClass;

        Products(INHTTPClient client, Class recordClass) {
            this.client = client;
            this.recordClass = recordClass;
        }

        @Override
        public INHTTPClient getINHttpClient() {
            return client;
        }

        @Override
        public Class getInBaseRecordRemoteClass() {
            return recordClass;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = INRemoteDataServer.start(0, "stubs/records.sql");
        client = new INHTTPClient("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static List<Integer> ids(List<INAbstractRecordObject> records) {
        return records.stream().map(r -> ((Product) r).id).collect(Collectors.toList());
    }

    @Test
    void recordsWithWhereOrderAndLimit() {
        Products products = new Products(client, Product.class);
        List<INAbstractRecordObject> records = products.getRecordsObjects("price > 40", "price DESC", "3");
        assertEquals(List.of(4, 1, 5), ids(records));
        assertEquals("Divano", ((Product) records.get(0)).name);
        assertEquals("[{\"id\":4,\"name\":\"Divano\",\"price\":640.0,\"note\":\"su ordinazione\"},"
                + "{\"id\":1,\"name\":\"Tavolo\",\"price\":120.0},{\"id\":5,\"name\":\"Scaffale\",\"price\":89.9}]",
                products.getRecordsObjectsString("price > 40", "price DESC", "3"));
    }

    @Test
    void pages() {
        Products products = new Products(client, Product.class);
        assertEquals(List.of(3, 4), ids(products.getRecordsObjectsPaging(null, "id", "", 2, 2)));
        assertEquals(List.of(5), ids(products.getRecordsObjectsPaging(null, "id", null, 2, 3)));
        assertEquals(List.of(), products.getRecordsObjectsPaging(null, "id", null, 2, 4));
        assertEquals("[{\"id\":2,\"name\":\"Sedia\",\"price\":45.5,\"note\":\"in offerta\"}]",
                products.getRecordsObjectsStringPaging("id < 4", "id", "2", 1, 2));
        assertEquals("[]", products.getRecordsObjectsStringPaging(null, "id", null, 2, 4));
    }

    @Test
    void missingClientClassOrBadQueryGiveEmptyArray() {
        Products noClient = new Products(null, Product.class);
        assertNull(noClient.getRecordsObjects(null, null, null));
        assertEquals("[]", noClient.getRecordsObjectsStringPaging(null, null, null, 2, 1));
        Products noClass = new Products(client, null);
        assertNull(noClass.getRecordsObjectsPaging(null, null, null, 2, 1));
        assertEquals("[]", noClass.getRecordsObjectsString(null, null, null));
        assertEquals("[]", new Products(client, Product.class).getRecordsObjectsString("nessuna_colonna = 1", null, null));
    }
}
