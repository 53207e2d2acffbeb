/*
 * Stand-in for the Vungle (publisher 4.x API) SDK's per-play ad settings (com.vungle.publisher.AdConfig).
 */
package com.vungle.publisher;

public class AdConfig {
    private Orientation orientation = Orientation.autoRotate;
    private boolean backButtonImmediatelyEnabled;
    private boolean incentivized;
    private String incentivizedUserId;
    private boolean transitionAnimationEnabled;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }

    public boolean isBackButtonImmediatelyEnabled() {
        return backButtonImmediatelyEnabled;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public boolean isIncentivized() {
        return incentivized;
    }

    public void setIncentivizedUserId(String userId) {
        incentivizedUserId = userId;
    }

    public String getIncentivizedUserId() {
        return incentivizedUserId;
    }

    public void setTransitionAnimationEnabled(boolean enabled) {
        transitionAnimationEnabled = enabled;
    }

    public boolean isTransitionAnimationEnabled() {
        return transitionAnimationEnabled;
    }
}
