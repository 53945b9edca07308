/*
 * Runs a blocking accept loop on its own thread and wraps each accepted connection in an
 * INSocketThread that gets a generated name and a password. The thread is added to the shared
 * containerSocket list, which is guarded by a fair ReentrantLock; lookups by name or by remote
 * identifier also purge closed or expired threads from that list. Listeners get onSocketInit
 * before the thread is started, so they can attach a handler before any client message is read.
 * Start the server with start(); close() ends the loop by closing the listening socket.
 */
package com.calratro.core.insoket;

import com.calratro.util.code.INCodeGeneration;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSocketServer extends Thread {

    /**
     * Registered connections, including ones not yet purged; each access in this class holds
     * semaphore.
     */
    private List<INSocketThread> containerSocket = new ArrayList();
    private int port;
    private List<INSocketServerEvent> evtList = new ArrayList<INSocketServerEvent>();
    /**
     * Password given to every new connection when autoGeneratePasswordSocketThread is false; may
     * be null.
     */
    private String customPassword = null;
    private Lock semaphore;
    private boolean autoGeneratePasswordSocketThread = false;
    private ServerSocket ss;

    public INSocketServer(int port, INSocketServerEvent evt, String custompassword, boolean autoGeneratePasswordSocketThread) {
        semaphore = new ReentrantLock(true);
        this.port = port;
        if (evt != null) {
            evtList.add(evt);
        }
        this.autoGeneratePasswordSocketThread = autoGeneratePasswordSocketThread;
        this.customPassword = custompassword;
    }
    
    public void addInSocketServerEvent(INSocketServerEvent evt) {
        if (evt != null) {
            evtList.add(evt);
        }
    }
    

    /**
     * Ricerca l'istanza dell'oggetto identificato tramite l'id del socket. Gli
     * oggetti INSocketThread che non sono più aperti vengono eliminati dalla
     * lista
     *
     * @param name
     * @return l'INSocketThread trovato oppure null
     */
    public INSocketThread findInSoket(String name) {
        semaphore.lock();
        
        try {
            INSocketThread result = null;
            Collection<INSocketThread> listToDelete = new ArrayList();
            for (INSocketThread iNSocketThread : containerSocket) {
                // Dead entries are closed and collected, then removed after the loop, because
                // removing inside a for-each would throw ConcurrentModificationException; the loop
                // stops at the first match, so entries after it are not checked in this pass.
                if (!iNSocketThread.isOpen() || iNSocketThread.isExpiried()) {
                    System.out.println("CalratroService: close soket -> ".concat(iNSocketThread.getSocketName()));
                    try {
                        iNSocketThread.getSocket().close();
                    } catch (IOException ex) {
                        Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    listToDelete.add(iNSocketThread);
                } else if (iNSocketThread.getSocketName().equalsIgnoreCase(name)) {
                    result = iNSocketThread;
                    break;
                }
            }
            containerSocket.removeAll(listToDelete);
            return result;
        } finally {
            semaphore.unlock();
        }
    }

    /**
     * Ricerca l'istanza dell'oggetto identificato tramite l'id del client
     * connesso con l'INSoket remoteIdentifier. Gli oggetti INSocketThread che
     * non sono più aperti vengono eliminati dalla lista
     *
     * @param remoteIdentifier
     * @return l'INSocketThread trovato oppure null
     */
    public INSocketThread findInSoketFromRemoteID(String remoteIdentifier) {
        semaphore.lock();
        try {
            INSocketThread result = null;
            Collection<INSocketThread> listToDelete = new ArrayList();
            for (INSocketThread iNSocketThread : containerSocket) {
                if (!iNSocketThread.isOpen() || iNSocketThread.isExpiried()) {
                    System.out.println("CalratroService: close soket -> ".concat(iNSocketThread.getSocketName()));
                    try {

                        iNSocketThread.getSocket().close();
                    } catch (IOException ex) {
                        Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    listToDelete.add(iNSocketThread);
                } else if (iNSocketThread.getRemoteIdentifier().equalsIgnoreCase(remoteIdentifier)) {
                    result = iNSocketThread;
                    break;
                }
            }
            containerSocket.removeAll(listToDelete);
            return result;
        } finally {
            semaphore.unlock();
        }
    }

    public int getNumINSocketThreadOpen() {
         int num = 0;
        semaphore.lock();
        try {
            // Counts every registered entry, including closed or expired ones that no lookup has
            // purged yet.
            num = containerSocket.size();
        } finally {
            semaphore.unlock(); 
        }
        return num;
     
    }

  
    public void close() {
        try {
            if (ss != null) {
                // Closing the listening socket makes the accept() blocked in run throw, which ends
                // the loop.
                ss.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public void run() {
        try {
            System.out.println("CalratroService: INSoket start on port: ".concat(String.valueOf(port)));
            // The server is built without a Runnable, so this call does nothing.
            super.run();    
            // Binding happens on the server thread, so a port already in use is only logged and
            // the thread ends.
            ss = new ServerSocket(port);
            INCodeGeneration gen = new INCodeGeneration("AAAAAA", false);
            INCodeGeneration genPass = new INCodeGeneration("AAAAAA", true);
            while (true) {
                Socket s = ss.accept();    
                // With auto generation on, the password is a generated code, a '-' and the current
                // time in milliseconds; otherwise it is customPassword. The thread gets a null
                // handler, so its messages are dispatched only after a listener calls
                // setServerEvent.
                INSocketThread t = new INSocketThread(s, gen.getNewCode(), null,autoGeneratePasswordSocketThread ? genPass.getNewCode()+"-"+String.valueOf(System.currentTimeMillis()) : customPassword);
                semaphore.lock();
                try {
                    containerSocket.add(t);
                    System.out.println("CalratroServices: Actual Open Socket -> ".concat(String.valueOf(containerSocket.size())));
                } finally {
                    semaphore.unlock();
                }
                // Listeners run on the accept thread before t.start(), so a handler set here is in
                // place before the first read; a slow listener delays the next accept.
                evtList.forEach((evt) -> {
                    evt.onSocketInit(t);
                });
                t.start();
                // pulizia dei socket chiusi o scaduti
                findInSoket("");
            }
        } catch (IOException ex) {
            // Reached when binding fails or when close() interrupts accept; after that no new
            // connections are accepted.
            Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
