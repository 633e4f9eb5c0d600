/*
 * Timer task that posts message 1 to the display manager's handler on each run. This moves the
 * reload onto that handler's thread, and the run is skipped when no handler exists.
 */
package com.dorlelor.adsdk;

import java.util.TimerTask;

final class ReloadTimerTask extends TimerTask {

	private AdDisplayManager loader;
	ReloadTimerTask(AdDisplayManager loader){
		super();
		this.loader = loader;
	}
	@Override
	public void run() {
		if (loader.handler != null)
			loader.handler.sendMessage(loader.handler
					.obtainMessage(1));
	}

}
