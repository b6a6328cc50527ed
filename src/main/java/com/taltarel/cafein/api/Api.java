/*
 * Fetches the app's start-up data with one HTTP GET to the init endpoint, sending a user-agent
 * header, and turns the trimmed JSON body into an InitDataDTO through the shared Gson instance.
 * The request details and response code are logged before parsing.
 */
package com.taltarel.cafein.api;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.taltarel.cafein.db.dto.InitDataDTO;
import com.taltarel.common.http.HttpClientManager;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class Api {
	private static final String BASE_HOST = "api-host.example";
	private static final String BASE_HOST_URL = "http://" + BASE_HOST;
	private static final String BASE_API_SUFFIX = "/api";
	
	public static final String TAG = Api.class.getSimpleName();
	
	public static final HttpClient httpclient = new DefaultHttpClient();
	public static final Gson gson = new Gson();
	
	private Activity activity;
	
	public Api(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns null when any step throws, whether building the request, reading the response or
	 * parsing the JSON, because every exception is logged and swallowed here; callers must check
	 * for null before reading the data.
	 */
	public InitDataDTO getInitApiViaHttp() {
		InitDataDTO initDataDTO = null;
		try {
			HttpClientManager client = new HttpClientManager(BASE_HOST_URL, BASE_API_SUFFIX+"/init");
			client.addHeader(HttpClientManager.HEADER_USER_AGENT, HttpClientManager.USER_AGENT_VALUE);
			client.executeGet();
			
			Log.i(TAG, "getInitApiViaHttp() - uri : ["+BASE_HOST+"] "+client.getUri());
			Log.i(TAG, "getInitApiViaHttp() - params : "+client.getParamString());
			Log.i(TAG, "getInitApiViaHttp() - client.getResponseCode(): "+client.getResponseCode());
			Log.i(TAG, "getInitApiViaHttp() - client.getErrorMessage(): "+client.getErrorMessage());
			
			String response = client.getResponse();
			response = response.trim();
			
			// Gson maps JSON keys onto fields through their SerializedName annotations, so keys
			// absent from the body leave those fields null.
			initDataDTO = gson.fromJson(response, InitDataDTO.class);
		} catch (Exception e) {
			Log.e(TAG, "getInitApiViaHttp() e - "+e.toString());
			e.printStackTrace();
		}
		
		return initDataDTO;
	}
}
