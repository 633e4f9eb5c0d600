/*
 * Error callback given to an ad opened from OpenViewClickListener. It reports onAdError to the
 * display manager's listener as onAdClosed.
 */
package com.dorlelor.adsdk;

final class ClickDialogDismissCallback implements AdDisplayManager.AdErrorCallback{

	private OpenViewClickListener parent;
	ClickDialogDismissCallback(OpenViewClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onAdError() {
		parent.loader.listener.onAdClosed();
	}
}
