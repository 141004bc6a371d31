/*
 * Shows a WebView login for Foursquare's OAuth flow. On each start, a background task fetches the
 * authorize URL and loads it while a waiting view covers the web view. When the page redirects to
 * the callback URL, the code query parameter is taken and a second task exchanges it for a token
 * through the shared FoursquareApi. A token is saved to Settings, a failure shows a toast, and the
 * dialog closes either way. init must run before the dialog starts, since both tasks use the
 * helper and settings it sets.
 */
package com.alveza.paris.garden.foursquare;

import android.app.Dialog;
import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseActivity;
import com.alveza.paris.garden.utils.Settings;

import fi.foyt.foursquare.api.FoursquareApiException;

public class FoursquareOAuthDialog extends DialogFragment {

    protected ViewGroup mRootView;
    private WebView mWebView;
    private View mWaitingView;

    private FoursquareHelper mFoursquareHelper;
    private Settings mSettings;
    
    /**
     * The context must be a BaseActivity, since the helper comes from its data manager; any other
     * type throws ClassCastException.
     */
    public void init(Context context) {
        mFoursquareHelper = ((BaseActivity)context).getDataManager().getFoursquareHelper();
        mSettings = Settings.loadSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_foursquare, null);
        mWaitingView = mRootView.findViewById(R.id.waiting_view);
        mWebView = (WebView) mRootView.findViewById(R.id.foursquare_webview);
        mWebView.clearSslPreferences();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // Redirects to the callback carry the authorization code in the query string.
                // Returning true keeps the web view from loading the callback page, while any
                // other URL returns false so the login pages load normally.
                if (url.startsWith(FoursquareHelper.URL_CALLBACK)) {
                    UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
                    // A redirect without a code parameter still calls authenticate, with a null
                    // code.
                    String code = urlQuerySanitizer.getValue("code");
                    authenticate(code);
                    handled = true;
                }
                
                return handled;
            }
            
            /**
             * Once web view is fully loaded,set to visible
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, including later login pages, each time swapping the
                // waiting view for the web view.
                mWaitingView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.bringToFront();
            }
        });
        mWebView.requestFocusFromTouch();
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Taking focus on touch lets the page's input fields receive keyboard input; returning
        // false leaves the touch itself to the web view.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        return mRootView;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.dialog_foursquare_login_title);
        return dialog;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the dialog reloads the authorize page.
        getAuthorizeUrl();
    }
    
    private void getAuthorizeUrl() {
        // THREAD_POOL_EXECUTOR runs the task in parallel rather than on the serial default
        // executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mWaitingView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
            @Override
            protected String doInBackground(Void... params) {
                return mFoursquareHelper.getAuthorizeUrl();
            }
            @Override
            protected void onPostExecute(String url) {
                super.onPostExecute(url);
                if (url == null) {
                    // TODO Error while retrieving the url, we can't do more than dismissing the dialog for the moment
                    dismiss();
                } else {
                    mWebView.loadUrl(url);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
    
    private void authenticate(final String token) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mWaitingView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = false;
                try {
                    // On success the client keeps the token, which onPostExecute reads back
                    // through getOAuthToken; any FoursquareApiException leaves success false.
                    mFoursquareHelper.getFoursquareApi().authenticateCode(token);
                    success = true;
                } catch (FoursquareApiException e) {
                    e.printStackTrace();
                }
                return success;
            }
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    mSettings.setOAuthTokenKey(mFoursquareHelper.getFoursquareApi().getOAuthToken());
                    // TODO post comment
                } else {
                    Toast.makeText(getActivity(), getString(R.string.dialog_foursquare_login_error), Toast.LENGTH_SHORT).show();
                }
                // Dismissed on both outcomes, after the token is stored or the toast is shown.
                dismiss();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
