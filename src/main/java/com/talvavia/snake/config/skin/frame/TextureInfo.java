/*
 * Builds the texture state for one snake from a SkinInfo at construction. initBody, initHead and
 * initTail each choose between the dynamic and static sources by is_dynamic_skin, and between
 * downloaded and built-in resources by that part's loaded check. Dynamic skins get a normal and a
 * sped-up FrameInfo for each part, while static skins store fixed one-slot head and tail arrays
 * and a body id array. The getFrame*TextureIds methods return either the next animated frame or
 * those fixed arrays, and the init*Size methods copy the chosen bitmap info's a and b into the W
 * and H fields.
 */
package com.talvavia.snake.config.skin.frame;

import com.talvavia.snake.config.skin.SkinInfo;
import com.talvavia.snake.config.skin.base.DynamicConfig;
import com.talvavia.snake.config.skin.base.DynamicLocal;

import x4.d_2;

/**
 * 每条蛇的贴图信息
 */

public class TextureInfo {

    /**
     * One slot, so a static head comes back from getFrameHeadTextureIds as an int[] just like an
     * animated frame.
     */
    public int[] head_id = new int[1];
    public int headW;
    public int headH;
    public int[] tail_id = new int[1];
    public int tailW;
    public int tailH;
    /**
     * Set only for static skins and left null for dynamic ones.
     */
    public int[] body_ids;
    /**
     * initBody overwrites these defaults on every path.
     */
    public int bodyW = 100;
    public int bodyH =100;

    /**
     * Taken from whichever source supplied the head: the downloaded anchor when its images are
     * loaded, otherwise the local one.
     */
    public float snake_head_anchor_y_pos;

    /**
     * The FrameInfo fields are built only for dynamic skins and stay null for static ones.
     */
    public FrameInfo bodyInfo;
    public FrameInfo bodyInfoSpeedup;
    public FrameInfo headInfo;
    public FrameInfo headInfoSpeedup;
    public FrameInfo tailInfo;
    public FrameInfo tailInfoSpeedup;

    /**
     * Read again on every getFrame call, so is_dynamic_skin must not change after construction.
     */
    private SkinInfo skinInfo;

    public TextureInfo(SkinInfo skinInfo){
        this.skinInfo = skinInfo;
        // The order of the three init calls does not matter, since each reads only skinInfo and
        // writes its own fields.
        initBody();
        initHead();
        initTail();
    }

    private void initHead(){
        if(skinInfo.is_dynamic_skin){
            DynamicConfig resourceInfo = skinInfo.dynamicConfig;
            if(resourceInfo.isHeadImageLoaded()){
                this.headInfo = new FrameInfo(
                        resourceInfo.dynamic_head_turn_time,
                        resourceInfo.dynamic_head_rules,
                        resourceInfo.getHeadTextureArray()
                );
                // getHeadTextureArray builds a new array here, so the two FrameInfos never share
                // texture arrays or counters.
                this.headInfoSpeedup = new FrameInfo(
                        resourceInfo.dynamic_head_turn_time_speedup,
                        resourceInfo.dynamic_head_rules_speedup,
                        resourceInfo.getHeadTextureArray()
                );
                this.snake_head_anchor_y_pos = resourceInfo.head_anchor_by_net;
                initHeadSize(resourceInfo.getHeadBitmapInfo());
            }else {
                // The fallback keeps the downloaded periods and rules but uses the local textures.
                // Rule indexes at or past the local texture count resolve to texture 0 in
                // FrameInfo.
                DynamicLocal localInfo = skinInfo.dynamicLocal;
                this.headInfo = new FrameInfo(
                        resourceInfo.dynamic_head_turn_time,
                        resourceInfo.dynamic_head_rules,
                        localInfo.getHeadTextureArray()
                );
                this.headInfoSpeedup = new FrameInfo(
                        resourceInfo.dynamic_head_turn_time_speedup,
                        resourceInfo.dynamic_head_rules_speedup,
                        localInfo.getHeadTextureArray()
                );
                this.snake_head_anchor_y_pos = localInfo.head_anchor_by_local;
                initHeadSize(localInfo.getHeadBitmapInfo());
            }
        } else {
            // A static head is a single texture id: the downloaded one if it is loaded, otherwise
            // the built-in id.
            if(skinInfo.staticConfig.isHeadImageLoaded()){
                head_id[0] = skinInfo.staticConfig.getHeadTextures();
                initHeadSize(skinInfo.staticConfig.getHeadBitmapInfo());
                this.snake_head_anchor_y_pos = skinInfo.staticConfig.head_anchor_by_net;
            } else {
                head_id[0] = skinInfo.staticLocal.getHeadTextures();
                initHeadSize(skinInfo.staticLocal.getHeadBitmapInfo());
                this.snake_head_anchor_y_pos = skinInfo.staticLocal.head_anchor_by_local;
            }
        }
    }

