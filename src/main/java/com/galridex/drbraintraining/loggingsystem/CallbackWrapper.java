package com.galridex.drbraintraining.loggingsystem;

import org.apache.http.HttpResponse;

/**
 * Carries a response, or the error that took its place, back to the handler's thread and hands it
 * to the listener there.
 */
public class CallbackWrapper implements Runnable {

	private ResponseListener callback;
	private HttpResponse response;
	private String error;

	public CallbackWrapper(ResponseListener callback)
	{
		this.callback = callback;
	}

	public void setResponse(HttpResponse response)
	{
		this.response = response;
	}

	public void setError(String error)
	{
		this.error = error;
	}

	@Override
	public void run()
	{
		// A response takes precedence over an error. With neither set, onError gets null.
		if (response != null)
		{
			callback.onResponseReceived(response);
		}
		else
		{
			callback.onError(error);
		}
	}
}
