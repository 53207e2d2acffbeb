/*
 * List-backed pool of objects kept for reuse. push adds an object, popFoodInfo removes and returns
 * the first FoodInfo it finds or null, and clear empties the pool.
 */
package com.talvavia.snake.module.game.food;

import java.util.ArrayList;

/**
 * 对象回收池
 *
 */
public class RecyclePool {
    public ArrayList<Object> recycleArray = new ArrayList<>();


    /**
     * 从回收池获取一个节点，没有时返回 null
     */
    public Object popFoodInfo() {
        Object object;


        // Entries are scanned in order, and non-FoodInfo entries are skipped and left in place.
        // The method returns right after the removal, so the loop never continues over the changed
        // list.
        for (int i = 0; i < recycleArray.size(); i++) {
            object = recycleArray.get(i);

            if (object instanceof FoodInfo) {
                recycleArray.remove(object);
                return object;
            }
        }

        return null;
    }

    /**
     * 缓存一个节点
     */
    public void push(Object object) {
        recycleArray.add(object);
    }

    /**
     * 清空
     */
    public void clear() {
        recycleArray.clear();
    }

}
