/*
 * Runnable that calls initialize on the display manager with the manager's own context when run.
 */
package com.dorlelor.adsdk;

final class AdLoadRunnable implements Runnable
{
  private AdDisplayManager loader;

  AdLoadRunnable(AdDisplayManager loader)
  {
    this.loader = loader;
  }

  @Override
  public final void run()
  {
    this.loader.initialize(this.loader.context);
  }
}
