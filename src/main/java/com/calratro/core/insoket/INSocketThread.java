/*
 * Serves one client connection on its own thread. It sends a greeting in clear that carries its
 * name, then reads 0xFF-terminated frames and decrypts each from hex with an AES key derived from
 * the password. Each frame either closes the connection, records the client identifier or is
 * handed to an INSocketThreadEvent. Outgoing commands are encrypted the same way and written
 * through the same INSocketUtility. lastClientUpdate, refreshed on each frame, drives isExpiried,
 * which the server uses to purge idle connections. A caller can send with executeCommand(String)
 * and then poll with waitRemoteResponse for data stored through setLastRecivedData.
 */
package com.calratro.core.insoket;

import com.calratro.core.insoket.command.INSocketCommand;
import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.util.IOUtils;

public class INSocketThread extends Thread {

    private Socket socket;
    private String socketName;
    private String remoteIdentifier = "";
    private DataOutputStream dout;
    private INSocketThreadEvent serverEvent;
    private AesCrypto aes;
    private String password = "";
    /**
     * Milliseconds of creation or of the last frame received; isExpiried counts 15000 ms from it.
     */
    private long lastClientUpdate = 0;
    /**
     * Changed only by setLastRecivedData and executeCommand(String), never by run;
     * waitRemoteResponse polls it.
     */
    private String lastRecivedData = "";
    private INSocketUtility insoketUtility = new INSocketUtility();

    
    public INSocketThread(Socket socket,String socketName , INSocketThreadEvent serverEvent, String password) {
       // If getOutputStream throws, the error is only logged and dout, serverEvent, aes and
       // password keep their defaults.
       try {
               lastClientUpdate = System.currentTimeMillis();
            this.socket = socket;
            this.socketName = socketName;
            this.dout = new DataOutputStream(socket.getOutputStream());
            this.serverEvent = serverEvent;
            this.aes = new AesCrypto();
            // The key is cpString.setAndChangeToBitString applied to the password with length 32;
            // the client needs the same key for its frames to decrypt.
            this.aes.setKeyPassword(cpString.setAndChangeToBitString(password, 32));
            this.password = password;
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public synchronized String getLastRecivedData() {
        return lastRecivedData;
    }
    
    public void setPassword(String password) {
        // Takes effect at once, so every frame sent or received afterwards uses the new key.
        this.aes.setKeyPassword(cpString.setAndChangeToBitString(password, 32));
        this.password = password;
    }

    public synchronized void setLastRecivedData(String lastRecivedData) {
        this.lastRecivedData = lastRecivedData;

    }
    
    
    
    public long getLastClientUpdate() {
        return lastClientUpdate;
    }

    public String getRemoteIdentifier() {
        return remoteIdentifier;
    }

    public void setRemoteIdentifier(String remoteIdentifier) {
        System.out.println("com.calratro.core.insoket.INSocketThread.setRemoteIdentifier()-> *"+remoteIdentifier+"*");
        this.remoteIdentifier = remoteIdentifier;

    }
    
    
    public String getPassword() {
        return password;
    }
    
    public void setServerEvent(INSocketThreadEvent serverEvent) {
        this.serverEvent = serverEvent;
    }
    
    
    
    public String getSocketName() {
        return socketName;
    }
    
    public void setSocketName(String socketName) {
        this.socketName = socketName;
    }
    
    public Socket getSocket() {
        return socket;
    }

    /**
     * Invia al client la risposta del comando, cifrata
     *
     * @param command
     * @return false se la risposta non è stata inviata
     */
    public boolean executeCommand(INSocketCommand command) {
        try {
            // Unlike the String overload, this leaves lastRecivedData as it is.
            insoketUtility.writeINUTF(aes.encryptToHexString(command.getINSocketResponseToSend()), dout);
            return true;
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Invia al client il comando cifrato e azzera l'ultimo dato ricevuto
     *
     * @param command
     * @return false se il comando non è stato inviato
     */
    public boolean executeCommand(String command) {
        // Cleared before sending, so a following waitRemoteResponse waits for a reply to this
        // command and does not return on older data.
        lastRecivedData = "";
        try {
            insoketUtility.writeINUTF(aes.encryptToHexString(command), dout);
            return true;
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;

    }
    
    public void waitRemoteResponse(long millisecondwait) {
        long start = System.currentTimeMillis();
        // Polls continuously until data is present or the time has passed; with millisecondwait
        // 2000 it returns about 2000 ms after start at most. Nothing is returned, so the caller
        // checks getLastRecivedData, which stays empty on timeout.
        while (this.getLastRecivedData().isEmpty() && System.currentTimeMillis() <= (start + millisecondwait)) {
        }
    }
    
    public boolean isOpen() {
        return !socket.isClosed();
    }
    
    public boolean isExpiried() {
        // A last update at 100000 ms makes the connection expired once the clock passes 115000 ms.
        return System.currentTimeMillis() > (lastClientUpdate + 15000);
    }
    
    @Override
    public void run() {

        // Built without a Runnable, so this call does nothing.
        super.run();

     
        

        DataInputStream din = null;
        lastClientUpdate = System.currentTimeMillis();
        try {

            System.out.println("New INSocket open -> ".concat(socketName));
            din = new DataInputStream(socket.getInputStream());
            String str = "";
            // Sent in clear, so the client learns the assigned name before any key is used.
            insoketUtility.writeINUTF(INSoketStatus.CONNECTION_OK.toString() + ":" + socketName, dout);
            while (true) {
                // Blocks until a whole frame arrives; end of stream makes readINUTF throw, which
                // leaves the loop through the catch below.
                str = insoketUtility.readINUTF(din);
                lastClientUpdate = System.currentTimeMillis();
                // tutti i messaggi del client, SET_IDENTIFIER compreso, sono cifrati
                if (aes != null) {
                    str = aes.decryptFromHexString(str);
                }

                // An empty frame gets an unencrypted COMMAND_ERROR reply and the connection stays
                // open.
                if (str.isEmpty()) {
                    insoketUtility.writeINUTF(INSoketStatus.COMMAND_ERROR.toString(), dout);
                } else {
                    
                    // Matched ignoring case and checked before the handler test, so CLOSE works
                    // even when no handler is set.
                    if (str.equalsIgnoreCase(INSoketStatus.CLOSE.toString())) {
                        din.close();
                        socket.close();
                        break;
                    }

                    /**
                     * Lancia gli eventi di input dati dal client con esclusione
                     * per: SOCKET_FREE identifica la conmessione libera di
                     * attendere per il futuro comandi simultanei da eseguire
                     * senza dover aprire altri canali SET_IDENTIFIER
                     * impostazione all'interno del INSoketThread dell'
                     * identificativo del client ricevente
                     */
                    if (serverEvent != null) {
                        // Reached only with a handler set; without one, SOCKET_FREE,
                        // SET_IDENTIFIER and all other frames are read and dropped.
                        if (str.startsWith("SOCKET_FREE:")) {
                            serverEvent.onSocketFree(socket, str,this);

                        } else if (str.startsWith("SET_IDENTIFIER:")) {
                            try {
                                // split drops trailing empty strings, so "SET_IDENTIFIER:abc" sets
                                // "abc", "SET_IDENTIFIER:" sets "UNKNOWN", and
                                // "SET_IDENTIFIER:a:b" keeps only "a".
                                if (str.split(":").length > 1) {
                                    setRemoteIdentifier(str.split(":")[1]);
                                } else {
                                    setRemoteIdentifier("UNKNOWN");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The handler gets the decrypted text and this thread, through which
                            // it can reply with executeCommand.
                            serverEvent.onClientCall(str,this);
                        }
                    }

                }
            }
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);

        } finally {
            try {
                // Runs after every exit from the loop, including the CLOSE path that has already
                // closed din.
                din.close();
            } catch (IOException ex) {
                Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
    }

    /**
     * Riceve un file dal client e lo scrive in tempFile
     *
     * @return false se il file non è stato ricevuto
     */
    public boolean reciveFile() {
        try {
            // Reads until end of stream, so the client must close or shut down its output before
            // this returns; closing these resources closes the socket's input stream, which also
            // closes the socket.
            try (BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
                    DataInputStream dis = new DataInputStream(bis);
                    FileOutputStream fos = new FileOutputStream("tempFile");
                    BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                bos.write(IOUtils.toByteArray(dis)); //Writes data to the file.
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

}
