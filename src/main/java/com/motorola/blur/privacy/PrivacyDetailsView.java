/*
 * Shows a web page, whose address comes from the starting intent, inside an in-app WebView, and
 * covers it with a progress dialog until the page has loaded. onCreate picks a layout, configures
 * the WebView and its client, and shows the dialog through showProgressBar. It then posts a
 * delayed message whose handler does the actual load of mUrl. The client keeps ordinary links
 * inside the WebView, clears the dialog when a page finishes and reports load errors in one reused
 * alert. pageLoaded tells onResume whether to bring the dialog back, and the back key walks the
 * WebView history before leaving.
 */
package com.motorola.blur.privacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.setup.R;
import com.motorola.setup.SetupUtility;

public class PrivacyDetailsView extends SetupActivityGroupFSM {
    
    WebView webview;
    
    private ProgressDialog progressBar;
    private String mProgressBarMessage = null;
    private int mIndexOfItemClicked = -1;
    private TextView mProgressDialogTitleText = null;
    
    private static final String MAIL_TO = "mailto:";
    private static final String COLON = ":";
    private static final String EMAIL_MIME_TYPE = "message/rfc822";
    
    /**
     * This flag is static, so all instances of this class in the process share it. onCreate resets
     * it and onPageFinished sets it.
     */
    private static boolean pageLoaded = false;
    private String mUrl;
    private AlertDialog alertDialog;
    private static final int WIFI_TIMER_OUT_MSG = 101;
    private static final int WIFI_TIMER_DELAY = 1000;
    
    /**
     * The handler is created on the thread that builds the activity, so the load runs there. This
     * is the only place mUrl is loaded, so with no PRIVACY_DETAILS_URL extra nothing is loaded.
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
        // dialog_index defaults to -1, which makes showProgressBar skip its title switch.
        mIndexOfItemClicked = i.getIntExtra("dialog_index", -1);
        mProgressDialogTitleText = (TextView)findViewById(R.id.full_privacy_policy_title);
        
        webview = (WebView)findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setEnableSmoothTransition(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAppCacheEnabled(true);
        
        // One dialog is built here and reused for every load error, so a later error overwrites
        // the title and message instead of stacking dialogs.
        alertDialog = (new AlertDialog.Builder(this)).create();
        
        // The flag is reset before the first showProgressBar call because another instance may
        // have left the shared flag true.
        pageLoaded = false;
        showProgressBar(pageLoaded);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true for every URL stops the WebView from navigating on its own.
                // mailto and geo links are dropped, and all other links are loaded here, so they
                // stay in this WebView and enter its back history.
                if (url.startsWith(MAIL_TO) || url.startsWith("geo:"))
                {
                    // do nothing.
                }
                else {
                    view.loadUrl(url);
                }
            return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set first so that a later onResume does not reopen the dialog. Later
                // page loads also reach this point and find the dialog already null.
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
                // The listener is empty; pressing OK only closes the dialog.
                alertDialog.setButton(getString(R.string.ok), 
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
                });
                alertDialog.show();
            }
        });
        // The first load starts after 1000 ms. onDestroy removes the message if the activity ends
        // before then.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WIFI_TIMER_OUT_MSG), WIFI_TIMER_DELAY);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        SetupUtility.disableRecentAndHome(this, getWindow());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the reference lets onResume create a new dialog if the page is still loading,
        // because showProgressBar only shows a dialog while progressBar is null.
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
        // A positive index chooses the title, and any positive value not matched below gets the
        // full privacy policy title. For 0 or -1 the previous message is kept, which is null on
        // the first call, so the title view and the dialog both get a null title.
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
        // At most one dialog exists at a time. For example, an onResume after onPageFinished sees
        // pageLoaded as true and shows nothing.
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
        mHandler.removeMessages(WIFI_TIMER_OUT_MSG);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // Back steps through pages opened by the client first; the default handling runs only when
        // the WebView has no history left.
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
