/*
 * Decodes a bit-packed push frame. A 14-bit code comes from the first two bytes, followed by
 * 10-bit parameters, each a 9-bit value plus one flag bit, read across byte boundaries into values
 * and flags. parseFrame leaves ids, command and items untouched.
 */
package com.talvavia.snake.online.data;

import java.util.ArrayList;

public class PushEvent {
    public int code;    // 推送码
    // 格式化后的参数
    public int[] values = new int[20];
    public int[] flags = new int[20];
    public int[] ids;
    public String command = "";

    public ArrayList<PushEventItem> items;

    // 10bit参数解析
    public void parseFrame(byte[] data) {
        // The code is byte 0 followed by the top 6 bits of byte 1: for bytes 0x01 and 0x80 it is
        // 64 | 32 = 96.
        int b1 = data[0] & 0xff;
        int b2 = data[1] & 0xff;

        // 第一个字节与第二个字节的高6位组成推送码
        code = (b1 << 6) | shiftRight(b2, 6);

        // Parameter capacity is (bits - 14) / 10, so a 5-byte frame gives (40 - 14) / 10 = 2. The
        // arrays grow only when this exceeds their size, and never shrink.
        int length = data.length;

        // 根据包长计算参数个数
        int paramCount = (length * 8 - 14) / 10;
        // 参数数组不够大时重新创建
        if (paramCount > values.length) {
            values = new int[paramCount];
            flags = new int[paramCount];
        }

        // 已解析的参数个数
        int count = 0;
        // 初始化游标
        int k = 2;
        // 初始化前一个byte的游标
        int k1 = 1;

        for (int i = 2; i < length; i++) {
            int current = data[i] & 0xff;

            // k counts the unread low bits of the previous byte. When a parameter ended exactly on
            // a byte edge, k is 8, and the next byte is wholly the top 8 bits of the next value,
            // so it is only kept in b2.
            if (k == 8 && i == k1 + 1) {
                // 游标为8且紧接上一个参数的字节时跳过
            } else {
                int fromBit = k;
                int toBit = 9;

                // A value takes k low bits of b2 and 9 - k high bits of current: with k = 6, 6 + 3
                // = 9 bits, and the flag is the bit just below those 3.
                int bits = toBit - fromBit;
                // b2为前一个字节，current为当前字节
                // 获得前一个字节的低k位
                int b1st = mask(b2, fromBit);
                // 获得当前字节的高9-k位
                int b2nd = shiftRight(current, bits);

                // 将上面的两部分组合起来
                int v = (b1st << bits) | b2nd;

                // 获得参数对应的标志位
                int flag = bitAt(current, 8 - bits);

                // 保存参数
                values[count] = v;
                flags[count] = flag;
                count++;

                // 更新游标
                k = 8 - bits - 1;
                // k cycles 2, 8, 6, 4, 2, so every 5 bytes hold 4 parameters.
                if (k <= 0) {
                    k = 8;
                }
                k1 = i;
            }

            // b2 advances on every byte, skipped or not, because the next parameter reads its
            // leftover bits.
            b2 = current;

        }
    }


    // 保留右边n个[0,n-1]
    private static int mask(int v, int n) {
        // For n below 8 this keeps n low bits, e.g. n = 6 gives 0x7f >> 1 = 0x3f; n = 8 keeps the
        // whole byte.
        return (n < 8) ? v & (0x7f >> (8 - n - 1)) : v;
    }

    // 取高n位
    private static int shiftRight(int v, int n) {
        return v >> (8 - n);
    }


    // 右移n-1位后取最低位
    private static int bitAt(int v, int n) {
        return ((v >> (n - 1)) & 0x01);
    }


    /////////////////////////////////////

    public static class PushEventItem {
        public int num;
        public String uid = "";
        public int skinId;
    }
}
