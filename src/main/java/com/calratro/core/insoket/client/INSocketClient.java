package com.calratro.core.insoket.client;

/**
 * Client INSocket: INSocketUtility registra i propri errori con il nome di
 * questa classe
 */
public class INSocketClient {
}
