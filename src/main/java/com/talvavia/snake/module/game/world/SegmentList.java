/*
 * A growable array of body segments. count marks the used prefix, so emptying the list only means
 * setting count to 0.
 */
package com.talvavia.snake.module.game.world;

public class SegmentList {

    public BodySegment[] items = new BodySegment[1000];
    public int count = 0;

    public void add(BodySegment item) {
        int length = items.length;
        // When full, the array grows by 1000 slots and the old entries are copied over.
        if (count >= length) {
            BodySegment[] arr = new BodySegment[length + 1000];
            System.arraycopy(items, 0, arr, 0, length);
            items = arr;
        }
        items[count] = item;
        ++count;
    }

}
