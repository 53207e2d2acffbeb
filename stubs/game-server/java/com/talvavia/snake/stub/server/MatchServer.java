/*
 * Stand-in for the game's match server (TCP), written for tests and local runs. It listens on
 * 127.0.0.1 only.
 */
package com.talvavia.snake.stub.server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frames are an int32 little-endian length L, then L bytes: an int16 little-endian route id and
 * the protobuf body (route ids as in the client's DictionaryConfig). Answers rq_bindMatch
 * and rq_heartbeat, and pushes pu_apiCommand to bound users.
 */
public class MatchServer {
    static final int RQ_BIND = 1, RS_BIND = 2, RQ_HEARTBEAT = 3, RS_HEARTBEAT = 4;
    static final int PU_API_COMMAND = 33, MAX_FRAME = 1 << 20;

    private final GameState state;
    private final Map<String, Conn> bound = new ConcurrentHashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private ExecutorService pool;

    /** One client connection; writes are serialised per connection. */
    class Conn {
        final Socket socket;
        volatile String uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int route, MessageLite msg) {
            byte[] body = msg.toByteArray();
            ByteBuffer b = ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(2 + body.length).putShort((short) route).put(body);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(b.array());
                out.flush();
            } catch (IOException e) {
                close(this);
            }
        }
    }

    MatchServer(GameState state) {
        this.state = state;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-match");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket ss = serverSocket;
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Conn c = new Conn(ss.accept());
                    conns.add(c);
                    pool.execute(() -> serve(c));
                } catch (IOException e) {
                    // closed by stop(), or a failed accept: the loop condition decides
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Conn c : conns) {
            close(c);
        }
        if (pool != null) pool.shutdownNow();
    }

    /** True while a connection is bound to uid. */
    public boolean isOnline(String uid) {
        return uid != null && bound.containsKey(uid);
    }

    /** Pushes pu_apiCommand (1 friends changed, 2 friend requests changed); false if uid is not bound. */
    public boolean pushApiCommand(String uid, int command) {
        return push(uid, PU_API_COMMAND, GamePackets.pu_apiCommand.newBuilder().setCommand(command).build());
    }

    private boolean push(String uid, int route, MessageLite msg) {
        Conn c = uid == null ? null : bound.get(uid);
        ExecutorService p = pool;
        if (c == null || p == null || p.isShutdown()) return false;
        p.execute(() -> c.send(route, msg));
        return true;
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[4];
            while (true) {
                in.readFully(head);
                int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (length < 2 || length > MAX_FRAME) throw new IOException("bad frame length " + length);
                byte[] frame = new byte[length];
                in.readFully(frame);
                int route = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getShort();
                byte[] body = new byte[length - 2];
                System.arraycopy(frame, 2, body, 0, body.length);
                handle(c, route, body);
            }
        } catch (IOException e) {
            // the client went away or sent a broken frame
        } finally {
            close(c);
        }
    }

    private void handle(Conn c, int route, byte[] body) throws InvalidProtocolBufferException {
        if (route == RQ_BIND) {
            GamePackets.rq_bindMatch rq = GamePackets.rq_bindMatch.parseFrom(body);
            boolean ok = state.checkSession(rq.getUid(), rq.getSid());
            if (ok) {
                if (c.uid != null) bound.remove(c.uid, c);
                c.uid = rq.getUid();
                bound.put(c.uid, c);
            }
            c.send(RS_BIND, GamePackets.rs_bindMatch.newBuilder().setCode(ok ? 200 : 401)
                    .setDesc(ok ? "OK" : "invalid session").setState(ok ? 2 : 1).build());
        } else if (route == RQ_HEARTBEAT) {
            c.send(RS_HEARTBEAT, GamePackets.rs_heartbeat.newBuilder().setCode(200).setDesc("OK").build());
        }
        // other routes (friends' online state, groups, matching, relay) are not used by the program: no answer
    }

    private void close(Conn c) {
        conns.remove(c);
        if (c.uid != null) bound.remove(c.uid, c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
