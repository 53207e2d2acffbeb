/*
 * Holds a user's task progress as parsed by Gson: an activity profile with its state, colors and
 * button texts, and the list of tasks, each with its own state and reward count. Both nested
 * classes are value types whose equals, hashCode and toString cover all their serialized fields.
 * Colors arrive as plain ints and are made opaque only when read through the getters, so the raw
 * fields keep the server value.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserTaskInfo {
    @SerializedName("activity_profile")
    public Profile profile;
    @SerializedName("task_list")
    public ArrayList<TaskInfo> taskList;

    /**
     * States 1 to 4 describe the activity as a whole and are separate from the per-task states in
     * TaskInfo.
     */
    public static class Profile {
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_EXCHANGED = 3;
        public static final int STATE_EXPIRED = 4;
        public static final int STATE_UNDERWAY = 1;
        @SerializedName("bg_color")
        public int bgColor;
        @SerializedName("btn_text_finish")
        public String btnTextExchanged;
        @SerializedName("btn_text_exchange")
        public String btnTextFinished;
        @SerializedName("prop_count")
        public int propCount;
        @SerializedName("activity_state")
        public int state;
        @SerializedName("task_color")
        public int taskColor;

        // Colors come without alpha; force them fully opaque.
        public int getBgColor() {
            // OR-ing sets the top byte to 0xff, e.g. 0x336699 becomes 0xff336699; any alpha the
            // server did send is overwritten.
            return bgColor | 0xff000000;
        }

        public int getTaskColor() {
            // Same rule as getBgColor, e.g. 0x00aa00 becomes 0xff00aa00.
            return taskColor | 0xff000000;
        }

        @Override
        public String toString() {
            // Debug text for the profile; bgColor and taskColor print as raw ints, without the
            // forced alpha.
            return "Profile{btnTextExchanged='" + this.btnTextExchanged + '\'' + ", btnTextFinished='" + this.btnTextFinished + '\'' + ", propCount=" + this.propCount + ", bgColor=" + this.bgColor + ", taskColor=" + this.taskColor + ", state=" + this.state + '}';
        }

        /**
         * Compares the ints first, then both button texts with null-safe checks. Colors are
         * compared raw, so 0x336699 and 0xff336699 differ even though the getters return the same
         * value for both.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Profile profile = (Profile) obj;
            if (this.propCount != profile.propCount) {
                return false;
            }
            if (this.bgColor != profile.bgColor) {
                return false;
            }
            if (this.taskColor != profile.taskColor) {
                return false;
            }
            if (this.state != profile.state) {
                return false;
            }
            String btnTextExchanged = this.btnTextExchanged;
            if (btnTextExchanged == null ? profile.btnTextExchanged != null : !btnTextExchanged.equals(profile.btnTextExchanged)) {
                return false;
            }
            String btnTextFinished = this.btnTextFinished;
            String otherBtnTextFinished = profile.btnTextFinished;
            return btnTextFinished != null ? btnTextFinished.equals(otherBtnTextFinished) : otherBtnTextFinished == null;
        }

        @Override
        public int hashCode() {
            String btnTextExchanged = this.btnTextExchanged;
            int finishedHash = 0;
            int exchangedHash = (btnTextExchanged != null ? btnTextExchanged.hashCode() : 0) * 31;
            String btnTextFinished = this.btnTextFinished;
            if (btnTextFinished != null) {
                finishedHash = btnTextFinished.hashCode();
            }
            // Uses the 31-multiplier hash over the same six fields that equals uses; overflow
            // wraps silently.
            return ((((((((exchangedHash + finishedHash) * 31) + this.propCount) * 31) + this.bgColor) * 31) + this.taskColor) * 31) + this.state;
        }
    }

    /**
     * One task entry; state holds STATE_UNCOMPLETED, STATE_COMPLETED or STATE_EXCHANGE.
     */
    public static class TaskInfo {
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_EXCHANGE = 3;
        public static final int STATE_UNCOMPLETED = 1;
        @SerializedName("desc")
        public String description;
        @SerializedName("reward_count")
        public int rewardCount;
        @SerializedName("state")
        public int state;
        @SerializedName("task_id")
        public int taskId;

        @Override
        public String toString() {
            return "TaskInfo{taskId=" + this.taskId + ", description='" + this.description + '\'' + ", state=" + this.state + ", rewardCount=" + this.rewardCount + '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            TaskInfo taskInfo = (TaskInfo) obj;
            if (this.taskId != taskInfo.taskId) {
                return false;
            }
            if (this.state != taskInfo.state) {
                return false;
            }
            if (this.rewardCount != taskInfo.rewardCount) {
                return false;
            }
            String description = this.description;
            String otherDescription = taskInfo.description;
            // Two null descriptions count as equal.
            return description != null ? description.equals(otherDescription) : otherDescription == null;
        }

        @Override
        public int hashCode() {
            // Hashes the four fields that equals compares, and a null description contributes 0.
            // Example: taskId 2, null description, state 1 and rewardCount 10 give
            // ((2*31+0)*31+1)*31+10 = 59623.
            return (((((this.taskId * 31) + (this.description != null ? this.description.hashCode() : 0)) * 31) + this.state) * 31) + this.rewardCount;
        }
    }
}
