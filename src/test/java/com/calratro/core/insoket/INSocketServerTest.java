package com.calratro.core.insoket;

import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;
import com.calratro.util.code.INCodeGeneration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class INSocketServerTest {

    static INSocketServer server;
    static int port;
    static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    final INSocketUtility utility = new INSocketUtility();
    final AesCrypto aes = new AesCrypto();

    @BeforeAll
    static void start() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new INSocketServer(port, t -> t.setServerEvent(new INSocketThreadEvent() {
            @Override
            public void onSocketFree(Socket socket, String data, INSocketThread t) {
                events.add("free " + data);
            }

            @Override
            public void onClientCall(String data, INSocketThread t) {
                if (data.equals("FILE")) {
                    t.reciveFile();
                    events.add("file");
                } else {
                    t.executeCommand(() -> "answer " + data);
                }
            }
        }), "segreta", false);
        server.start();
    }

    @AfterAll
    static void stop() {
        server.close();
        new File("tempFile").delete();
    }

    Socket connect() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException ex) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("server not listening");
    }

    @Test
    void clientSessionFromGreetingToClose() throws Exception {
        aes.setKeyPassword(cpString.setAndChangeToBitString("segreta", 32));
        try (Socket client = connect()) {
            client.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            String greeting = utility.readINUTF(in);
            assertTrue(greeting.startsWith("CONNECTION_OK:"), greeting);
            String name = greeting.substring("CONNECTION_OK:".length());
            assertNotNull(server.findInSoket(name.toLowerCase()));

            utility.writeINUTF("SET_IDENTIFIER:client-7", out);
            assertEquals("COMMAND_ERROR", utility.readINUTF(in));
            assertNull(server.findInSoketFromRemoteID("client-7"));
            utility.writeINUTF(aes.encryptToHexString("SET_IDENTIFIER:client-7"), out);
            utility.writeINUTF(aes.encryptToHexString("stato è ok?"), out);
            assertEquals("answer stato è ok?", aes.decryptFromHexString(utility.readINUTF(in)));
            assertSame(server.findInSoket(name), server.findInSoketFromRemoteID("client-7"));

            utility.writeINUTF(aes.encryptToHexString("SOCKET_FREE:pronto"), out);
            assertEquals("free SOCKET_FREE:pronto", events.poll(5, TimeUnit.SECONDS));

            utility.writeINUTF("not hex", out);
            assertEquals("COMMAND_ERROR", utility.readINUTF(in));
            AesCrypto other = new AesCrypto();
            other.setKeyPassword(cpString.setAndChangeToBitString("altra", 32));
            utility.writeINUTF(other.encryptToHexString("ciao"), out);
            assertEquals("COMMAND_ERROR", utility.readINUTF(in));

            utility.writeINUTF(aes.encryptToHexString("CLOSE"), out);
            assertThrows(IOException.class, () -> utility.readINUTF(in));
            assertNull(server.findInSoket(name));
            assertNull(server.findInSoketFromRemoteID("client-7"));
        }
    }

    @Test
    void reciveFileStoresWhatTheClientSends() throws Exception {
        aes.setKeyPassword(cpString.setAndChangeToBitString("segreta", 32));
        byte[] content = "contenuto del file\nriga 2".getBytes("UTF-8");
        try (Socket client = connect()) {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            utility.readINUTF(new DataInputStream(client.getInputStream()));
            utility.writeINUTF(aes.encryptToHexString("FILE"), out);
            out.write(content);
            client.shutdownOutput();
            assertEquals("file", events.poll(5, TimeUnit.SECONDS));
        }
        assertArrayEquals(content, Files.readAllBytes(new File("tempFile").toPath()));
    }

    @Test
    void codesAndMessages() throws Exception {
        INCodeGeneration names = new INCodeGeneration("AAAAAY", false);
        assertEquals("AAAAAZ", names.getNewCode());
        assertEquals("AAAABA", names.getNewCode());
        assertTrue(new INCodeGeneration("AAAAAA", true).getNewCode().matches("[A-Z]{6}"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        utility.writeINUTF("àèìòù €", new DataOutputStream(bytes));
        utility.writeINUTF("", new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("àèìòù €", utility.readINUTF(in));
        assertEquals("", utility.readINUTF(in));
        assertThrows(IOException.class, () -> utility.readINUTF(in));
    }
}
