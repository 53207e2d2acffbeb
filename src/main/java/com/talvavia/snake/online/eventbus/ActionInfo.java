/*
 * Holds one turn of per-player action and speed values plus revive indices. parseActionInfo
 * decodes them from a bit-packed frame. action2String turns them into the text form in saveString,
 * and initFromString reads that text back. recycle clears the values so the object can be reused.
 */
package com.talvavia.snake.online.eventbus;

import android.text.TextUtils;

import java.util.ArrayList;

public class ActionInfo {

    /**
     * Starts with 20 slots; parseActionInfo only ever grows these, while initFromString replaces
     * them with arrays of exactly the parsed length.
     */
    public int[] actionArray = new int[20];
    public int[] speedArray = new int[20];

    public ArrayList<JoinInfo> joinArray;

    public int[] reviveIndexArray;

    public int turnNum;

    public String saveString;

    public String command = "";

    /**
     * Zeroes the arrays in place, keeping their length, and leaves joinArray and command as they
     * are.
     */
    public void recycle(){
        int length = actionArray.length;
        for (int i = 0; i < length; i++) {
            actionArray[i] = 0;
            speedArray[i] = 0;
        }
        reviveIndexArray = null;
        turnNum = 0;
        saveString = null;
    }


    /**
     * Builds turn, 't', the actions joined by commas, 'a', the speeds, 's', and then the revive
     * indices and 'r' only when present; for example, turn 3, actions [1,2], speeds [0,1] and
     * revive [4] give "3t1,2a0,1s4r".
     */
    public void action2String(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(turnNum + "t");

        int length = actionArray.length;
        for (int i = 0; i < length; i++) {
            int a = actionArray[i];
            stringBuilder.append((i < length - 1) ? (a + ",") : ("" + a));
        }
        stringBuilder.append("a");

        length = speedArray.length;
        for (int i = 0; i < length; i++) {
            int s = speedArray[i];
            stringBuilder.append((i < length - 1) ? (s + ",") : ("" + s));
        }
        stringBuilder.append("s");

        if(reviveIndexArray != null){
            length = reviveIndexArray.length;
            for (int i = 0; i < length; i++) {
                int r = reviveIndexArray[i];
                stringBuilder.append((i < length - 1)?(r+","):(""+r));
            }
            stringBuilder.append("r");
        }

        saveString = stringBuilder.toString();
    }

    public void initFromString(){
        if (TextUtils.isEmpty(saveString)) {
            // -1 marks that nothing was saved; the arrays keep their earlier contents.
            turnNum = -1;
            return;
        }
        try {
            // 先找到标记t \ a \ s \ r 即turn actionArray speedArray revive
            int indext = saveString.indexOf("t");
            // The values hold only digits, commas and minus signs, so the first hit of each letter
            // is its marker; for "3t1,2a0,1s4r" the indices are 1, 5, 9 and 11.
            int indexa = saveString.indexOf("a");
            int indexs = saveString.indexOf("s");
            int indexr = saveString.indexOf("r");

            // 第一个是回合数
            String numString = saveString.substring(0, indext);
            turnNum = Integer.valueOf(numString);

            // actionArray
            String[] actionStr = saveString.substring(indext + 1, indexa).split(",");
            actionArray = new int[actionStr.length];
            for (int i = 0; i < actionStr.length; i++) {
                actionArray[i] = Integer.valueOf(actionStr[i]);
            }

            // speedArray
            String[] speedStr = saveString.substring(indexa + 1, indexs).split(",");
            speedArray = new int[speedStr.length];
            for (int i = 0; i < speedStr.length; i++) {
                speedArray[i] = Integer.valueOf(speedStr[i]);
            }

            // reviveArray
            if (indexr > 0) {
                // Revive indices lie between 's' and 'r'; with no 'r', reviveIndexArray keeps its
                // earlier value.
                String[] reviveStr = saveString.substring(indexs + 1, indexr).split(",");
                reviveIndexArray = new int[reviveStr.length];
                for (int i = 0; i < reviveStr.length; i++) {
                    reviveIndexArray[i] = Integer.valueOf(reviveStr[i]);
                }
            }
        }catch (Exception e){
            // If a field fails to parse, the fields decoded before it keep their new values.
            e.printStackTrace();
        }
    }


    /**
     * Reads 14 bits of turn number and then 10 bits per entry, a 9-bit action followed by a 1-bit
     * speed, from the most significant bit down; data needs at least two bytes.
     */
    public void parseActionInfo(byte[] data) {
        int b0 = (int) data[0] & 0xFF;
        int b1 = (int) data[1] & 0xFF;
        // For example, bytes 0x01 and 0x40 give 1 << 6 | 16 = 80.
        turnNum = (b0 << 6 | getUpN(b1, 6));

        //动态更换数组大小
        int len = data.length;
        // This is how many entries fit after the 14-bit header; for example, 5 bytes give (40 -
        // 14) / 10 = 2.
        int size = (len * 8 - 2 - 12) / 10;
        if (size > actionArray.length) {
            actionArray = new int[size];
            speedArray = new int[size];
        }

        int count = 0;
        int indexB = 1;
        int lastB = b1;

        // startIndex counts the unread low bits left in lastB; it starts at 2 and cycles through
        // 2, 8, 6, 4, 2.
        int startIndex = 2;
        for (int i = startIndex; i < len; i++) {
            // 上一个字节用完了
            if (startIndex == 8 && i == indexB + 1) {
                // When the previous entry used up a byte exactly, the next byte is loaded whole
                // and gives no entry of its own.
                lastB = (int) data[i] & 0xFF;
                continue;
            }
            int b = (int) data[i] & 0xFF;
            int nextIndex = 9 - startIndex;

            // The action takes the startIndex low bits of lastB and the top 9 - startIndex bits of
            // b, which is always 9 bits; the speed is the bit just below them in b.
            int action = getDegree(lastB, b, startIndex, nextIndex);
            int speed = getPosition(b, 8 - nextIndex);

            actionArray[count] = action;
            speedArray[count] = speed;

            count++;
            // Zero bits left in b is written as 8, which makes the next pass load a fresh byte.
            startIndex = (8 - nextIndex - 1);
            startIndex = startIndex > 0 ? startIndex : 8;

            lastB = b;
            indexB = i;
        }
    }


    private static int getDegree(int left, int right, int leftIndex, int rightIndex){
        return (getLowerN(left,leftIndex) << rightIndex | getUpN(right, rightIndex));
    }

    /**
     * Keeps the low n bits, using 127 >> (7 - n) as the mask; for example, n = 2 gives mask 3, and
     * n of 8 returns num unchanged.
     */
    private static int getLowerN(int num, int n) {
        if (n < 8) {
            int rem = 8 - n;
            int base = 127;
            base = base >> (rem - 1);
            num = (num & base);
        }
        return num;
    }


    private static int getUpN(int num,int n){
        return num >> (8-n);
    }

    /**
     * Returns bit p - 1 counted from the least significant, so p = 1 is the lowest bit.
     */
    private static int getPosition(int value, int p) {
        return (value >> (p - 1) & 1);
    }


    public static class JoinInfo{

        public int num;
        public String uid = "";
        public int skin_id;

    }

}
