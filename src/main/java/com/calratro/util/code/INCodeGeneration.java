package com.calratro.util.code;

import java.security.SecureRandom;

/**
 * Genera codici di lettere A-Z lunghi quanto il codice di partenza: in
 * sequenza (AAAAAB, AAAAAC, ..., AAAAAZ, AAAABA) oppure casuali
 */
public class INCodeGeneration {

    private final char[] code;
    private final boolean random;
    private final SecureRandom secureRandom = new SecureRandom();

    public INCodeGeneration(String start, boolean random) {
        this.code = start.toCharArray();
        this.random = random;
    }

    /**
     * @return il codice successivo, oppure un codice casuale
     */
    public String getNewCode() {
        if (random) {
            char[] rest = new char[code.length];
            for (int i = 0; i < rest.length; i++) {
                rest[i] = (char) ('A' + secureRandom.nextInt(26));
            }
            return new String(rest);
        }
        for (int i = code.length - 1; i >= 0; i--) {
            if (code[i] < 'Z') {
                code[i]++;
                break;
            }
            code[i] = 'A';
        }
        return new String(code);
    }
}
