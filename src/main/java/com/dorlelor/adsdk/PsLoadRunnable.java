/*
 * Runnable that logs a load attempt and then calls loadAds on its NativeAdLoader, so a load can be
 * posted or scheduled.
 */
package com.dorlelor.adsdk;

import com.dorlelor.adsdk.core.AdLog;

final class PsLoadRunnable implements Runnable {

	private NativeAdLoader owner;
	PsLoadRunnable(NativeAdLoader owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		AdLog.info(NativeAdLoader.TAG, NativeAdLoader.TAG + "  try to load ps ads");
		owner.loadAds();
		
	}

}
