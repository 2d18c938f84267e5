/*
 * Fetches one address off the main thread and hands its reply text to an AsyncResponse on the main
 * thread. execute takes the address as its first argument. doInBackground reads the reply through
 * a connection with five-second connect and read timeouts. onPostExecute trims the reply, or puts
 * "noserver" in place of a null one, before calling processFinish with the reply and the address.
 * The latest reply is also kept in a static field shared by every task and read through getResult.
 */
package com.dorderix.glamnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class GetResponseAsyncTask extends AsyncTask<String, Void, String> {
    private AsyncResponse delegate;
    private String loadingMessage = "Loading...";
    private Context context;
    /**
     * Static, so it holds the reply of whichever task last finished its background work, across
     * all instances.
     */
    private static String jsonString;
    private ProgressDialog progressDialog;
    private HashMap<String, String> postData;
    /**
     * Lets the callback tell which request a reply answers; it stays empty until doInBackground
     * runs.
     */
    private String address = "";


    /**
     * The delegate is called from onPostExecute, which AsyncTask runs on the main thread.
     */
    GetResponseAsyncTask(AsyncResponse delegate) {
        this.delegate = delegate;
    }


    public GetResponseAsyncTask(AsyncResponse delegate, HashMap<String, String> postData, String loadingMessage) {
        this.delegate = delegate;
        this.context = (Context) delegate;
        this.postData = postData;
        this.loadingMessage = loadingMessage;
    }

    public static String getResult(){
        return jsonString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... arg) {
        try {
            // Only the first argument is used; any further ones are ignored.
            address = arg[0];
            jsonString = getJsonFromServer(arg[0]);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed fetch gives null, never the reply of an earlier task.
            jsonString = null;
        }
        return jsonString;
    }

    private static String getJsonFromServer (String url) throws IOException {
        URL obj = new URL(url);
        URLConnection yc = obj.openConnection();
        yc.setConnectTimeout(5000);
        yc.setReadTimeout(5000);
        // Only the first line is returned; null when the body is empty. Closing the reader
        // releases the connection.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()))) {
            return in.readLine();
        }
    }


    @Override
    protected void onPostExecute(String result) {
        String reply;
        if(result != null){
            // Surrounding whitespace is dropped so that exact comparisons in the delegate, such as
            // against ["NA"], match.
            reply = result.trim();
        } else {
            // A timeout after 5000 ms throws an IOException, leaves the result null and so ends up
            // here as well.
            reply = "noserver";
        }
        delegate.processFinish(reply, address);
    }
}
