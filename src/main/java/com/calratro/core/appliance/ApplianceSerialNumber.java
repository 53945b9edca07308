/*
 * Builds an identifier for the machine from its network interfaces, and separately formats the
 * hardware address of one named interface. loadSerialNumber joins one line per interface that has
 * a hardware address, passes the text to cpMD5.RestStringaMD5 and caches the result in the static
 * serialno; ResMacAddres does not touch that field.
 */
package com.calratro.core.appliance;

import com.calratro.core.security.crypto.cpMD5;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplianceSerialNumber {
    /**
     * Il valore del nodo È calcolato con gli indirizzi MAC
     *
     */
    private static String serialno = "";
    /**
     *
     * @return MD5 dei nomi delle interfacce di rete e dei loro indirizzi MAC
     *
     */
    public static String loadSerialNumber()
    {
            try {
                String d = "";
                // The input text follows the order in which the platform lists interfaces, so a
                // changed order or an added adapter gives a different input string.
                Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
                while (networks.hasMoreElements()) {
                    NetworkInterface network = networks.nextElement();
                    try {
                        byte[] bmac = network.getHardwareAddress();
                        // Interfaces with no accessible hardware address return null and are left
                        // out.
                        if (bmac != null) {
                            String smac = "";
                            for (int i = 0; i < bmac.length; i++) {
                                // %02X on a byte prints two unsigned hex digits, so the bytes
                                // 0x00, 0x1A, 0xFF become "00:1A:FF", with a colon only between
                                // bytes.
                                smac = smac + String.format("%02X%s", bmac[i], (i < bmac.length - 1) ? ":" : "");
                            }
                            d = d + network.getDisplayName() + "-" + smac + "\n";

                        }
                    } catch (SocketException ex) {
                        // A failure on one interface is logged and that interface is skipped.
                        Logger.getLogger(ApplianceSerialNumber.class.getName()).log(Level.SEVERE, null, ex);
                    } 
                    }
                System.out.println(d);
                serialno = cpMD5.RestStringaMD5(d);
 
            } catch (SocketException ex) {
                Logger.getLogger(ApplianceSerialNumber.class.getName()).log(Level.SEVERE, null, ex);
            }
        return serialno;
    }
    /**
     *
     * @param interfaccia nome dell' interfaccia di rete
     * @return indirizzo MAC
     *
     */
    public static String ResMacAddres(String interfaccia){
        // Stays empty if the interface is unknown, has no hardware address or the lookup throws;
        // bytes are joined with '-', for example "00-1A-FF", not with ':'.
        String address = "";
        try {
            NetworkInterface ni = NetworkInterface.getByName(interfaccia);
            if (ni != null) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        address += String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
                    }
                    System.out.println("MyShelter: "+address);
                } else {
                    System.out.println("MyShelter: Address doesn't exist or is not accessible.");
                }
            } else {
                System.out.println("MyShelter: Network Interface for the specified address is not found.");
            }
        } catch (SocketException e) {}
        return address;
    }
}
