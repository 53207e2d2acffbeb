/*
 * Listener the host app implements to receive SDK readiness, errors, and per-ad start, failure,
 * shown, click and close events.
 */
package com.adsdk.channel;

public interface AdCallback {

	public void onReady();

	public void onError(int code, String msg);

	public void onStartDetail(int aid, int type, String msg);

	public void onFailedDetail(int code, int aid, int type, String msg);

	public void onShownDetail(int cid, int aid, int type, String msg);

	public void onClick();
	
	public void onClosed();

}
