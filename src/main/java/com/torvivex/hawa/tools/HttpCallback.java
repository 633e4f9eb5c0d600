/*
 * Callback hooks for an HTTP request: subclasses must handle the response body in onSuccess and
 * may override the empty start, finish, error and failure hooks.
 */
package com.torvivex.hawa.tools;

public abstract class HttpCallback {

	public abstract void onSuccess(String t);

	public void onFinish() {
		
	}
	
	public void onError(String msg){
		
	}

    public void onFailure(String responseCode, String msg) {

    }

    public void onStart() {

    }
}
