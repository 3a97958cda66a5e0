/*
 * Shows one photo full screen with a title in the toolbar, both taken from the image and title
 * extras that PhotoAdapter sets. The image string goes to ImageLoader, and Up finishes the
 * activity.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.util2.ImageLoader;

public class FullScreenPhotoActivity extends BaseActivity {

    private ImageView photoView;
    private Toolbar toolbar;
    private CustomTextViewBold toolbarTitle;

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object switchable, Object o) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_photo);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);

        photoView = (ImageView) findViewById(R.id.ivPhoto);
        // A missing extra yields null, which is handed straight to ImageLoader.
        String url = getIntent().getStringExtra("image");
        ImageLoader.loadImage(this, photoView, url);

        String title = getIntent().getStringExtra("title");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            // The title is set only when an action bar exists, which follows from
            // setSupportActionBar above.
            toolbarTitle.setText(title);
            setBackIcon();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is also reported as handled but does nothing.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
