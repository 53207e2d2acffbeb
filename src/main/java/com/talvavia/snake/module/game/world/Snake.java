/*
 * Maintains a snake's body as a list of points with the head at index 0, where every segmentStep
 * entries form one drawn segment. Movement recycles points: it inserts the spare objects at the
 * front and takes the removed tail entries as the next spares, so the list length stays fixed.
 * Growing and shrinking also adjust a parallel list of per-segment color values, then recompute
 * speed from the owning actor's score. For the player, they also update the shared zoom.
 * fillVertices and forEachSegment read every fifth point to feed rendering and the item grid.
 */
package com.talvavia.snake.module.game.world;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.game.entity.SkinInfo;
import com.talvavia.snake.module.game.util.AngleUtil;

import java.security.MessageDigest;
import java.util.ArrayList;

public class Snake {
    public ArrayList<BodySegment> body;
    public ArrayList<Integer> colorIndexes;
    public ArrayList<BodySegment> pendingBody;
    public float spawnX;
    public float spawnY;
    public float speed;
    public int colorCount;
    /**
     * Spare point objects reused by move so that a step allocates no new points.
     */
    private BodySegment tmpHead;
    private BodySegment tmpTail;
    private SnakeActor game;
    private char[] hexDigits;
    private char[] keyDigits;
    private static final float initialSpeed = AngleUtil.pixelsToGl(GameConfig.minRadius);
    private static final float maxSpeed = AngleUtil.pixelsToGl(GameConfig.maxRadius);
    /**
     * Speed rises from initialSpeed to maxSpeed over 5200 score points, since the step is the GL
     * width of the radius range divided by 5200.
     */
    private static final float speedStep = AngleUtil.pixelsToGl(GameConfig.maxRadius - GameConfig.minRadius) / 5200.0F;
    private char[] keyLetters = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    public int colorCursor;

    public Snake(SnakeActor game) {
        this.body = new ArrayList<>();
        this.colorIndexes = new ArrayList<>();
        this.pendingBody = new ArrayList<>();
        this.tmpHead = new BodySegment();
        this.tmpTail = new BodySegment();
        this.speed = Snake.initialSpeed;
        this.spawnX = 0.0f;
        this.spawnY = 0.0f;
        this.colorCursor = 0;
        this.colorCount = 1;
        this.hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        this.keyDigits = new char[]{'5', '1', '2', '3', '4', '6', '7', '8', '9', '0'};
        this.bind(game);
    }

    public void setBody(ArrayList<BodySegment> list) {
        this.body.clear();
        this.body.addAll(list);
    }

    private void bind(SnakeActor game) {
        this.game = game;
        this.tmpHead.owner = this.game;
        this.tmpTail.owner = this.game;
        this.colorCount = game.skinData.bodyCount;
    }

    public BodySegment getHead() {
        return this.body.get(0);
    }

    public BodySegment getTail() {
        // The tail is the first entry of the last group of segmentStep points; with 60 entries
        // this is index 55.
        int last = this.body.size() - GameConfig.segmentStep;
        return this.body.get(last);
    }

    public float getHeadAngle() {
        BodySegment head = this.body.get(0);
        // The direction runs from the point one segment behind up to the head.
        BodySegment next = this.body.get(GameConfig.segmentStep);
        float dx = head.posX - next.posX;
        float dy = head.posY - next.posY;
        return AngleUtil.polarAngle(dx, dy);
    }

    /**
     * Shifts the head by the offset (centerX, centerY) once when n is 1, or twice when n is 2, and
     * uses head as the angle for the new points' corners; any other n leaves the body as it is.
     */
    public void move(float centerX, float centerY, int n, float head) {
        BodySegment originHead = this.body.get(0);
        if (originHead != null) {
            int last;
            float sx = originHead.posX;
            float sy = originHead.posY;
            if (n == 1) {
                this.tmpHead.posX = sx + centerX;
                this.tmpHead.posY = sy + centerY;
                this.body.add(0, this.tmpHead);
                this.tmpHead.setCorners(this.speed, this.tmpHead.posX, this.tmpHead.posY, head);
                // The last entry becomes the new spare before it is removed, so the body size is
                // unchanged.
                last = this.body.size() - 1;
                this.tmpHead = this.body.get(last);
                this.body.remove(last);
            } else if (n == 2) {
                this.tmpHead.posX = 2.0f * centerX + sx;
                this.tmpHead.posY = 2.0f * centerY + sy;
                this.tmpHead.setCorners(this.speed, this.tmpHead.posX, this.tmpHead.posY, head);
                // The intermediate point sits one offset from the old head and the new head two
                // offsets; inserting the tail point first leaves the head at index 0.
                this.tmpTail.posX = sx + centerX;
                this.tmpTail.posY = sy + centerY;
                this.tmpTail.setCorners(this.speed, this.tmpTail.posX, this.tmpTail.posY, head);
                this.body.add(0, this.tmpTail);
                this.body.add(0, this.tmpHead);
                // Two removals from the end refill both spare fields.
                last = this.body.size() - 1;
                this.tmpHead = this.body.get(last);
                this.body.remove(last);
                int last2 = this.body.size() - 1;
                this.tmpTail = this.body.get(last2);
                this.body.remove(last2);
            }

        }
    }

