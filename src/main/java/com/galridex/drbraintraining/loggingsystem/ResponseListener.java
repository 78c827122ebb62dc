/*
 * Callback pair through which a received HTTP response or an error message is delivered.
 */
package com.galridex.drbraintraining.loggingsystem;

import org.apache.http.HttpResponse;

public interface ResponseListener{
	
	public void onResponseReceived(HttpResponse response);
	public void onError(String err);

}
