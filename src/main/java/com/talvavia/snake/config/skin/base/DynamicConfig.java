/*
 * Holds an animated skin described by the server as lists of image URLs for each part, plus frame
 * period and frame rule arrays, with separate arrays for normal and sped-up motion. fromConfig
 * stores these references from a SkinConfig, and it must run before any getter, because the
 * getters dereference fields that stay null until then. Texture arrays map each URL through d_2.g.
 * Load checks need a non-zero d_2.i value for every URL, and bitmap info is taken from the first
 * URL of a part. TextureInfo combines these period, rule and texture arrays into FrameInfo
 * objects.
 */
package com.talvavia.snake.config.skin.base;

import com.talvavia.snake.config.skin.SkinConfig;
import com.talvavia.snake.config.skin.SkinResourceConfig;

import java.util.ArrayList;

import x4.d_2;

/**
 * 动态皮肤资源，从服务器下载的配置
 * 目前支持 2D 序列帧形式表现
 *
 * 服务器下载的配置都是由 图片路径 描述，对外提供当前长度和帧率改变规则等
 */

public class DynamicConfig extends BaseSkin {

    /**
     * Copied from the resource config's snake_head_anchor_y_pos. TextureInfo uses it when the
     * downloaded head images are loaded.
     */
    public float head_anchor_by_net; //后台配置的头anchor

    /**
     * Position i in this list becomes texture index i, and the head rule entries refer to that
     * index.
     */
    public ArrayList<String> dynamic_head_img_urls;
    /**
     * Entry k is the period of rule row k. FrameInfo uses entry 0 for any rule past the end of
     * this array.
     */
    public int[] dynamic_head_turn_time;
    public int[] dynamic_head_turn_time_speedup;
    /**
     * Each row is one rule: entry i is a texture index for slot i of the frame. FrameInfo takes
     * the slot count from row 0.
     */
    public int[][] dynamic_head_rules;
    public int[][] dynamic_head_rules_speedup;

    public ArrayList<String> dynamic_tail_img_urls;
    public int[] dynamic_tail_turn_time;
    public int[] dynamic_tail_turn_time_speedup;
    public int[][] dynamic_tail_rules;
    public int[][] dynamic_tail_rules_speedup;

    public ArrayList<String> dynamic_body_img_urls;
    public int[] dynamic_body_rules_turn_time;
    public int[] dynamic_body_rules_turn_time_speedup;
    /**
     * getBodyTypeCount reads row 0, so this needs at least one row.
     */
    public int[][] dynamic_body_rules;
    public int[][] dynamic_body_rules_speedup;


    // 外部接口
    @Override
    public int[] getBodyTextures() {
     return  getTextures(dynamic_body_img_urls);
    }

    @Override
    public int getHeadTextures() {
        // Always 0. Head frames for this skin come from getHeadTextureArray instead.
        return 0;
    }

    @Override
    public int getTailTextures() {
        return 0;
    }

    @Override
    public int getBodyTypeCount() {
        // Counts slots per frame, which is the length of the first rule row, not the number of
        // body URLs. An empty rule array throws here.
        return dynamic_body_rules[0].length;
    }

    @Override
    public boolean isBodyImageLoaded() {
        // An empty URL list counts as loaded.
        for (String url : dynamic_body_img_urls){
            if (d_2.i(url) == 0){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isHeadImageLoaded() {
        for (String url : dynamic_head_img_urls){
            if (d_2.i(url) == 0){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isTailImageLoaded() {
        for (String url : dynamic_tail_img_urls){
            if (d_2.i(url) == 0){
                return false;
            }
        }
        return true;
    }

    public int[] getHeadTextureArray(){
        return  getTextures(dynamic_head_img_urls);
    }

    public int[] getTailTextureArray(){
        return  getTextures(dynamic_tail_img_urls);
    }

    @Override
    public d_2.a_2 getBodyBitmapInfo() {
        // Only the first URL is used; an empty list falls back to an empty string.
        String url = dynamic_body_img_urls.size() > 0 ? dynamic_body_img_urls.get(0) : "";
        return d_2.e(url);
    }

    @Override
    public d_2.a_2 getHeadBitmapInfo() {
        String url = dynamic_head_img_urls.size() > 0 ? dynamic_head_img_urls.get(0) : "";
        return d_2.e(url);
    }

    @Override
    public d_2.a_2 getTailBitmapInfo() {
        String url = dynamic_tail_img_urls.size() > 0 ? dynamic_tail_img_urls.get(0) : "";
        return d_2.e(url);
    }

    // 内部方法
    private int[] getTextures(ArrayList<String> imgUrls){
        // Keeps list order, so rule indexes line up with URL positions.
        int size = imgUrls.size();
        int[] textures = new int[size];
        for (int i = 0; i < size; i++) {
            textures[i] = d_2.g(imgUrls.get(i));
        }
        return textures;
    }

    /**
     * Stores references to the config's lists and arrays without copying them.
     */
    public void fromConfig(SkinConfig config){
        SkinResourceConfig skinConfig = config.resourceConfig;
        SkinResourceConfig.DynamicResource dynamicResource = skinConfig.dynamicResource;

        this.dynamic_body_img_urls = dynamicResource.dynamic_body_img_urls;
        this.dynamic_head_img_urls = dynamicResource.dynamic_head_img_urls;
        this.dynamic_tail_img_urls = dynamicResource.dynamic_tail_img_urls;

        this.dynamic_head_turn_time = dynamicResource.dynamic_head_turn_time;
        this.dynamic_head_turn_time_speedup = dynamicResource.dynamic_head_turn_time_speedup;

        this.dynamic_tail_turn_time = dynamicResource.dynamic_tail_turn_time;
        this.dynamic_tail_turn_time_speedup = dynamicResource.dynamic_tail_turn_time_speedup;

        this.dynamic_body_rules_turn_time = dynamicResource.dynamic_body_rules_turn_time;
        // The source field name puts "speedup" before "turn_time", the reverse of this field's
        // name.
        this.dynamic_body_rules_turn_time_speedup = dynamicResource.dynamic_body_rules_speedup_turn_time;

        this.dynamic_head_rules = dynamicResource.dynamic_head_rules;
        this.dynamic_head_rules_speedup = dynamicResource.dynamic_head_rules_speedup;

        this.dynamic_tail_rules = dynamicResource.dynamic_tail_rules;
        this.dynamic_tail_rules_speedup = dynamicResource.dynamic_tail_rules_speedup;

        this.dynamic_body_rules = dynamicResource.dynamic_body_rules;
        this.dynamic_body_rules_speedup = dynamicResource.dynamic_body_rules_speedup;
        // The anchor is read from resourceConfig itself, not from its dynamic section.
        this.head_anchor_by_net = skinConfig.snake_head_anchor_y_pos;
    }

}
