package com.calratro.core.appliance;

import com.calratro.core.security.crypto.cpMD5;

import java.net.NetworkInterface;
import java.util.Collections;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ApplianceSerialNumberTest {

    @Test
    void serialNumberIsAStableMd5() {
        String serial = ApplianceSerialNumber.loadSerialNumber();
        assertTrue(serial.matches("[0-9a-f]{32}"), serial);
        assertEquals(serial, ApplianceSerialNumber.loadSerialNumber());
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", cpMD5.RestStringaMD5(""));
    }

    @Test
    void macAddressOfANamedInterface() throws Exception {
        assertEquals("", ApplianceSerialNumber.ResMacAddres("nessuna-interfaccia"));
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            if (mac != null && mac.length == 6) {
                String expected = String.format("%02X-%02X-%02X-%02X-%02X-%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                assertEquals(expected, ApplianceSerialNumber.ResMacAddres(ni.getName()));
            }
        }
    }
}
