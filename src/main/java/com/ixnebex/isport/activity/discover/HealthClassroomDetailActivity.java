/*
 * Shows a web page in a WebView under a header with a fixed title and a back arrow. onCreate
 * builds the views first, then reads the address from the "Url" extra and runs LoadUrlTask, whose
 * onPostExecute passes that address to loadUrl on the main thread. loadUrl keeps followed links
 * inside the same WebView, while loadHtmlData can instead render an HTML fragment inside a page
 * sized for mobile screens.
 */
package com.ixnebex.isport.activity.discover;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;

public class HealthClassroomDetailActivity extends BaseActivity  {
    private RelativeLayout headerLayout;
    private TextView title_tv;
    private ImageView back_img;
    private WebView myWebView;
    private String urlsString="";
    private static final String TAG=HealthClassroomDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_classroom_detail);
        // initView must run first, since it assigns myWebView, which loadUrl later uses.
        initView();
        // Kept in a field because the task reads it only when it finishes.
        urlsString=getIntent().getStringExtra("Url");
        LoadUrlTask loadUrlTask = new LoadUrlTask();
        loadUrlTask.execute();
    }

    private void initView(){
        back_img=(ImageView)findViewById(R.id.back_img);
        title_tv=(TextView)findViewById(R.id.title_tv);
        title_tv.setText("详情");
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myWebView = (WebView) findViewById(R.id.webview);
    }

    /**
     * Starts loading, then installs a client so that links tapped on the page load in this WebView
     * rather than being handed to another app.
     */
    public void loadUrl(String urlString){
        myWebView.loadUrl(urlString);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });
    }

    public void loadHtmlData(String htmlString) {
        // The viewport tag sizes the page to the device width, and the style scales every image to
        // 95% of the page width so wide pictures fit the screen.
        String resultString =
                "<!DOCTYPE html>" +
                        "<html>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1' />" +
                        "<head>" +
                        "<style>img{width:95%; height:auto;}</style>" +
                        "</head>" +
                        "<body>" + htmlString +
                        "</body>" +
                        "</html>";
        myWebView.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
    class LoadUrlTask extends AsyncTask<String, String, String>
    {
        String resultString = "";
        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadUrl(urlsString);
        }
    }
}
