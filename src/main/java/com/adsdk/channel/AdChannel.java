/*
 * Ad network with separate readiness checks for plain and rewarded display.
 */
package com.adsdk.channel;

public interface AdChannel {
	
	public void show();
	
	public boolean isLoaded();
	
	public boolean isAvailableForReward();
	
	public void showForReward();

}
