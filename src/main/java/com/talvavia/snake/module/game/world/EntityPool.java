/*
 * Holds one grid cell's contents in four arrays: body segments, food particles, wreck particles
 * and props, each paired with a count of filled slots. Each add method appends at the index given
 * by its count. When the array is full, the add method first replaces it with a copy that is a
 * fixed step longer, so only indices below the count hold live entries. clear() resets the counts
 * and nulls every slot but keeps the grown arrays. Readers such as the AI scan walk each array up
 * to its count.
 */
package com.talvavia.snake.module.game.world;

import android.util.Log;

import com.talvavia.snake.module.game.effect.Particle;
import com.talvavia.snake.module.game.effect.Prop;

public class EntityPool {
    public BodySegment[] bodies;
    public Particle[] foods;
    public Particle[] wrecks;
    public Prop[] props;
    /**
     * Each count is the next free index in its array; slots at or past a count may hold null.
     */
    public int foodCount;
    public int wreckCount;
    public int bodyCount;
    public int propCount;

    public EntityPool() {
        this.bodies = new BodySegment[200];
        this.foods = new Particle[50];
        this.wrecks = new Particle[50];
        this.props = new Prop[10];
        this.foodCount = 0;
        this.wreckCount = 0;
        this.bodyCount = 0;
        this.propCount = 0;
    }

    /**
     * Arrays are not shrunk, so capacity gained by earlier growth survives a clear, while nulling
     * the slots drops references to old entries.
     */
    public void clear() {
        this.foodCount = 0;
        this.bodyCount = 0;
        this.wreckCount = 0;
        this.propCount = 0;

        int i;
        for (i = 0; i < this.bodies.length; ++i) {
            this.bodies[i] = null;
        }

        for (i = 0; i < this.foods.length; ++i) {
            this.foods[i] = null;
        }

        for (i = 0; i < this.wrecks.length; ++i) {
            this.wrecks[i] = null;
        }

        for (i = 0; i < this.props.length; ++i) {
            this.props[i] = null;
        }

    }

    public void addFood(Particle p) {
        // Example: with foodCount at 50 and a 50-slot array, a 100-slot array is made and the 50
        // entries copied. The new particle then lands at index 50, making the count 51.
        if (this.foodCount >= this.foods.length) {
            int oldLen = this.foods.length;
            int newLen = oldLen + 50;
            Particle[] tmp = new Particle[newLen];
            System.arraycopy(this.foods, 0, tmp, 0, oldLen);
            this.foods = tmp;
            Log.i("999", "----->foodarray expand len=" + oldLen + " index=" + this.foodCount);
        }

        this.foods[this.foodCount++] = p;
    }

    public void addWreck(Particle p) {
        if (this.wreckCount >= this.wrecks.length) {
            int oldLen = this.wrecks.length;
            int newLen = oldLen + 50;
            Particle[] tmp = new Particle[newLen];
            System.arraycopy(this.wrecks, 0, tmp, 0, oldLen);
            this.wrecks = tmp;
            Log.i("999", "----->wreckArray expand len=" + oldLen + " index=" + this.wreckCount);
        }

        this.wrecks[this.wreckCount++] = p;
    }

    public void addProp(Prop p) {
        if (this.propCount >= this.props.length) {
            int oldLen = this.props.length;
            int newLen = oldLen + 10;
            Prop[] tmp = new Prop[newLen];
            System.arraycopy(this.props, 0, tmp, 0, oldLen);
            this.props = tmp;
            Log.i("999", "----->propsarray expand len=" + oldLen + " index=" + this.propCount);
        }

        this.props[this.propCount++] = p;
    }

    public void addBody(BodySegment seg) {
        // Bodies grow in steps of 200, props in steps of 10, and foods and wrecks in steps of 50.
        if (this.bodyCount >= this.bodies.length) {
            int oldLen = this.bodies.length;
            int newLen = oldLen + 200;
            BodySegment[] tmp = new BodySegment[newLen];
            System.arraycopy(this.bodies, 0, tmp, 0, oldLen);
            this.bodies = tmp;
            Log.i("999", "----->bodyarray expand len=" + oldLen + " index=" + this.bodyCount);
        }

        this.bodies[this.bodyCount++] = seg;
    }
}
