/*
 * Converts protobuf messages to and from the game's binary frames. Each frame starts with a 2-byte
 * little-endian message id, which DictionaryConfig maps to and from the message's simple class
 * name, followed by the serialized body. TCP frames also carry a 4-byte length before the id; UDP
 * frames do not, because each datagram already marks where a frame ends. unpackGame expects the id
 * as the first bytes, so any length prefix must be stripped before it is called.
 */
package com.talvavia.snake.online.net.tcp.base;

import com.google.protobuf.GeneratedMessage;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtoPacker {

    public static byte[] packTcp(GeneratedMessage msg) {
        byte[] body = msg.toByteArray();
        // 真实长度 =  协议号2+包体
        int contentLength = body.length + 2;
        // The 4-byte length counts the id plus the body, not itself: a 10-byte body gives
        // contentLength 12 and a 16-byte array.
        ByteBuffer b = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE + contentLength).order(
                ByteOrder.LITTLE_ENDIAN);
        b.putInt(contentLength);
        // 协议号
        b.putShort((short) DictionaryConfig.ROUT_DIC_NAME_ID.get(msg.getClass().getSimpleName()).intValue());
        b.put(body);
        return b.array();
    }


    public static byte[] packUdp(GeneratedMessage msg) {
        byte[] body = msg.toByteArray();
        int contentLength = body.length + 2;
        // Unlike packTcp, no length prefix, so a 10-byte body yields a 12-byte datagram.
        ByteBuffer b = ByteBuffer.allocate(contentLength ).order(
                ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) DictionaryConfig.ROUT_DIC_NAME_ID.get(msg.getClass().getSimpleName()).intValue());
        b.put(body);
        return b.array();
    }

    /**
     * Returns null if any step fails, such as an id missing from the dictionary, a class that
     * cannot be loaded or a body that does not parse; the exception is only printed.
     */
    public static GeneratedMessage unpackGame(byte[] data) {
        short key = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
        GeneratedMessage msg = null;
        try {
            String msgName = DictionaryConfig.ROUT_DIC_ID_NAME.get(key);
            String messageClassPath = DictionaryConfig.getClassPref(key, msgName) + msgName;
            Class<?> messageClass = Class.forName(messageClassPath);
            // Calls the generated class's static parseFrom(byte[]) by reflection, so any message
            // type listed in the dictionary can be decoded without a switch statement.
            Method parseMethod = messageClass.getMethod("parseFrom", byte[].class);
            byte[] messageData = new byte[data.length - 2];
            System.arraycopy(data, 2, messageData, 0, messageData.length);
            msg = (GeneratedMessage) parseMethod.invoke(null, messageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}
