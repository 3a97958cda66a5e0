/*
 * Shows an empty splash layout and hands all work to a SplashPresenter, which onCreate creates and
 * starts right after the layout is set. createPresenter returns that same field, and the screen
 * ignores bus events.
 */
package com.selsatro.AseguradoraGeneralApp.ui.splash;

import android.content.Context;
import android.os.Bundle;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import com.selsatro.AseguradoraGeneralApp.R;
import splash.SplashPresenter;

public class EmptySplashActivity extends BaseActivity implements SplashPresenter.SplashView {
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty_splash);
        presenter=new SplashPresenter(this);
        presenter.start();
    }

    @Override
    protected void onBusEvent(Object event, Object holder) {

    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    /**
     * The empty body swallows the back button, so the user cannot leave the splash with it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
