package com.galridex.drbraintraining.loggingsystem;

import android.os.Handler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Executes one request off the UI thread and posts the response, or the error, to the handler.
 */
public class AsynchronousSender extends Thread {

	private HttpUriRequest request;
	private Handler handler;
	private CallbackWrapper wrapper;

	public AsynchronousSender(HttpUriRequest request, Handler handler, CallbackWrapper wrapper)
	{
		this.request = request;
		this.handler = handler;
		this.wrapper = wrapper;
	}

	@Override
	public void run()
	{
		try
		{
			// A new client for each request.
			HttpResponse response = new DefaultHttpClient().execute(request);
			// The body is read here, so the listener never waits on the network.
			if (response.getEntity() != null)
			{
				// Reads the whole body into memory on this thread.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			wrapper.setResponse(response);
		}
		catch (Exception e)
		{
			// Any exception becomes the error text; the response stays null, so the wrapper
			// reports the error.
			wrapper.setError(e.toString());
		}
		// Posted once on success and on failure alike.
		handler.post(wrapper);
	}
}
