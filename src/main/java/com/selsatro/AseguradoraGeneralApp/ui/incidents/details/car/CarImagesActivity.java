/*
 * Reads the "states" string list and the "title" extra from the launching Intent. It passes both,
 * along with this activity, to a PhotoAdapter in a RecyclerView, and Up finishes the activity.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.EventSubscriber;
import app.common.BaseActivity;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of images details in a two-column grid
 */
public class CarImagesActivity extends BaseActivity {

    private Toolbar toolbar;
    private CustomTextViewBold titleText;
    /**
     * Starts empty and is filled once in onCreate; the adapter is built over this list.
     */
    private List<String> imageStates = new ArrayList<>();

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object theEvent, Object value) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_images);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        ArrayList<String> states = getIntent().getStringArrayListExtra("states");
        // Without a "states" extra the list stays empty and the grid shows no items.
        if(states != null) {
            imageStates.addAll(states);
        }




        String title = getIntent().getStringExtra("title");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            // A missing "title" extra leaves title null, and that same null is passed to
            // PhotoAdapter.
            titleText.setText(title);

            setBackIcon();
        }




        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A span count of 2 lays items out two per row: items 0 and 1 share the first row, 2 and 3
        // the next.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        PhotoAdapter adapter = new PhotoAdapter(imageStates, this, title);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
