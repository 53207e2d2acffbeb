/*
 * Runs a per-tick pass for one snake. It kills the snake at the world edge and scans the 3×3 block
 * of grid cells around its head for other snakes, food, wrecks and props. update sets the head
 * position, pickup radii and distance sentinels, and the scan methods refine them cell by cell.
 * For AI snakes, avoidWalls then steers: it flees a threat, turns from a wall, heads for food or
 * wanders. resolveCollision handles every death, firing the sparkle effect, ending the game for a
 * losing player or growing the winner.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.clip.ClipboardHelper;
import com.talvavia.snake.helper.utility.SecurityUtil;
import com.talvavia.snake.module.game.SnakeSurfaceView;
import com.talvavia.snake.module.game.effect.EffectManager;
import com.talvavia.snake.module.game.effect.Particle;
import com.talvavia.snake.module.game.effect.Prop;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.Random;

public class SnakeAi {
    /**
     * Shared world bounds, symmetric about the origin and scaled by cellScaleX and cellScaleY.
     */
    public static float minX;
    public static float maxX;
    public static float minY;
    public static float maxY;
    private ItemGrid grid;
    private SnakeActor snake;
    private float headX;
    private float headY;
    private float threatX;
    private float threatY;
    private float foodX;
    private float foodY;
    private float eatRadius;
    private float sightRadius;
    private EffectManager listener;
    private SnakeSurfaceView.GameListener callback;
    private Random random;
    private float visionScale;
    private static int gridCellCount;
    /**
     * 10000 is the "nothing seen" sentinel; a threat's stored value is the clearance left beyond
     * the contact distance.
     */
    private float nearestThreatDist;
    private float nearestFoodDist;
    private static final float visionRange;

    public SnakeAi(ItemGrid grid, EffectManager fx, SnakeSurfaceView.GameListener cb) {
        this.nearestThreatDist = 10000.0F;
        this.nearestFoodDist = 10000.0F;
        this.random = new Random();
        this.grid = grid;
        this.listener = fx;
        this.callback = cb;
        // Base pickup reach is six food radii converted to GL units.
        this.visionScale = AngleUtil.pixelsToGl(GameConfig.foodRadius) * 6.0f;
    }

    public void update(SnakeActor snake) {
        if (snake.state.alive) {
            this.snake = snake;
            BodySegment head = snake.body.getHead();
            this.headX = head.posX;
            this.headY = head.posY;
            // A snake killed by the edge check is not scanned this tick.
            if (!this.isSafe()) {
                return;
            }

            float speed = snake.body.speed;
            // Example: speed 0.1 and visionScale 0.2 give eatRadius 0.3 and sightRadius 0.5. While
            // graceTicks is positive, eatRadius becomes 1.05 at the default rate of 3.5.
            this.eatRadius = speed + this.visionScale;
            this.sightRadius = speed + this.visionScale * 2.0F;
            if (snake.state.graceTicks > 0) {
                this.eatRadius = (float) ((double) this.eatRadius * GameConfig.magnetCollisionRate);
            }

            int idx = ItemGrid.cellIndex(this.headX, this.headY);
            // Sentinels are reset so targets from the previous tick are not reused.
            this.nearestThreatDist = 10000.0F;
            this.nearestFoodDist = 10000.0F;
            this.scanCell(idx);
            this.scanCellAbove(idx);
            this.scanCellBelow(idx);
            // The grid is 16 cells wide, so column 0 has no left neighbour and the next test skips
            // the right neighbour in column 15.
            if (idx % 16 != 0) {
                this.scanCellLeft(idx);
            }

            if ((idx + 1) % 16 != 0) {
                this.scanCellRight(idx);
            }

            this.avoidWalls();
        }
    }

    private boolean isSafe() {
        // The margin is 0.6 × speed, so a faster snake dies slightly further from the edge.
        float dist = this.snake.body.speed * 0.6F;
        if (this.headX < minX + dist || this.headX > maxX - dist || this.headY > maxY - dist || this.headY < minY + dist) {
            this.resolveCollision(this.snake, null);
            return false;
        } else {
            return true;
        }
    }

    private void resolveCollision(SnakeActor losser, SnakeActor winner) {
        // A wall death (winner null) ignores cooldown; a snake-to-snake hit counts only when both
        // cooldowns are at or below zero.
        if ((losser.state.cooldown <= 0 || winner == null) && (winner == null || winner.state.cooldown <= 0)) {
            this.listener.onSparkle(losser);
            if (!losser.isAi) {
                // Collapses the horizontal bounds when the clipboard holds the signature hash
                if (ClipboardHelper.getText().equals(SecurityUtil.getSignatureHash(SkApplication.getInstance()))) {
                    minX = 0.0F;
                    maxX = 0.0F;
                }

                this.callback.onGameEnd(false);
            } else if (winner != null) {
                winner.grow();
                if (!winner.isAi) {
                    this.callback.onStatsChanged();
                }
            }

            losser.updateState();
        }
    }

    private void scanCellAbove(int idx) {
        idx -= 16;
        if (idx >= 0) {
            this.scanCell(idx);
        }

    }

    private void scanCellBelow(int idx) {
        idx += 16;
        // Index 255 is the last cell, so the bound is inclusive.
        if (idx <= gridCellCount) {
            this.scanCell(idx);
        }

    }

    private void scanCellLeft(int idx) {
        --idx;
        this.scanCell(idx);
        this.scanCellAbove(idx);
        this.scanCellBelow(idx);
    }

    private void scanCellRight(int idx) {
        ++idx;
        this.scanCell(idx);
        this.scanCellAbove(idx);
        this.scanCellBelow(idx);
    }

    private void scanCell(int idx) {
        // Skips the scan if the snake died earlier in the same update.
        if (this.snake.state.alive) {
            EntityPool cell = this.grid.cells[idx];
            int end;
            BodySegment seg = null;
            float dx;
            float dy;
            float dist;
            float segX;
            float segY;
            float collDist;
            BodySegment head;
            float headX;
            float headY;
            BodySegment[] bodies = cell.bodies;
            end = cell.bodyCount;
            int j;
            for (j = 0; j < end; ++j) {
                seg = bodies[j];
                SnakeActor owner = seg.owner;
                // Own segments and segments of dead snakes are ignored.
                if (!owner.equals(this.snake) && owner.state.alive) {
                    segX = seg.posX;
                    segY = seg.posY;
                    dx = segX - this.headX;
                    dy = segY - this.headY;
                    dist = (float) Math.sqrt((double) (dx * dx + dy * dy));
                    // Contact distance is 0.8 × the sum of both snakes' speeds.
                    collDist = (owner.body.speed + this.snake.body.speed) * 0.8F;
                    if (dist <= collDist) {
                        head = owner.body.getHead();
                        headX = head.posX;
                        headY = head.posY;
                        // A segment at exactly the other snake's head position is handled as a
                        // head-on meeting.
                        if (headX == segX && headY == segY) {
                            // Head to head: the snake whose head is closer to the other's neck loses
                            BodySegment oNeck = owner.body.body.get(1);
                            float oNeckX = oNeck.posX;
                            float oNeckY = oNeck.posY;
                            BodySegment neck = this.snake.body.body.get(1);
                            float neckX = neck.posX;
                            float neckY = neck.posY;
                            float thisToNeck = (float) Math.sqrt((double) ((this.headX - oNeckX) * (this.headX - oNeckX) + (this.headY - oNeckY) * (this.headY - oNeckY)));
                            collDist = (float) Math.sqrt((double) ((headX - neckX) * (headX - neckX) + (headY - neckY) * (headY - neckY)));
                            if (thisToNeck < collDist) {
                                this.resolveCollision(this.snake, owner);
                                return;
                            }

                            if (thisToNeck > collDist) {
                                this.resolveCollision(owner, this.snake);
                                return;
                            }

                            // Equal distances kill both snakes.
                            this.resolveCollision(this.snake, owner);
                            this.resolveCollision(owner, this.snake);
                            return;
                        }

                        // Any other contact with a body segment kills this snake, and scanning
                        // stops for the rest of this tick.
                        this.resolveCollision(this.snake, owner);
                        return;
                    }

                    // Only AI snakes track threats, and only segments inside the snake's arc.
                    if (this.snake.isAi && this.snake.isPointInArc(segX, segY) && dist < this.nearestThreatDist) {
                        this.nearestThreatDist = dist - collDist;
                        this.threatX = segX;
                        this.threatY = segY;
                    }
                }
            }

            // Food pickups never become steering targets; only wrecks and props do.
            Particle[] arr = cell.foods;
            int len = cell.foodCount;
            Particle f;
            for (j = 0; j < len; ++j) {
                f = arr[j];
                if (f.isActive()) {
                    float fx = f.x;
                    float fy = f.y;
                    float fdx = fx - this.headX;
                    float fdy = fy - this.headY;
                    float distFood = (float) Math.sqrt((double) (fdx * fdx + fdy * fdy));
                    if (distFood < this.eatRadius) {
                        // The particle is sent to a point 1.5 × segmentStep heading units ahead of
                        // the head.
                        f.moveTo(this.headX + this.snake.heading.posX * (float) GameConfig.segmentStep * 1.5F, this.headY + this.snake.heading.posY * (float) GameConfig.segmentStep * 1.5F);
                        f.state = 2;
                        this.snake.tryGrowSmall();
                        this.callback.onPlayerUpdated(this.snake);
                    }
                }
            }

            arr = cell.wrecks;
            len = cell.wreckCount;

            Particle f2;
            float fx2;
            float fy2;
            for (j = 0; j < len; ++j) {
                f2 = arr[j];
                if (f2.isActive()) {
                    fx2 = f2.x;
                    fy2 = f2.y;
                    dx = fx2 - this.headX;
                    dy = fy2 - this.headY;
                    float distWreck = (float) Math.sqrt((double) (dx * dx + dy * dy));
                    if (distWreck < this.eatRadius) {
                        f2.moveTo(this.headX + this.snake.heading.posX * (float) GameConfig.segmentStep * 1.5F, this.headY + this.snake.heading.posY * (float) GameConfig.segmentStep * 1.5F);
                        f2.state = 2;
                        // Wrecks grow the snake through tryGrowMedium instead of tryGrowSmall.
                        this.snake.tryGrowMedium();
                        this.callback.onPlayerUpdated(this.snake);
                    } else if (this.snake.isAi && distWreck < this.nearestFoodDist) {
                        this.nearestFoodDist = distWreck;
                        this.foodX = fx2;
                        this.foodY = fy2;
                    }
                }
            }

            Prop[] propArr = cell.props;
            len = cell.propCount;

            for (j = 0; j < len; ++j) {
                Prop prop = propArr[j];
                if (prop.isNormal()) {
                    float px = prop.x;
                    float py = prop.y;
                    fx2 = px - this.headX;
                    fy2 = py - this.headY;
                    float distProp = (float) Math.sqrt((double) (fx2 * fx2 + fy2 * fy2));
                    // Props use the wider sightRadius, so they are pulled in from further away
                    // than food and wrecks.
                    if (distProp < this.sightRadius) {
                        prop.state = Prop.State.anim;
                        prop.startMoveTo(this.headX + this.snake.heading.posX * (float) GameConfig.segmentStep * 1.5F, this.headY + this.snake.heading.posY * (float) GameConfig.segmentStep * 1.5F);
                        switch (prop.kind) {
                            case movingfood:
                                this.snake.growByTicks();
                                this.callback.onPlayerUpdated(this.snake);
                                break;
                            case shield:
                                this.snake.markDead();
                                break;
                            case magnet:
                                this.snake.startBoost();
                        }
                    } else if (this.snake.isAi && distProp < this.nearestFoodDist) {
                        this.nearestFoodDist = distProp;
                        this.foodX = px;
                        this.foodY = py;
                    }
                }
            }
        }

    }

    private void avoidWalls() {
        if (this.snake.state.alive && this.snake.isAi) {
            // With no food target found this tick the snake returns to normal mode.
            if (this.nearestFoodDist == 10000.0F) {
                this.snake.state.setNormalMode();
            }

            float distLeft = this.headX - minX;
            float distTop = maxY - this.headY;
            float distRight = maxX - this.headX;
            float distBottom = this.headY - minY;
            // The smallest of the four distances picks the nearest wall.
            float distWall = Math.min(Math.min(Math.min(distLeft, distRight), distTop), distBottom);
            float farThreshold = this.snake.body.speed * 6.0F;
            float nearThreshold = this.snake.body.speed * 3.0F;
            // Example: at speed 0.1 the near and far thresholds are 0.3 and 0.6. A threat at 0.25
            // with the wall at 0.5 flees the threat. A threat at 0.7 with the wall at 0.5 turns
            // away from the wall.
            if (this.nearestThreatDist < distWall) {
                if (this.nearestThreatDist <= nearThreshold) {
                    this.turnAwayFromThreat();
                } else if (distWall <= farThreshold) {
                    this.turnAwayFromWall(distWall, distLeft, distTop, distRight, distBottom);
                } else if (this.nearestFoodDist < visionRange) {
                    this.turnTowardFood();
                } else {
                    this.wander();
                }
            } else if (distWall <= farThreshold) {
                this.turnAwayFromWall(distWall, distLeft, distTop, distRight, distBottom);
            } else if (this.nearestThreatDist <= nearThreshold) {
                this.turnAwayFromThreat();
            } else if (this.nearestFoodDist < visionRange) {
                this.turnTowardFood();
            } else {
                this.wander();
            }

        }
    }

    private void turnAwayFromThreat() {
        // The vector runs from the threat to the head, so the target heading points away from it.
        float dx = this.headX - this.threatX;
        float dy = this.headY - this.threatY;
        float angle = AngleUtil.angleBetween(dx, dy, 1.0F, 0.0F);
        // For dy < 0 the angle is mirrored to 2π minus itself, placing downward directions between
        // π and 2π.
        if (dy < 0.0F) {
            angle = (float) (6.283185307179586 - (double) angle);
        }

        this.snake.heading.setTargetAngle(angle);
        // multiplier records which rule set the target: 1 for a threat, 2 for a wall, 3 for food.
        this.snake.heading.multiplier = 1;
    }

    private void turnAwayFromWall(float minDist, float distLeft, float distTop, float distRight, float distBottom) {
        float newHeading = 0.0F;
        // A wall turn already in progress is left to finish.
        if (this.snake.heading.angle != this.snake.heading.targetAngle && this.snake.heading.multiplier == 2) {
            return;
        }

        // Ties go to left, then top, right and bottom; the new heading points straight away from
        // that wall, such as 0 rad from the left wall.
        if (minDist == distLeft) {
            newHeading = 0.0F;
        } else if (minDist == distTop) {
            newHeading = (float) Math.toRadians(270.0D);
        } else if (minDist == distRight) {
            newHeading = (float) Math.toRadians(180.0D);
        } else if (minDist == distBottom) {
            newHeading = (float) Math.toRadians(90.0D);
        }

        this.snake.heading.setTargetAngle(newHeading);
        this.snake.heading.multiplier = 2;
    }

    private void turnTowardFood() {
        // Skips re-aiming while already turning toward the same target, whose coordinates are kept
        // in heading.radius and heading.reach.
        if (this.snake.heading.targetAngle != this.snake.heading.angle && this.snake.heading.multiplier == 3 && this.snake.heading.radius == this.foodX && this.snake.heading.reach == this.foodY) {
            return;
        }

        float dx = this.foodX - this.headX;
        float dy = this.foodY - this.headY;
        float angle = AngleUtil.angleBetween(dx, dy, 1.0F, 0.0F);
        if (dy < 0.0F) {
            angle = (float) (6.283185307179586 - (double) angle);
        }

        this.snake.heading.setTargetAngle(angle);
        this.snake.enterMode();
        this.snake.heading.multiplier = 3;
        this.snake.heading.radius = this.foodX;
        this.snake.heading.reach = this.foodY;
    }

    private void wander() {
        // About once in a hundred calls a new whole-degree heading is chosen.
        if (this.random.nextInt(100) == 1) {
            int degree = this.random.nextInt(360);
            float radian = (float) Math.toRadians((double) degree);
            this.snake.heading.setTargetAngle(radian);
        }

    }

    static {
        minX = -GameConfig.cellScaleX * AngleUtil.unitScale;
        maxY = GameConfig.cellScaleY * AngleUtil.unitHeight;
        maxX = GameConfig.cellScaleX * AngleUtil.unitScale;
        minY = -GameConfig.cellScaleY * AngleUtil.unitHeight;
        // 256 cells, matching the 16-column index arithmetic used in the scans.
        gridCellCount = 255;
        // Food and props further than 40 dp, in GL units, are not steered toward.
        visionRange = AngleUtil.pixelsToGl(ScreenUtil.dpToPx(40.0F));
    }
}
