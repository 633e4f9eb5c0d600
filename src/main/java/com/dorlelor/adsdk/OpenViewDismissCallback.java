/*
 * Error callback created by OpenViewCallback. It forwards onAdError to the display manager's
 * listener as onAdClosed.
 */
package com.dorlelor.adsdk;

final class OpenViewDismissCallback implements AdDisplayManager.AdErrorCallback{

	private OpenViewCallback parent;
	OpenViewDismissCallback(OpenViewCallback parent){
		this.parent = parent;
	}
	@Override
	public void onAdError() {
		parent.loader.listener.onAdClosed();
	}
}
