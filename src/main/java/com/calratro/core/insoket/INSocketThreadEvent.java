package com.calratro.core.insoket;

import java.net.Socket;

public interface INSocketThreadEvent {

    /**
     * Il client segnala la connessione libera (SOCKET_FREE:)
     */
    void onSocketFree(Socket socket, String data, INSocketThread t);

    /**
     * Messaggio del client, già decifrato
     */
    void onClientCall(String data, INSocketThread t);
}
