/*
 * Error callback for ads opened through AdClickListener. It forwards onAdError to the owner's
 * listener as onAdClosed.
 */
package com.dorlelor.adsdk;

final class ClickDismissCallback implements AdDisplayManager.AdErrorCallback{

	private AdClickListener parent;
	ClickDismissCallback(AdClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onAdError() {
		parent.owner.listener.onAdClosed();
	}
}
