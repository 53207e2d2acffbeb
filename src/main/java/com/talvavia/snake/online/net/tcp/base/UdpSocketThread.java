/*
 * Exchanges game messages with host:port over UDP, using an unconnected DatagramSocket on a local
 * port chosen by the system. run creates the socket, retrying every 3 seconds if that fails, then
 * loops receiving datagrams into a reused packet. Each datagram is decoded by ProtoPacker and
 * dispatched to the PacketHandler method named after its class. A Wi-Fi multicast lock is acquired
 * around each receive and each send. There is no connection state, and receive errors are only
 * logged; disconnect clears isRunning and closes the socket, which ends the loop.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpSocketThread extends BaseSocketThread {
    private static String TAG;

    private String host;
    private int port;

    private Handler handler;
    DatagramSocket socket;

    int localPort;

    /**
     * Static, so it is shared by every instance, and each constructor replaces it with a new
     * executor.
     */
    private static ExecutorService writeExecutorService;
    protected PacketHandler mPacketHandler;
    private boolean isRunning = true;
    /**
     * Backs the reused receive packet. socketRead copies the received bytes out of it before the
     * next receive overwrites them.
     */
    byte[] buf = new byte[512];
    WifiManager.MulticastLock lock;
    DatagramPacket packet;// 用于接收数据的DatagramPacket包

    public UdpSocketThread(Context context, String host, int port) {
        TAG = getClass().getSimpleName();
        this.host = host;
        this.port = port;
        handler = new Handler(Looper.getMainLooper());
        writeExecutorService = Executors.newSingleThreadExecutor();
        mPacketHandler = new PacketHandler();

        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Each acquire in run and write is paired with a release in a finally block.
        lock = manager.createMulticastLock("talvavia udp");
        packet = new DatagramPacket(buf, buf.length);
    }


    @Override
    public void run() {
        try {
            // Creating the socket can fail only locally. reconnect retries every 3 seconds until
            // it succeeds or disconnect clears isRunning.
            connect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "连接出错 localPort:" + localPort);
            reconnect();
            if (!isRunning) {
                return;
            }
        }

        onConnected();

        // Read errors are logged and the loop goes on with no reconnect. After disconnect has
        // nulled the socket, the next receive attempt fails and the loop sees isRunning false and
        // exits.
        while (isRunning) {
            try {
                lock.acquire();
                socketRead();
                Log.d(TAG, "读取了一个包 localPort:" + localPort);
            } catch (Exception e) {
                Log.e(TAG, "读出错 localPort:" + localPort + "    " + e.toString());
            } finally {
                try {
                    lock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void connect() throws SocketException {
        // Binds to an ephemeral local port without a remote address; the destination is given on
        // each send instead.
        socket = new DatagramSocket();
        localPort = socket.getLocalPort();
        Log.i("999", "------->连接成功 localPort:" + localPort);
    }

    private void reconnect() {
        while (isRunning) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                Log.d(TAG, "开始重连 localPort:" + localPort);
                connect();
                Log.d(TAG, "重连成功 localPort:" + localPort);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void socketRead() throws IOException {
        socket.receive(packet);

        Log.i("999", "------>socketRead len=" + packet.getLength());

        // Copies only the received length, so a 30-byte datagram becomes a 30-byte array even
        // though buf is larger.
        byte[] buffer = new byte[packet.getLength()];
        System.arraycopy(buf, 0, buffer, 0, packet.getLength());
        onPacket(buffer);
    }

    private void socketWrite(final byte[] buffer) throws IOException {
        Log.d(TAG, "开始写数据 " + host + ":" + port);
        // 发送数据需要指定收件方的IP地址和端口号
        InetAddress inetAddress = InetAddress.getByName(host);
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, inetAddress, port);//地址和端口
        socket.send(packet);
        Log.d(TAG, "写数据成功 " + host + ":" + port + " len=" + buffer.length + " localPort=" + socket.getLocalPort());
    }

    @Override
    public void write(final byte[] buffer, final WriteCallback callback) {
        // Always queued, whatever the socket state. A send before connect or after disconnect
        // fails on the null socket and is reported through the failure callback.
        writeExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.acquire();
                    socketWrite(buffer);
                    invokeWriteCallback(callback, true);

                } catch (Exception e) {
                    Log.e(TAG, "写数据失败 " + host + ":" + port + "    " + e.toString());
                    invokeWriteCallback(callback, false);
                } finally {
                    try {
                        lock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public byte[] packet(GeneratedMessage msg) {
        return ProtoPacker.packUdp(msg);
    }

    @Override
    public GeneratedMessage parseMessage(byte[] buffer) {
        return ProtoPacker.unpackGame(buffer);
    }

    @Override
    public void disconnect() {
        // Cleared before the socket is closed so that run exits instead of looping on the
        // resulting receive error.
        isRunning = false;

        Log.i("999", "----->disconnect socket="+socket);
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void invokeWriteCallback(final WriteCallback callback, final boolean success) {
        if (callback != null) {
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

    /**
     * Dispatches the same way as the TCP reader. A missing PacketHandler method or an exception
     * inside it is logged only.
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

    private void onPacket(byte[] packet) {
        GeneratedMessage msg = parseMessage(packet);
        invokePacketHandlerMethod(msg);
    }


    public void onConnected() {
        // Posts connectCallback.onConnectSuccess to the main thread. For UDP this only means the
        // local socket now exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onConnectSuccess();
                }
            }
        });
    }
}
