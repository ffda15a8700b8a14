/*
 * Shows a web page, whose address comes from the starting intent, in a WebView on a plain
 * Activity, with a progress dialog over it until the page finishes loading. onCreate picks a
 * layout, configures the WebView and its client, and shows the dialog through showProgressBar. A
 * delayed handler message then starts the load of mUrl. Unlike a view that keeps every link in
 * place, the client hands mailto links to an email sender and geo links to whatever activity views
 * them, and loads all other links in place. pageLoaded tells onResume whether to show the dialog
 * again, and back navigates the WebView history before closing.
 */
package com.motorola.blur.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.motorola.setup.R;
import com.motorola.setup.SetupUtility;

public class PrivacyDetailsViewSettings extends Activity {
    
    WebView webview;
    
    private ProgressDialog progressBar;
    private String mProgressBarMessage = null;
    private int mIndexOfItemClicked = -1;
    private TextView mProgressDialogTitleText = null;
    
    private static final String MAIL_TO = "mailto:";
    private static final String COLON = ":";
    private static final String EMAIL_MIME_TYPE = "message/rfc822";
    
    private String mUrl;
    private AlertDialog alertDialog;
    /**
     * This flag is static, so all instances of this class in the process share it. onCreate clears
     * it and onPageFinished sets it.
     */
    private static boolean pageLoaded = false;
    private static final int WIFI_TIMER_OUT_MSG = 101;
    private static final int WIFI_TIMER_DELAY = 1000;
    
    /**
     * The handler uses the looper of the thread that creates the activity. Its message is the only
     * trigger for loading mUrl, so with no PRIVACY_DETAILS_URL extra the WebView stays empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mUrl != null)
            webview.loadUrl(mUrl);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getIntent().hasExtra("PRIVACY_HEADER_REQUIRED"))
        setContentView(R.layout.privacy_details_view);
        else
        setContentView(R.layout.privacy_details_view_header);
        
        Intent i = getIntent();
        mUrl = i.getStringExtra("PRIVACY_DETAILS_URL");
        // With no dialog_index extra the value is -1, and showProgressBar then leaves the title
        // unchanged.
        mIndexOfItemClicked = i.getIntExtra("dialog_index", -1);
        // findViewById returns null when the inflated layout lacks this id; showProgressBar checks
        // for null before using it.
        mProgressDialogTitleText = (TextView)findViewById(R.id.full_privacy_policy_title);
        
        webview = (WebView)findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setEnableSmoothTransition(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAppCacheEnabled(true);
        
        // This single dialog serves every load error; each error replaces its title and message.
        alertDialog = (new AlertDialog.Builder(this)).create();
        
        // The flag is cleared before showProgressBar because a previous instance may have left the
        // shared flag true.
        pageLoaded = false;
        showProgressBar(pageLoaded);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                
                // Returning true for all URLs means this method decides every navigation. mailto
                // and geo links leave the WebView through intents, and all other links are loaded
                // here so that they join the back history.
                if (url.startsWith(MAIL_TO))
                {
                    String[] email_id = url.split(COLON);
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType(EMAIL_MIME_TYPE);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[] { email_id[1] });
                    startActivity(emailIntent);
                  }
                  else if(url.startsWith("geo:"))
                  {
                      // The whole geo URI is passed unchanged in an ACTION_VIEW intent.
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                      startActivity(intent);
                  }
                  else {
                      view.loadUrl(url);
                }
            return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before the dismiss so that onResume stops reshowing the dialog.
                // Later link loads reach this point with progressBar already null.
                pageLoaded = true;
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                    progressBar = null;
                }
            }
            
            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
                        
                alertDialog.setTitle(getString(R.string.legal_error_title));
                alertDialog.setMessage(description);
                alertDialog.setButton(getString(R.string.ok), 
                new DialogInterface.OnClickListener() {
                  // The empty listener means OK does nothing beyond closing the dialog.
                  public void onClick(DialogInterface dialog, int which) {
                  }
                });
                alertDialog.show();
              
            }
            
        });
        // The first load is deferred by 1000 ms. onDestroy removes the message if the activity is
        // destroyed sooner.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WIFI_TIMER_OUT_MSG), WIFI_TIMER_DELAY);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // progressBar is nulled so that showProgressBar, which only creates a dialog while
        // progressBar is null, can show a new one on resume if loading is still under way.
        if ((progressBar != null) && progressBar.isShowing()) {
            progressBar.dismiss();
            progressBar = null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        showProgressBar(pageLoaded);
    }
    
    private void showProgressBar(boolean pageLoaded) {
        // Known SetupUtility indexes pick their own title, and any other positive index gets the
        // full privacy policy title. At 0 or -1 the previous message is kept, which is null the
        // first time.
        if (mIndexOfItemClicked > 0){
            switch(mIndexOfItemClicked)
            {
            case SetupUtility.TERMS_AND_CONDITIONS_INDEX:
                mProgressBarMessage = getString(R.string.terms_and_conditions);
                break;
            case SetupUtility.MOTOCARE_INDEX:
                mProgressBarMessage = getString(R.string.moto_support_title);
                break;
            case SetupUtility.DEVICE_ANALYTICS_INDEX:
                mProgressBarMessage = getString(R.string.help_improve_description_title);
                break;
            default:
                mProgressBarMessage = getString(R.string.full_privacy_policy_title);
                break;
            }
        }
        
        if(mProgressDialogTitleText != null)
            mProgressDialogTitleText.setText(mProgressBarMessage);
        // The dialog is created only if none is showing and the page has not finished loading.
        if (progressBar == null && pageLoaded == false) {
            progressBar = ProgressDialog.show(this, mProgressBarMessage,
                                          getString(R.string.cpu_idle_wait_msg));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != alertDialog) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        // This drops a pending load so that the handler does not call into the WebView after
        // destruction.
        mHandler.removeMessages(WIFI_TIMER_OUT_MSG);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // Back first moves through the WebView history. Only when that history is empty does the
        // default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if(webview.canGoBack() == true){
                webview.goBack();
                return true;
            }
            else{
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private class myWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }
}
