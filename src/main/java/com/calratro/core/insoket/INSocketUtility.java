/*
 * Frames text on a stream as UTF-8 bytes followed by one 0xFF byte, a byte UTF-8 never produces,
 * so the marker cannot occur inside a message. Reads and writes take separate fair locks, so one
 * thread can read while another writes through the same instance.
 */
package com.calratro.core.insoket;

import com.calratro.core.insoket.client.INSocketClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSocketUtility {
    /**
     * Buffer reused for the frame being read; cleared at the start of each call and guarded by
     * lockin.
     */
    List<Byte> listIn = new ArrayList();
    Lock lockin ;
    Lock lockout ;
    
    public static INSocketUtility getNewInstance(){
        return new INSocketUtility();
    }

    public INSocketUtility() {
         lockin = new ReentrantLock(true); 
         lockout = new ReentrantLock(true); 
        
      
    }
    /**
     * Legge un messaggio UTF-8 terminato dal byte 255
     */
    public String readINUTF(DataInputStream input) throws IOException
    {
        lockin.lock();
        String rest = "";
        try {
            
        int read=0;
        listIn.clear();
                while ((read = input.read()) != -1)
                {
                    // For example, the bytes 0x4F 0x4B 0xFF decode to "OK"; the terminator itself
                    // is not stored.
                    if (read == 255) { 
                        byte[] stringbyte = new byte[listIn.size()];

                        int i = 0;
                        for ( Byte next : listIn ) {
                            stringbyte[i] = next;
                            i++;
                        }
                        rest = new String(stringbyte, StandardCharsets.UTF_8);
                        break;
                    }
                     listIn.add((byte) read);
                }
                // End of stream before a terminator discards the partial frame and throws; the
                // read loop in INSocketThread ends on this.
                if(read==-1){
                     System.out.println("com.calratro.core.insoket.INSocketUtility.readINUTF() - breack" );
                    throw new IOException();
                }
        } finally {
            lockin.unlock();
        }

        return rest;

    }
    public void writeINUTF(String s, DataOutputStream out) throws IOException {
         lockout.lock();
        try{
                byte[] b = s.getBytes("UTF-8");
                out.write(b);
                out.write(255);
                out.flush();
        }   catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
            lockout.unlock();
        }
    }

}
