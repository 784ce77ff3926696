/*
 * Shows the page named by the IT_ADVER_URL extra in a WebView, keeps link clicks inside that view
 * and lets Back step through its history. JavaScript is switched on in onResume and off in onStop,
 * and onDestroy empties, detaches and destroys the view.
 */
package com.activity.defense;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midelin.R;
import com.tech.util.LogUtil;

public class MaAdverWebActivity extends MaBaseActivity
{
    private WebView m_webView;

    private WebSettings m_webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_adver_web);
        setBackButton();

        m_webView = (WebView) findViewById(R.id.web_view);
        String strAdverUrl = getIntent().getStringExtra("IT_ADVER_URL");
        LogUtil.d(strAdverUrl);
        if (strAdverUrl.indexOf("http") == -1)
        {
            strAdverUrl = "http://" + strAdverUrl;
        }

        m_webView.loadUrl(strAdverUrl);

        m_webSettings = m_webView.getSettings();
        m_webSettings.setUseWideViewPort(true);
        m_webSettings.setLoadWithOverviewMode(true);
        m_webSettings.setSupportZoom(true);
        m_webSettings.setBuiltInZoomControls(true);
        m_webSettings.setDisplayZoomControls(false);
        // A cached copy is used even when expired, and the network only when nothing is cached.
        m_webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        m_webSettings.setAllowFileAccess(true);
        m_webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        m_webSettings.setLoadsImagesAutomatically(true);
        m_webSettings.setDefaultTextEncodingName("utf-8");

        m_webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link in this same view and returning true keeps every navigation
                // inside the screen.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        m_webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        m_webSettings.setJavaScriptEnabled(false);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent KeyEvent)
    {
        // Back steps through the page history first and closes the screen only when no earlier
        // page is left.
        if (KeyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack())
        {
            m_webView.goBack();
            return true;
        }

        return super.onKeyDown(KeyCode, KeyEvent);
    }

    @Override
    protected void onDestroy()
    {
        if (m_webView != null)
        {
            // The view is blanked and its history cleared, then detached from its parent before
            // destroy is called.
            m_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            m_webView.clearHistory();

            ((ViewGroup) m_webView.getParent()).removeView(m_webView);
            m_webView.destroy();
            m_webView = null;
        }

        super.onDestroy();
    }
}
