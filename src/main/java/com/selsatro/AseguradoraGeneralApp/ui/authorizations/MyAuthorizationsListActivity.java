/*
 * Lists the user's authorizations and acts as the view for MyAuthorizationsPresenter, which calls
 * back into showAuthorizations, showMessage, showError, onRegistrationError and hideProgress.
 * onCreate builds and starts the presenter and attaches the adapter. It also sets up the side
 * menu, or, when the showBack extra is true, only a back icon. Each onResume asks the presenter to
 * refresh and calls dismissNotification(null). The loading panel is shown on resume only until the
 * first list arrives, which firstLoad tracks. Four panels (loading, empty, content, retry) switch
 * by visibility, and both request buttons open a new authorization through the presenter.
 */
package com.selsatro.AseguradoraGeneralApp.ui.authorizations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import app.authorizations.ui.MyAuthorizationsAdapter;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.events.ErrorEvent;
import adapters.AdapterListener;
import app.menu.presenter.MainMenuPresenter;
import app.ui.authorizations.MyAuthorizationsPresenter;
import app.util2.AppPreferences;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import java.util.ArrayList;
import java.util.List;

public class MyAuthorizationsListActivity extends BaseActivity implements MyAuthorizationsPresenter.MyAuthorizationsView, AdapterListener {

    private Toolbar toolbar;
    private LinearLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private CustomButton requestButton1;
    private ScrollView contentScroll;
    private RecyclerView recyclerView;
    private CustomButton requestButton2;
    private View retryLayout;
    private View retryButton;
    private TextView retryText;
    private CustomTextViewBold toolbarTitleText;
    private MyAuthorizationsAdapter listAdapter;
    /**
     * Set only when showBack is false and null otherwise, which the null and instanceof checks
     * below rely on.
     */
    private MainMenuPresenter paginator;

    private MyAuthorizationsPresenter authorizationsController;
    /**
     * Becomes false only after a list is shown. Until then, errors switch to the retry panel and
     * onResume shows the loading panel.
     */
    private boolean firstLoad = true;
    /**
     * Read from the showBack extra. True means no side menu and a back icon instead.
     */
    private boolean showBack = false;

    @Override
    public EventSubscriber createPresenter() {
        // Returns the field as it stands, which is null until onCreate assigns it.
        return authorizationsController;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    private void bindViews() {
        loadingLayout = findViewById(R.id.lyWait);
        emptyLayout = findViewById(R.id.lyEmpty);
        requestButton1 = findViewById(R.id.btRequestNewAuthorization1);
        contentScroll = findViewById(R.id.lyContent);
        recyclerView = findViewById(R.id.rv);
        requestButton2 = findViewById(R.id.btRequestNewAuthorization2);
        retryLayout = findViewById(R.id.lyRetry);
        retryButton = findViewById(R.id.btRetry);
        retryText = findViewById(R.id.tvRetry);
    }

    private void readShowBackExtra() {
        // getBoolean gives false for an absent key, so without the extra showBack stays false.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean("showBack")) {
            showBack = true;
        }
    }

    @Override
    protected void onBusEvent(Object eventObject, Object eventHandler) {
    }

    /**
     * Each of these three helpers makes one of loading, content or empty visible and hides the
     * other panels, including retry.
     */
    private void showLoading2() {
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
    }

    private void showContent() {
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(Object data, int extra, RecyclerView.ViewHolder holder, RecyclerView.Adapter next) {

        if (data instanceof MyAuthorizationBean) {
            // Only MyAuthorizationBean items react; other data is ignored.
            showProgress2();
            authorizationsController.loadAuthorizations(((MyAuthorizationBean) data).getIdentifier());
        }

    }

    @Override
    public void showError(String title, String message) {
        hideLoading2();
        showAndReturnMessageDialog(title, message, this);

    }

    @Override
    public void showNotificationCount(int notSeenCount) {
        if (paginator != null) {
            // The badge exists only with the side menu, so with showBack true the count is
            // dropped.
            paginator.setBadgeCount(notSeenCount);
        }
    }

    @Override
    public void showAuthorizations(List<MyAuthorizationBean> list) {
        hideLoading2();
        if (list.isEmpty()) {
            showEmpty();

            // An empty result clears the adapter with a new empty list, so no older items remain.
            listAdapter.setItems(new ArrayList<MyAuthorizationBean>());

        } else {
            listAdapter.setItems(list);
            showContent();
        }
        // Any delivered list, empty or not, ends the first-load phase.
        firstLoad = false;
    }

    @Override
    public void showMessage(String title, String message) {

        // The title and message are not shown; the screen falls back to the empty panel.
        hideLoading2();
        showEmpty();
    }

    @Override
    public Context getContext() {
        return MyAuthorizationsListActivity.this;
    }

    @Override
    public void hideProgress() {

        hideLoading2();
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {

        // Hides progress; a failed first load also swaps the loading panel for the retry panel.
        hideLoading2();
        // Before the first list, the loading panel is replaced by the retry panel. Later failures
        // leave the current panel as it is.
        if (firstLoad) {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_my_authorizations_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        readShowBackExtra();
        // Called after setSupportActionBar, which supplies the action bar used here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitleText.setText("Mis autorizaciones");

        bindViews();
        // The presenter takes this activity as its view and reports results through the callbacks
        // above.
        authorizationsController = new MyAuthorizationsPresenter(this);
        authorizationsController.start();
        if (!showBack) {
            paginator = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile());
            paginator.setup();
        } else {
            setBackIcon();
        }

        listAdapter = new MyAuthorizationsAdapter(this, this);
        listAdapter.attachTo(recyclerView);

        requestButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizationsController.openNewAuthorization();
            }
        });

        requestButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizationsController.openNewAuthorization();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoading2 also hides the retry panel before the refresh starts.
                showLoading2();
                authorizationsController.refreshAuthorizations();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // && short-circuits, so paginator is read only when showBack is false, the only case in
        // which it was created.
        if (!showBack && paginator.getDrawer().isDrawerOpen()) {
            paginator.getDrawer().closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.selsatro.AseguradoraGeneralApp.R.menu.menu_my_authorizations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            // This is not an else-if: home finishes, and the id is still compared with download.
            // True is returned for every item.
            finish();
        }
        if (id == R.id.download) {

            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);

            // Opens the forms page in whatever app handles ACTION_VIEW for that address.
            launchBrowser.setData(Uri.parse("https://www.company.example/formularios"));
            startActivity(launchBrowser);

        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // instanceof is false for null, so this runs only when the side menu exists. The header is
        // rebound from the stored profile on each resume.
        if (paginator instanceof MainMenuPresenter) {
            paginator.bindHeader(AppPreferences.getInstance().getUserProfile());
        }

        // Later resumes refresh in the background without hiding the list already shown.
        if (firstLoad) {
            showLoading2();
        }
        authorizationsController.refreshAuthorizations();
        // Called with null on every resume, after the refresh request.
        authorizationsController.dismissNotification(null);
    }

}
