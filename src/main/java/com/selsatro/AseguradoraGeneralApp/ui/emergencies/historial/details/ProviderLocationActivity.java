/*
 * Shows the service provider's location by loading the provider's location URL, taken from the
 * intent's "emergency" bean, in a WebView. A wait layout stays visible and the WebView stays
 * hidden until the custom client reports that the page finished, or that the main page failed. A
 * main-page failure, or any exception during setup, shows an error dialog whose OK button finishes
 * the activity. Links followed inside the page load in the same WebView, and the Up arrow closes
 * the screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

public class ProviderLocationActivity extends BaseActivity{
    /**
     * Holds the bean passed in by the in-progress detail screen under the key "emergency".
     */
    private EmergencyBean emergency = null;
    private LinearLayout waitLayout;
    private WebView webView;
    private CustomTextViewBold titleView;

    /**
     * Supplies no presenter and ignores bus events; the screen needs only the intent data.
     */
    @Override
    public EventSubscriber createPresenter(){return null;}

    @Override
    protected void onBusEvent(Object ev1, Object ev2){}

    /**
     * Must run after setContentView. A missing id leaves a field null, and the setVisibility call
     * in onCreate then throws into the catch.
     */
    private void bindViews(){
        this.waitLayout = (LinearLayout) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.lyWait);
        this.webView = (WebView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_provider_location);
        // get Toolbar and display in activity as ActionBar
        Toolbar toolbar = (Toolbar)findViewById(com.selsatro.AseguradoraGeneralApp.R.id.toolbar);
        titleView = (CustomTextViewBold) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Title text and back icon are applied only when an action bar exists.
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            titleView.setText("Ubicación del proveedor");
            setBackIcon();
        }

        bindViews();
        try{

            // show waiting layout
            this.waitLayout.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.GONE);

            // obtain emergency data from intent args
            Bundle extras = getIntent().getExtras();
            // Missing extras, a missing key or a null provider make the loadUrl line throw. The
            // catch then shows the dialog while the wait layout is still visible.
            this.emergency = (EmergencyBean) extras.getSerializable("emergency");
            // clear cache data
            this.webView.clearCache(true);
            // enable JavaScript
            this.webView.getSettings().setJavaScriptEnabled(true);
            // load provider location URL
            this.webView.loadUrl(this.emergency.getProvider().getLocationUrl());
            // create a custom webview client
            this.webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    // hide waiting layout
                    waitLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                // This overload runs for any failed request the page makes, not only the main
                // page. Only a main page failure shows the dialog, and OK then ends the screen.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                {
                    super.onReceivedError(view, request, error);
                    if(!request.isForMainFrame()) return;
                    // hide waiting layout
                    waitLayout.setVisibility(View.GONE);
                    // The WebView is shown behind the dialog, so whatever error page it rendered
                    // stays visible until OK finishes the activity.
                    webView.setVisibility(View.VISIBLE);
                    // show error dialog
                    showConfirmDialog("Error", "No se pudo cargar la ubicación. Compruebe su conexión a Internet. Detalle: " + error, ProviderLocationActivity.this, getString(com.selsatro.AseguradoraGeneralApp.R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            finish();
                        }
                    });
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Loads every followed link in this WebView and returns true, so no external
                    // browser opens. Each new page triggers onPageFinished again.
                    view.loadUrl(url);
                    return(true);
                }
            });
        }catch(Exception ex){
            // show error dialog
            showConfirmDialog("Error", "No se pudo cargar la ubicación. Detalle: " + ex.toString(), this, getString(com.selsatro.AseguradoraGeneralApp.R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    finish();
                }
            });
        }
    }


    /**
     * Returns true without inflating items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }

    /**
     * Up finishes the activity. Every item is reported as handled, even ones that do nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home: finish(); break;
            default: break;
        } // switch on item id
        return true;
    }
}
