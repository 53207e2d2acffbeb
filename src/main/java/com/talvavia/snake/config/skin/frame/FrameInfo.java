/*
 * Steps a frame animation. Each getFrameTextures call advances a frame counter, moves to the next
 * rule row when the current rule's period is reached, and wraps to row 0 after the last row. It
 * then fills one reused array by looking up each rule entry among the source texture ids. Every
 * call returns the same array instance, so the next call overwrites what the caller holds.
 */
package com.talvavia.snake.config.skin.frame;

/**
 * 序列帧信息
 */

public class FrameInfo {

    public int[] src_texture_ids; // data
    public int[] periods;

    public int rule_count;        //extra
    public int[][] rule_array;

    public int cur_frame;          //frame
    public int cur_rule_index;

    private int src_texture_count; //frame
    private int rule_len;
    /**
     * Reused output buffer with one slot per rule entry.
     */
    private int[] result_ids;

    public FrameInfo(int[] periods, int[][] rule_array, int[] src_texture_ids){
        this.periods= periods;
        this.rule_array = rule_array;
        this.src_texture_ids = src_texture_ids;

        this.rule_count = rule_array.length;
        src_texture_count = src_texture_ids.length;
        // The slot count comes from row 0; with no rules it is 1, so the buffer is never empty.
        rule_len = rule_array.length > 0 ? rule_array[0].length : 1;
        result_ids = new int[rule_len];
    }

    /**
     * 调整计数的index值，确保index在有效位置，避免溢位
     * 1. 到达当段规则的时长，进入下段规则
     *
     */
    private void refreshRuleIndex(){
        if (src_texture_count == 0) {
            // 没有加载相关图片或相关配置
            return;
        }
        int index = cur_rule_index;
        // If there are fewer periods than rules, the later rules use periods[0].
        int curPeriod = periods[index < periods.length ? index : 0];
        // Trace with period 3, starting at rule 0 and frame 0: the first two calls raise the frame
        // to 1 and then 2, and the third call moves to rule 1 with the frame reset to 0.
        if(cur_frame + 1 >= curPeriod){
            this.cur_rule_index += 1;
            cur_frame = 0;
        } else {
            cur_frame += 1;
        }
        if(this.cur_rule_index >= rule_count){
            this.cur_rule_index = 0 ;
        }
    }

    public int[] getFrameTextures(){
        // With no textures or no rules, the zeroed result is returned and the counters stay
        // unchanged.
        if (src_texture_count == 0 || rule_count == 0) {
           return result_ids;
        }
        refreshRuleIndex();
        int[] frameRules = rule_array[cur_rule_index];
        for (int i = 0; i < rule_len; i++) {
            int texIdIndex = frameRules[i];
            // Indexes at or past the texture count fall back to texture 0.
            if(texIdIndex >= src_texture_count){
                texIdIndex = 0;
            }
            result_ids[i] = src_texture_ids[texIdIndex];
        }
        return result_ids;
    }
}
