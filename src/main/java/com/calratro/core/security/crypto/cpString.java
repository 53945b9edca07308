package com.calratro.core.security.crypto;

public class cpString {

    /**
     * Taglia il testo, o lo completa con '0', fino alla lunghezza richiesta
     *
     * @param text testo di partenza
     * @param length lunghezza del risultato
     * @return testo di esattamente length caratteri
     */
    public static String setAndChangeToBitString(String text, int length) {
        StringBuilder rest = new StringBuilder(text);
        while (rest.length() < length) {
            rest.append('0');
        }
        return rest.substring(0, length);
    }
}
