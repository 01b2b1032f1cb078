/*
 * Stand-in for the call server. One TCP connection per user, UTF-8 lines: "LOGIN <user>" names
 * the connection; any other line "<COMMAND> <to> [rest]" is forwarded to <to> with <to> replaced
 * by the sender's id, and a sender whose <to> is not logged in gets "END <to>" back.
 * Run it with: java stubs/com/milatro/stubs/server/CallServer.java <port>
 */
package com.milatro.stubs.server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallServer implements Closeable {

    private final ServerSocket serverSocket;
    private final Map<String, Connection> users = new ConcurrentHashMap<>();

    public CallServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public CallServer start() {
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Connection connection = new Connection(serverSocket.accept());
                    Thread reader = new Thread(connection::read, "call-server-connection");
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException closed) {
                // The server socket was closed.
            }
        }, "call-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Connection connection : users.values()) {
            connection.socket.close();
        }
    }

    private final class Connection {
        private final Socket socket;
        private final Writer out;
        private String user;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] parts = line.split(" ", 3);
                    if (parts.length < 2) {
                        continue;
                    }
                    if (parts[0].equals("LOGIN")) {
                        user = parts[1];
                        users.put(user, this);
                        continue;
                    }
                    Connection to = users.get(parts[1]);
                    if (to == null) {
                        send("END " + parts[1]);
                    } else {
                        to.send(parts[0] + " " + user + (parts.length > 2 ? " " + parts[2] : ""));
                    }
                }
            } catch (IOException lost) {
                // The user is gone.
            } finally {
                if (user != null) {
                    users.remove(user, this);
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // Already closed.
                }
            }
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException lost) {
                // Its own reader ends the connection.
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        CallServer server = new CallServer(Integer.parseInt(args[0])).start();
        System.out.println("Call server listening on port " + server.getPort());
        Thread.currentThread().join();
    }
}
