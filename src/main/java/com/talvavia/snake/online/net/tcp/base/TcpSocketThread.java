/*
 * Keeps one TCP connection to host:port alive on its own thread. run connects, then loops reading
 * length-prefixed frames, decodes each through ProtoPacker and dispatches it to the PacketHandler
 * method named after the message class. Any connect or read failure while running leads to a retry
 * every 3 seconds. Writes go through a single-thread executor, and connect and write callbacks are
 * posted to the main looper. disconnect clears isRunning and closes the socket, which makes the
 * blocked read throw so that the loop ends instead of reconnecting.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpSocketThread extends BaseSocketThread {
    private static String TAG;
    private static int CONNECT_TIME_OUT = 5000;
    private static final int SOCKET_CONNECTING = 1;
    private static final int SOCKET_CONNECTED = 2;

    private String host;
    private int port;

    private Handler handler;
    private Socket socket;
    private DataOutputStream out;
    private DataInputStream in;

    private ExecutorService writeExecutorService;
    private PacketHandler mPacketHandler;

    /**
     * Read by write() on caller threads, which rejects sends unless this is SOCKET_CONNECTED; run
     * sets it back to SOCKET_CONNECTING around every reconnect.
     */
    private int socketStatus = SOCKET_CONNECTING;
    private boolean isRunning = true;

    public TcpSocketThread(String host, int port) {
        TAG = getClass().getSimpleName();
        this.host = host;
        this.port = port;
        handler = new Handler(Looper.getMainLooper());
        writeExecutorService = Executors.newSingleThreadExecutor();
        mPacketHandler = new PacketHandler();
    }


    @Override
    public void run() {
        try {
            // If the first connect fails, socketReconnect returns only after a success or after
            // disconnect has cleared isRunning; the isRunning check tells these two cases apart.
            socketConnect();
            socketStatus = SOCKET_CONNECTED;
        } catch (Exception e) {
            Log.e(TAG, "开始连接出错 " + host + ":" + port + "   " + e.toString());
            onConnecting();

            socketStatus = SOCKET_CONNECTING;
            socketReconnect();
            if (!isRunning) {
                return;
            }
            socketStatus = SOCKET_CONNECTED;
        }

        onConnected(false);

        // Any exception from a read counts as a lost connection and is followed by a reconnect and
        // onConnected(true). Once disconnect has cleared isRunning, the exception from the closed
        // socket is ignored and the loop exits.
        while (isRunning) {
            try {
                socketRead();
                Log.d(TAG, "读取了一个包 " + host + ":" + port);
            } catch (Exception e) {
                if (isRunning) {
                    onDisconnected();
                    onConnecting();

                    socketStatus = SOCKET_CONNECTING;
                    socketReconnect();
                    if (!isRunning) {
                        break;
                    }
                    socketStatus = SOCKET_CONNECTED;

                    onConnected(true);
                }
            }
        }
    }

    private void socketConnect() throws IOException {
        Log.d(TAG, "开始连接 " + host + ":" + port);
        socket = new Socket();
        SocketAddress socketAddress = new InetSocketAddress(host, port);
        // Times out after CONNECT_TIME_OUT, which is 5000 ms.
        socket.connect(socketAddress, CONNECT_TIME_OUT);

        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
        Log.d(TAG, "连接成功 " + host + ":" + port);
    }

    private void socketReconnect() {
        boolean success = false;
        // Retries every 3 seconds without limit. Connect failures are silently swallowed, and the
        // loop stops only on success or when isRunning is cleared.
        while (!success && isRunning) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                Log.d(TAG, "开始重连 " + host + ":" + port);
                // Closes any previous socket and nulls the streams before opening a new one.
                socketDisconnect();
                socketConnect();
                Log.d(TAG, "重连成功 " + host + ":" + port);
                success = true;
            } catch (Exception e) {

            }
        }
    }

    private void socketRead() throws IOException {
        byte[] bytesLength = new byte[4];
        in.readFully(bytesLength);
        ByteBuffer bbLength = ByteBuffer.wrap(bytesLength).order(ByteOrder.LITTLE_ENDIAN);
        // The header is a little-endian int that covers the id and the body, for example 12 for a
        // 10-byte body. A negative value throws, which run handles like a dropped connection.
        int length = bbLength.getInt();
        if (length < 0) {
            throw new IOException("invalid packet length: " + length);
        }

        try {
            byte[] buffer = readPacketBody(length);
            onPacket(buffer);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private byte[] readPacketBody(int length) throws IOException {
        byte[] chunk = new byte[8192];
        // Reads in chunks of at most 8192 bytes, so memory grows with the bytes actually received
        // rather than with the declared length. A length of 20000 needs at least three reads:
        // 8192, 8192 and 3616.
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, chunk.length));
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            // A stream that ends in the middle of a body becomes an EOFException, so run
            // reconnects.
            if (n < 0) {
                throw new EOFException();
            }
            body.write(chunk, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }

    private void socketWrite(final byte[] buffer) throws IOException {
        Log.d(TAG, "开始写数据 " + host + ":" + port);
        // out is null after socketDisconnect, for example while a reconnect is in progress.
        if (out == null) {
            throw new IOException(("out is null"));
        }
        out.write(buffer);
        out.flush();

        Log.d(TAG, "写数据成功 " + host + ":" + port);
    }

    private void socketDisconnect() throws IOException {
        Log.d(TAG, "开始断开连接 " + host + ":" + port);

        if (socket != null) {
            socket.close();
        }

        // Nulling the streams makes a later socketWrite fail with "out is null" rather than write
        // to a closed socket.
        out = null;
        in = null;
        socket = null;
        Log.d(TAG, "断开连接成功 " + host + ":" + port);
    }

    private void invokeWriteCallback(final WriteCallback callback, final boolean success) {
        if (callback != null) {
            // Posts to the main looper, so callbacks from queued writes always run on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onWriteSuccess();
                    } else {
                        callback.onWriteFailed();
                    }
                }
            });
        }
    }

    private void onPacket(byte[] packet) {
        GeneratedMessage msg = parseMessage(packet);
        invokePacketHandlerMethod(msg);
    }

    /**
     * Looks up a public PacketHandler method named after the message's simple class name and
     * taking a GeneratedMessage. A missing method or an exception inside the handler is logged,
     * and the read loop continues.
     */
    private void invokePacketHandlerMethod(GeneratedMessage msg) {
        String methodName = msg.getClass().getSimpleName();
        try {
            Log.d(TAG, "PacketHandler." + methodName + "被调用");
            Class handlerClass = PacketHandler.class;
            Method m = handlerClass.getMethod(methodName, GeneratedMessage.class);
            m.invoke(mPacketHandler, msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "PacketHandler." + methodName + "出现异常：" + e.getMessage());
        }
    }

    /**
     * Posts connectCallback.onConnectSuccess to the main thread for both the first connection and
     * each reconnection.
     */
    public void onConnected(boolean reconnect) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onConnectSuccess();
                }
            }
        });
    }

    public void onDisconnected() {

    }

    public void onConnecting() {

    }

    @Override
    public void write(final byte[] buffer, final WriteCallback callback) {
        // When not connected, the failure callback runs right away on the caller's thread and is
        // not posted. Otherwise the write is queued on the single-thread executor, so buffers go
        // out in submission order.
        if (socketStatus != SOCKET_CONNECTED) {
            if (callback != null) {
                callback.onWriteFailed();
            }
        } else {
            writeExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        socketWrite(buffer);
                        invokeWriteCallback(callback, true);
                    } catch (Exception e) {
                        Log.e(TAG, "写数据失败 " + host + ":" + port + "    " + e.toString());
                        invokeWriteCallback(callback, false);
                    }
                }
            });
        }
    }

    @Override
    public byte[] packet(GeneratedMessage msg) {
        return ProtoPacker.packTcp(msg);
    }

    @Override
    public GeneratedMessage parseMessage(byte[] buffer) {
        return ProtoPacker.unpackGame(buffer);
    }

    @Override
    public void disconnect() {
        // isRunning is cleared before the socket is closed, so the read error that the close
        // causes in run ends the loop instead of starting a reconnect.
        isRunning = false;
        try {
            socketDisconnect();
        } catch (IOException e) {
            Log.e(TAG, "断开连接失败  " + host + ":" + port + "    " + e.toString());
        }
    }
}
