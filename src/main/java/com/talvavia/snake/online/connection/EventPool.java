/*
 * Hands out PushEvent objects: removes and returns the first one in the static list, or makes a
 * new one when that list is empty.
 */
package com.talvavia.snake.online.connection;

import com.talvavia.snake.online.data.PushEvent;

import java.util.ArrayList;

public class EventPool {

    public static ArrayList<PushEvent> pool = new ArrayList<>();

    public static PushEvent obtain(){
        PushEvent event;
        if(pool.size() > 0){
            event = pool.get(0);
            pool.remove(0);
        }else {
            event = new PushEvent();
        }
        return event;
    }

}
