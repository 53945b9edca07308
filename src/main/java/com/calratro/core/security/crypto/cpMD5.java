package com.calratro.core.security.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cpMD5 {

    /**
     * @param testo testo da codificare
     * @return MD5 dei byte UTF-8 del testo, in 32 cifre esadecimali
     */
    public static String RestStringaMD5(String testo) {
        String rest = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(testo.getBytes(StandardCharsets.UTF_8));
            rest = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(cpMD5.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }
}
