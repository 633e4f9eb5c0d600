/*
 * Callback that hands a String result back together with an Integer id.
 */
package com.torvivex.hawa.tools;

public interface ResultCallback {

	public void onResult(String result, Integer id);
}
