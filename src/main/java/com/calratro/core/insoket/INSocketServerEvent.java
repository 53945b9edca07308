package com.calratro.core.insoket;

public interface INSocketServerEvent {

    /**
     * Chiamato per ogni connessione accettata, prima del suo avvio: qui si
     * imposta l'INSocketThreadEvent della connessione
     *
     * @param t la nuova connessione
     */
    void onSocketInit(INSocketThread t);
}