    private void initTail(){
        if(skinInfo.is_dynamic_skin){
            DynamicConfig resourceInfo = skinInfo.dynamicConfig;
            if(resourceInfo.isTailImageLoaded()){
                this.tailInfo = new FrameInfo(
                        resourceInfo.dynamic_tail_turn_time,
                        resourceInfo.dynamic_tail_rules,
                        resourceInfo.getTailTextureArray()
                );
                this.tailInfoSpeedup = new FrameInfo(
                        resourceInfo.dynamic_tail_turn_time_speedup,
                        resourceInfo.dynamic_tail_rules_speedup,
                        resourceInfo.getTailTextureArray()
                );
                // The tail has no anchor; only its size is recorded.
                initTailSize(resourceInfo.getTailBitmapInfo());
            }else {
                DynamicLocal localInfo = skinInfo.dynamicLocal;
                this.tailInfo = new FrameInfo(
                        resourceInfo.dynamic_tail_turn_time,
                        resourceInfo.dynamic_tail_rules,
                        localInfo.getTailTextureArray()
                );
                this.tailInfoSpeedup = new FrameInfo(
                        resourceInfo.dynamic_tail_turn_time_speedup,
                        resourceInfo.dynamic_tail_rules_speedup,
                        localInfo.getTailTextureArray()
                );
                initTailSize(localInfo.getTailBitmapInfo());
            }
        } else {
            // With no tail URL, getTailTextures uses the c_2.j fallback, so this check can pass
            // and the local tail is then skipped.
            if(skinInfo.staticConfig.isTailImageLoaded()){
                tail_id[0] = skinInfo.staticConfig.getTailTextures();
                initTailSize(skinInfo.staticConfig.getTailBitmapInfo());
            }else {
                tail_id[0] = skinInfo.staticLocal.getTailTextures();
                initTailSize(skinInfo.staticLocal.getTailBitmapInfo());
            }
        }
    }

    private void initBody(){
        if(skinInfo.is_dynamic_skin){
            DynamicConfig resourceInfo = skinInfo.dynamicConfig;
            if(resourceInfo.isBodyImageLoaded()){
                this.bodyInfo = new FrameInfo(
                        resourceInfo.dynamic_body_rules_turn_time,
                        resourceInfo.dynamic_body_rules,
                        resourceInfo.getBodyTextures()
                );
                this.bodyInfoSpeedup = new FrameInfo(
                        resourceInfo.dynamic_body_rules_turn_time_speedup,
                        resourceInfo.dynamic_body_rules_speedup,
                        resourceInfo.getBodyTextures()
                );
                initBodySize(resourceInfo.getBodyBitmapInfo());
            }else {
                DynamicLocal localInfo = skinInfo.dynamicLocal;
                this.bodyInfo = new FrameInfo(
                        resourceInfo.dynamic_body_rules_turn_time,
                        resourceInfo.dynamic_body_rules,
                        localInfo.getBodyTextures()
                );
                this.bodyInfoSpeedup = new FrameInfo(
                        resourceInfo.dynamic_body_rules_turn_time_speedup,
                        resourceInfo.dynamic_body_rules_speedup,
                        localInfo.getBodyTextures()
                );
                initBodySize(localInfo.getBodyBitmapInfo());
            }
        } else {
            if(skinInfo.staticConfig.isBodyImageLoaded()){
                // Computed once here; getFrameBodyTextureIds returns this same array on every
                // call.
                this.body_ids = skinInfo.staticConfig.getBodyTextures();
                initBodySize(skinInfo.staticConfig.getBodyBitmapInfo());
            }else {
                this.body_ids = skinInfo.staticLocal.getBodyTextures();
                initBodySize(skinInfo.staticLocal.getBodyBitmapInfo());
            }
        }
    }

    public int[] getFrameBodyTextureIds(boolean isFast){
        if(skinInfo.is_dynamic_skin){
            // Each call advances the chosen FrameInfo by one step. The normal and sped-up
            // animations keep separate counters, so switching speed resumes the other one where it
            // stopped.
            return isFast ? bodyInfoSpeedup.getFrameTextures() : bodyInfo.getFrameTextures();
        }
        // Returns the stored array itself, so a caller that writes into it changes what later
        // calls return.
        return body_ids;
    }

    public int[] getFrameHeadTextureIds(boolean isFast){
        if(skinInfo.is_dynamic_skin){
            return isFast ? headInfoSpeedup.getFrameTextures() : headInfo.getFrameTextures();
        }
        return head_id;
    }

    public int[] getFrameTailTextureIds(boolean isFast){
        if(skinInfo.is_dynamic_skin){
            return isFast ? tailInfoSpeedup.getFrameTextures() : tailInfo.getFrameTextures();
        }
        return tail_id;
    }

    public void initBodySize(d_2.a_2 bitmapInfo){
        // Field a is stored as the width and b as the height.
        this.bodyW = bitmapInfo.a;
        this.bodyH = bitmapInfo.b;
    }

    public void initHeadSize(d_2.a_2 bitmapInfo){
        this.headW = bitmapInfo.a;
        this.headH = bitmapInfo.b;
    }

    public void initTailSize(d_2.a_2 bitmapInfo){
        this.tailW = bitmapInfo.a;
        this.tailH = bitmapInfo.b;
    }
}