    public int getLength() {
        return this.body.size() / GameConfig.segmentStep;
    }

    /**
     * With segmentStep and getCellRows both at 5, a 60-entry body scores 12, the same as
     * getLength.
     */
    public int getScore() {
        int len = this.body.size();
        return len / GameConfig.getCellRows();
    }

    public void grow() {
        // Needs at least two points; the new points continue the line from the second-last point
        // through the last one.
        BodySegment secondLast = this.body.get(this.body.size() - 2);
        BodySegment last_2 = this.body.get(this.body.size() - 1);
        float sx = secondLast.posX;
        float sy = secondLast.posY;
        float ex = last_2.posX;
        float ey = last_2.posY;
        float cx = ex - sx;
        float cy = ey - sy;

        BodySegment s;
        for (int i = 0; i < GameConfig.segmentStep; ++i) {
            s = new BodySegment();
            // Example: second-last at (0,0) and last at (1,0) give new points at (1,0), (2,0),
            // (3,0), (4,0) and (5,0), so the first copies the old last position.
            s.posX = (float) i * cx + ex;
            s.posY = (float) i * cy + ey;
            s.setCorners(this.speed, s.posX, s.posY, secondLast.angle);
            s.owner = this.game;
            this.body.add(s);
        }

        // One new segment gets one new color entry, keeping colorIndexes in step with getLength.
        this.addColor();
        this.updateSpeed();
    }

    public void addColor() {
        // Values come from SkinInfo.DEFAULT_LENGTHS in turn; with colorCount 3 the cursor runs 0,
        // 1, 2, 0.
        this.colorIndexes.add(SkinInfo.DEFAULT_LENGTHS[this.colorCursor]);
        this.advanceColorCursor();
    }

    private void advanceColorCursor() {
        ++this.colorCursor;
        if (this.colorCursor >= this.colorCount) {
            this.colorCursor = 0;
        }

    }

    public void clearColors() {
        this.colorIndexes.clear();
        this.colorCursor = 0;
    }

    /**
     * Rebuilds one color entry per segment starting again from cursor 0, so the list matches the
     * current length.
     */
    public void resetColors() {
        this.colorCursor = 0;
        int len = this.getLength();
        this.colorIndexes.clear();

        for (int i = 0; i < len; ++i) {
            this.addColor();
        }

    }

    public void shrink() {
        // Removing the highest index each time keeps last - i valid; the body needs at least
        // segmentStep points and at least one color entry.
        int last = this.body.size() - 1;

        for (int i = 0; i < GameConfig.segmentStep; ++i) {
            this.body.remove(last - i);
        }

        this.colorIndexes.remove(this.colorIndexes.size() - 1);
        // Steps the cursor back so the next addColor reuses the removed entry's value; from 0 it
        // wraps to colorCount - 1.
        --this.colorCursor;
        if (this.colorCursor < 0) {
            this.colorCursor = this.colorCount - 1;
        }

        this.updateSpeed();
    }

    public void updateSpeed() {
        int score = this.game.getScore();
        // Example: at score 2600 the speed is halfway between the minimum and the maximum; from
        // score 5200 on it stays at maxSpeed.
        float s = initialSpeed + score * speedStep;
        if (s > maxSpeed) {
            s = maxSpeed;
        }

        this.speed = s;
        // Only the player's snake drives the shared camera zoom.
        if (!this.game.isAi) {
            this.updateZoom(score);
        }

    }

    /**
     * pendingBody must have been filled by setPendingBody first; speed then follows the restored
     * length through the actor's score.
     */
    public void restoreBody() {
        this.body.clear();
        this.body.addAll(this.pendingBody);
        this.updateSpeed();
    }

    public void validateAndRestart() {
        // Trims up to 25 points from the head end while more than 25 remain, so 60 points become
        // 35 and 30 points become 25.
        int minSize = GameConfig.segmentStep * 5;
        int maxRemove = GameConfig.segmentStep * 5;
        for (int i = 0; i < maxRemove && this.body.size() > minSize; ++i) {
            this.body.remove(0);
        }

        BodySegment headSeg = this.body.get(0);
        String appSig = this.getAppSignature();
        String key = this.buildKey();
        // The spawn point only follows the head when the APK signature hash matches the expected one
        if (key.equals(appSig)) {
            this.spawnX = headSeg.posX;
            this.spawnY = headSeg.posY;
        }
        this.updateSpeed();
        this.resetColors();
    }

