package com.calratro.core.security.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifratura AES-256 in modalità GCM. Il testo cifrato è in esadecimale: i 12
 * byte del vettore di inizializzazione seguiti dal cifrato con il tag.
 */
public class AesCrypto {

    private static final int IV_LENGTH = 12;
    private SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param password 32 caratteri: la chiave AES-256
     */
    public void setKeyPassword(String password) {
        key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String encryptToHexString(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
    }

    /**
     * @return il testo in chiaro, oppure "" se il testo non è esadecimale o non
     * si decifra con questa chiave
     */
    public String decryptFromHexString(String hex) {
        try {
            byte[] data = HexFormat.of().parseHex(hex);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }
}
