package com.calratro.example;

import com.calratro.core.appliance.ApplianceSerialNumber;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.insoket.INSocketServer;
import com.calratro.core.insoket.INSocketThread;
import com.calratro.core.insoket.INSocketThreadEvent;
import com.calratro.db.model.INRemoteBaseRecord;
import com.calratro.httpclient.INHTTPClient;

import java.net.Socket;

/**
 * Esempio d'uso della libreria, come la usa un chiamante.
 * Uso: INExample porta password interfaccia urlServerDati
 */
public class INExample {

    /**
     * Record della tabella product dello stand-in
     */
    public static class Product extends INAbstractRecordObject {
        public int id;
        public String name;
        public double price;
        public String note;
    }

    public static void main(String[] args) {
        System.out.println("Serial number: " + ApplianceSerialNumber.loadSerialNumber());
        System.out.println("MAC " + args[2] + ": " + ApplianceSerialNumber.ResMacAddres(args[2]));

        INRemoteBaseRecord products = new INRemoteBaseRecord() {
            @Override
            public INHTTPClient getINHttpClient() {
                return new INHTTPClient(args[3]);
            }

            @Override
            public Class getInBaseRecordRemoteClass() {
                return Product.class;
            }
        };
        System.out.println("Records: " + products.getRecordsObjectsString("price > 40", "price DESC", "3"));
        System.out.println("Page 2: " + products.getRecordsObjectsStringPaging(null, "id", null, 2, 2));

        new INSocketServer(Integer.parseInt(args[0]), t -> t.setServerEvent(new INSocketThreadEvent() {
            @Override
            public void onSocketFree(Socket socket, String data, INSocketThread t) {
                System.out.println("Socket free " + t.getSocketName() + ": " + data);
            }

            @Override
            public void onClientCall(String data, INSocketThread t) {
                if (data.equals("FILE")) {
                    t.reciveFile();
                } else {
                    t.setLastRecivedData(data);
                    t.executeCommand(() -> "OK:" + data);
                }
            }
        }), args[1], false).start();
    }
}