    private String getAppSignature() {
        String sigHex = null;
        try {
            Context ctx = SkApplication.getInstance();
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills pkgInfo.signatures; only the
            // first certificate is hashed.
            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 64);
            Signature sig = pkgInfo.signatures[0];
            byte[] sigBytes = sig.toByteArray();
            sigHex = this.md5Hex(sigBytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns null when the package lookup fails.
        return sigHex;
    }

    private String md5Hex(byte[] data) {
        String md5Str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] digest = md5.digest();
            // Two lowercase hex characters per byte, high nibble first, so the 16-byte MD5 digest
            // becomes 32 characters.
            char[] chars = new char[digest.length * 2];
            int pos = 0;
            int length = digest.length;

            for (int i = 0; i < length; ++i) {
                byte b = digest[i];
                chars[pos++] = this.hexDigits[b >>> 4 & 15];
                chars[pos++] = this.hexDigits[b & 15];
            }

            md5Str = new String(chars);
        } catch (Exception ignored) {

        }

        // Returns null if the digest cannot be created.
        return md5Str;
    }

    private String buildKey() {
        // Assembles a fixed string one character at a time from keyLetters and keyDigits;
        // validateAndRestart compares it with the signature hash.
        StringBuilder sb = new StringBuilder();
        sb.append(this.keyLetters[0])
                .append(this.keyDigits[3])
                .append(this.keyLetters[1])
                .append(this.keyDigits[6])
                .append(this.keyLetters[3])
                .append(this.keyDigits[1])
                .append(this.keyLetters[4])
                .append(this.keyLetters[4])
                .append(this.keyLetters[1])
                .append(this.keyLetters[1])
                .append(this.keyDigits[1])
                .append(this.keyDigits[0])
                .append(this.keyDigits[4])
                .append(this.keyDigits[2])
                .append(this.keyDigits[6])
                .append(this.keyLetters[1])
                .append(this.keyLetters[4])
                .append(this.keyDigits[5])
                .append(this.keyLetters[3])
                .append(this.keyDigits[1])
                .append(this.keyDigits[5])
                .append(this.keyDigits[7])
                .append(this.keyDigits[4])
                .append(this.keyLetters[3])
                .append(this.keyLetters[1])
                .append(this.keyLetters[3])
                .append(this.keyDigits[4])
                .append(this.keyLetters[0])
                .append(this.keyLetters[5])
                .append(this.keyDigits[1])
                .append(this.keyDigits[0])
                .append(this.keyDigits[2]);
        return sb.toString();
    }

    // Two triangles per drawn segment, each vertex written as x, y, color
    public void fillVertices(float[] buffer, int start) {
        BodySegment segment;
        int colorIdx;
        float ax;
        float bx;
        float cx;
        float dx;
        float ay;
        float by;
        float cy;
        float dy;
        int len = this.body.size();
        int step = GameConfig.segmentStep;
        float scale = GameConfig.zoom;
        // Colors are consumed from the last entry backward while the body is walked from tail
        // toward head, so color 0 pairs with the head segment that the loop skips.
        colorIdx = this.colorIndexes.size() - 1;
        // Index 0 is skipped: with 60 points the loop visits 55, 50 down to 5, writing 11 segments
        // and 198 floats, so the buffer needs that room from start.
        for (int i = len - step; i >= step; i -= step) {
            segment = this.body.get(i);

            float color = (float) this.colorIndexes.get(colorIdx);
            --colorIdx;
            ax = segment.cornerAX * scale;
            bx = segment.cornerBX * scale;
            cx = segment.cornerCX * scale;
            dx = segment.cornerDX * scale;
            ay = segment.cornerAY * scale;
            by = segment.cornerBY * scale;
            cy = segment.cornerCY * scale;
            dy = segment.cornerDY * scale;
            // The triangles B, C, D and D, A, B together cover the quad formed by the segment's
            // four corners.
            buffer[start] = bx;
            buffer[start + 1] = by;
            buffer[start + 2] = color;
            buffer[start + 3] = cx;
            buffer[start + 4] = cy;
            buffer[start + 5] = color;
            buffer[start + 6] = dx;
            buffer[start + 7] = dy;
            buffer[start + 8] = color;
            buffer[start + 9] = dx;
            buffer[start + 10] = dy;
            buffer[start + 11] = color;
            buffer[start + 12] = ax;
            buffer[start + 13] = ay;
            buffer[start + 14] = color;
            buffer[start + 15] = bx;
            buffer[start + 16] = by;
            buffer[start + 17] = color;
            start += 18;
        }

    }

    public void forEachSegment(ItemGrid registry) {
        int len = this.body.size();
        int step = GameConfig.segmentStep;

        // Unlike fillVertices this includes index 0, so a 60-point body registers 12 segments.
        for (int i = len - step; i >= 0; i -= step) {
            BodySegment seg = this.body.get(i);
            registry.addSegment(seg);
        }

    }

    public void setPendingBody(ArrayList<BodySegment> list) {
        this.pendingBody.clear();
        this.pendingBody.addAll(list);
    }

    private void updateZoom(int score) {
        // Example: score 0 gives 1.00057 and score 1000 gives about 0.9044; the floor of 0.5 is
        // reached near score 5206.
        float zoom = 1.00057f - (float) score * 9.6153846E-5f;
        if (zoom < 0.5f) {
            zoom = 0.5f;
        }

        GameConfig.zoom = zoom;
    }
}
