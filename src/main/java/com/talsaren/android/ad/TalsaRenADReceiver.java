/*
 * Receives a broadcast and hands the same context and intent to five other receivers in turn,
 * creating a new instance of each one per broadcast. Each hand-off has its own try, so an
 * exception in one receiver is printed and the others still run.
 */
package com.talsaren.android.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广告回调接收类
 */
public class TalsaRenADReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The order of these blocks sets the order in which the receivers see the intent.
			b.a.a.a_2 trackerTools = new b.a.a.a_2();
			trackerTools.onReceive(context, intent);
		}catch (Exception e){
			System.out.println(e.toString());
		}
		try {
			com.b.a.a.b_2 trackerTools = new com.b.a.a.b_2();
			trackerTools.onReceive(context, intent);
		}catch (Exception e){
			System.out.println(e.toString());
		}
		try {
			com.a.a.c.b_2 trackerTools = new com.a.a.c.b_2();
			trackerTools.onReceive(context, intent);
		}catch (Exception e){
			System.out.println(e.toString());
		}
		try {
			com.inmobi.commons.analytics.a.b_2 trackerTools = new com.inmobi.commons.analytics.a.b_2();
			trackerTools.onReceive(context, intent);
		}catch (Exception e){
			System.out.println(e.toString());
		}
		try {
			com.h.a.k trackerTools = new com.h.a.k();
			trackerTools.onReceive(context, intent);
		}catch (Exception e){
			System.out.println(e.toString());
		}
	}
}
