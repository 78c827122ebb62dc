package com.galridex.drbraintraining.loggingsystem;

import android.os.Handler;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class WebClient {
	public final static boolean AUTH = true;
	// The system properties "drbrain.logserver.auth" and "drbrain.logserver" set the log server's
	// credentials and point the game at another log server.
	public final static String  AUTH_STRING = System.getProperty("drbrain.logserver.auth", "admin:YOUR_PASSWORD");
	public final static String BASE_URL = System.getProperty("drbrain.logserver", "https://www.logserver.example/spals/post/");
	
	/**
	 * Send a post request to push logging to server
	 */
	public static void sendPost(String urlString, HttpEntity entity, ResponseListener callback){
		// BASE_URL ends with a slash, so urlString should be a relative path without a leading
		// slash, e.g. "calc" gives ".../spals/post/calc".
		HttpPost httppost = new HttpPost(BASE_URL + urlString);
        httppost.setEntity(entity);
        httppost.setHeader("User-Agent", "Android");
        httppost.setHeader("Accept", "*/*");
        // Basic auth sends AUTH_STRING ("user:password") Base64-encoded. getBytes() uses the
        // platform default charset.
        httppost.setHeader("Authorization","Basic " + Base64.encodeBytes(AUTH_STRING.getBytes()));
        sendRequest(httppost, callback);
	}
	/**
	 * Send a request asynchronously
	 */
	public static void sendRequest(HttpUriRequest request, ResponseListener callback) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new AsynchronousSender(request,
                new Handler(),
                new CallbackWrapper(callback)).start();
    }
}
