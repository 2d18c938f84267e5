/*
 * Shows a story's link inside an in-app WebView and reports a view of that story to the server.
 * onCreate reads the "link" and "sid" extras, loads the page, then starts GetResponseAsyncTask
 * with this activity as callback; processFinish opens NoConnection when the reply is "noserver".
 */
package com.dorderix.glamnews;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebPage extends AppCompatActivity implements AsyncResponse{
    WebView browse;
    Typeface typeface;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        browse=findViewById(R.id.webview2);
        browse.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Intent intent = getIntent();
        // The launching intent must carry extras, since getExtras() returns null without them.
        String strurl = intent.getExtras().getString("link");
        // A missing "sid" reads as 0 and is sent as id=0.
        final int sid = intent.getExtras().getInt("sid");
        browse.getSettings().setJavaScriptEnabled(true);
        browse.getSettings().setBuiltInZoomControls(true);
        browse.getSettings().setDisplayZoomControls(false);
        browse.loadUrl(strurl);
        browse.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default returns false, so tapped links open in this WebView rather than an
                // external browser.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
        // Report the view of this story to the server
        GetResponseAsyncTask task = new GetResponseAsyncTask(WebPage.this);
        task.execute("http://www.newsbackend.example/et_saveviewshare.php?type=VIEW&id="+sid);
    }
    @Override
    public void processFinish(String result,String address){
        try {
            // A null result throws here and is caught below, so nothing opens.
            if(result.equals("noserver")){
                startActivity(new Intent(WebPage.this, NoConnection.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            else if(address.contains("et_saveviewshare.php")){
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
