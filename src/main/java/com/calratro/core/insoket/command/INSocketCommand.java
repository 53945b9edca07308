package com.calratro.core.insoket.command;

public interface INSocketCommand {

    /**
     * @return la risposta da inviare, cifrata, al client
     */
    String getINSocketResponseToSend();
}
