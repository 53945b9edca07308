package com.calratro.core.insoket;

/**
 * Stati inviati al client dall'INSocketThread
 */
public enum INSoketStatus {
    CONNECTION_OK,
    COMMAND_ERROR,
    CLOSE
}
