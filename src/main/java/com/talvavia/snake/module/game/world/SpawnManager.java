/*
 * Owns the AI snakes and runs both their per-frame update and their respawn cycle. While an actor
 * is dead, tickSpawn counts frames, then hands a search for a spawn point to a single background
 * thread. That task builds a new body, stores it as the actor's pending body and sets the state's
 * dying flag. The next tickSpawn reads that flag as ready, revives the actor and restores the
 * body, so the state flags are written both by the worker and by the caller of tickSpawn.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.module.game.effect.EffectManager;
import com.talvavia.snake.module.game.graphics.MultiTextureRenderer;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpawnManager {

    public ArrayList<SnakeActor> actors = new ArrayList<>();
    /**
     * A single thread runs the submitted spawn searches one after another, so they never use the
     * shared pathfinder at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private BodyGrid pathfinder;
    private Random random = new Random();


    public SpawnManager(SnakeActor hero) {
        ArrayList<SnakeActor> createdActors = SnakeFactory.createAiSnakes(hero, null);
        actors.addAll(createdActors);
    }

    /**
     * Each old actor's dropSink is detached, and the collected list is passed to createAiSnakes
     * with the hero before the actor list is rebuilt.
     */
    public void resetActors(SnakeActor hero) {
        ArrayList<MultiTextureRenderer> remaining = new ArrayList<>();
        for (SnakeActor actor : actors) {
            remaining.add(actor.dropSink);
            actor.dropSink = null;
        }
        actors.clear();
        ArrayList<SnakeActor> createdActors = SnakeFactory.createAiSnakes(hero, remaining);
        actors.addAll(createdActors);
    }


    /**
     * Dead actors are skipped; each living one updates, ticks and then passes its segments to the
     * grid, in that order every frame.
     */
    public void updateActors(ItemGrid grid, EffectManager effectManager) {
        for (SnakeActor actor : actors) {
            if (actor.state.alive) {
                actor.updateFrame(effectManager);
                actor.tick();
                actor.body.forEachSegment(grid);
            }
        }
    }

    public void forEachActor(SnakeAi callback) {
        for (SnakeActor actor : actors) {
            callback.update(actor);
        }
    }

    public void tickSpawn(SnakeActor hero) {
        SnakeActor actor;
        for (int i = 0, l = actors.size(); i < l; i++) {
            actor = actors.get(i);
            CooldownController control = actor.state;
            if (!control.alive) {
                if (!control.dying) {
                    // After a death the actor waits until pending reaches 100, then schedules one
                    // spawn; waiting stays true until revival, so later ticks do not submit again.
                    if (control.pending < 100) {
                        control.pending++;
                    } else if(!control.waiting){
                        control.waiting = true;
                        scheduleSpawn(actor, hero);
                    }
                } else {
                    // dying set by the spawn task means the pending body is ready; revival clears
                    // every flag and starts a cooldown of 120.
                    control.alive = true;
                    control.dying = false;
                    control.waiting = false;
                    control.pending = 0;
                    control.cooldown = 120;
                    actor.body.restoreBody();
                }
            }
        }
    }

    private void scheduleSpawn(final SnakeActor newSnake, SnakeActor hero) {
        if(pathfinder == null){
            pathfinder = new BodyGrid();
        }
        // The hero's head position and body are captured on the calling thread, and the list is
        // copied so the task iterates a snapshot of it, though the segment objects themselves are
        // shared.
        final float headX = hero.body.getHead().posX;
        final float headY = hero.body.getHead().posY;
        final ArrayList<BodySegment> bodyCopy = new ArrayList<>();
        bodyCopy.addAll(hero.body.body);
        
        executor.submit(new Runnable() {
            float x, y;
            // Spawn limits in GL units: at least 100 dp from the hero's head and at least 200
            // pixels apart vertically.
            float minDist = AngleUtil.pixelsToGl(ScreenUtil.dpToPx(100f));
            float minGap = AngleUtil.pixelsToGl(200f);
            int attempts = 0;


            @Override
            public void run() {
                pathfinder.clearCells();
                pathfinder.addSegments(bodyCopy);
                placeSpawn();
                // If the first search ran out of attempts, one more search starts in a freshly
                // chosen cell, and its last candidate is used whatever the result.
                if(attempts >= 1000){
                    placeSpawn();
                }
                ArrayList<BodySegment> segments = SnakeFactory.buildBody(newSnake, x, y, pickSpawnCount());
                newSnake.body.setPendingBody(segments);
                // Set last, after the pending body is stored, since tickSpawn treats this flag as
                // the signal to revive.
                newSnake.state.dying = true;
            }


            private void placeSpawn() {
                // A random value from 0 to 4 is passed to indexOfCell to choose the cell.
                int cellIndex = random.nextInt(5);
                int closestCell = pathfinder.indexOfCell(cellIndex);
                float cellX = pathfinder.cellX(closestCell);
                float cellY = pathfinder.cellY(closestCell);
                int rangeX = (int) (pathfinder.cellWidth * 1000);
                int rangeY = (int) (pathfinder.cellHeight * 1000);
                // Random point within the cell in steps of 1/1000, rightwards from cellX and
                // downwards from cellY; e.g. a cell width of 0.4 gives rangeX 400 and an x offset
                // from 0 to 0.399.
                x = cellX + random.nextInt(rangeX) * 1f / 1000;
                y = cellY - random.nextInt(rangeY) * 1f / 1000;

                float left = SnakeAi.minX;
                float right = SnakeAi.maxX;
                float top = SnakeAi.maxY;
                float bottom = SnakeAi.minY;
                attempts = 0;
                float distFromHead = (float) Math.sqrt((headX - x) * (headX - x) + (headY - y) * (headY - y));
                // Redraws inside the same cell until the point is far enough from the head, far
                // enough apart vertically and clear of the edges, or until 1000 attempts pass.
                while(attempts < 1000 && (distFromHead < minDist || Math.abs(y - headY) < minGap || isNearEdge(left, right, top, bottom))){
                    x = cellX + random.nextInt(rangeX) * 1f / 1000;
                    y = cellY - random.nextInt(rangeY) * 1f / 1000;
                    distFromHead = (float) Math.sqrt((headX - x) * (headX - x) + (headY - y) * (headY - y));
                    attempts++;
                }
            }

            private boolean isNearEdge(float left, float right, float top, float bottom) {
                // Rejects points within 50 dp of any side of the SnakeAi bounds, with top taken as
                // maxY.
                float margin = AngleUtil.pixelsToGl(ScreenUtil.dpToPx(50f));
                if(x < left + margin || x > right - margin){
                    return true;
                }
                if(y > top - margin || y < bottom + margin){
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Supplies the segment count passed to SnakeFactory.buildBody for the respawned actor.
     */
    private int pickSpawnCount() {
        int rand = random.nextInt(2) + 1;
        int count;
        if (rand == 0) {
            count = random.nextInt(21) + 30;
        } else if (rand == 1) {
            count = random.nextInt(11) + 10;
        } else {
            count = 5;
        }
        return count;
    }
}
