/*
 * Lists the user's notifications page by page in a RecyclerView, with swipe-left deletion and an
 * unread badge in the toolbar and drawer. The presenter's requestCancel is called with a null
 * cursor to start from the top, and with the last item's identification to continue. The results
 * come back through showNotifications, which appends them or, after a reload, replaces the list.
 * Local "pushReceiver" broadcasts bump the badge and trigger a reload. The wait, content and
 * empty/retry layouts are switched so that only one is visible at a time.
 */
package com.selsatro.AseguradoraGeneralApp.ui.notifications.main;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterListener;
import app.base.EventSubscriber;
import app.menu.presenter.MainMenuPresenter;
import app.notifications.NotificationsPresenterScreen;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.AccountSettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.common.BaseActivity;

public class MyNotificationsActivity extends BaseActivity implements NotificationsPresenterScreen.NotificationView, AdapterListener, NotificationSwipeCallback.SwipeListener {

    private NotificationsPresenterScreen presenter;
    private Toolbar toolbar;
    private FloatingActionButton callButton;
    private CustomButton retryButton;
    private LinearLayout waitLayout, retryLayout, contentLayout;

    private RecyclerView notificationsList;
    private List<NotificationBean> notifications;
    private NotificationsAdapter notificationsAdapter;
    private TextView badgeText;
    private com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView emptyText;
    private CoordinatorLayout coordinatorLayout;

    private MainMenuPresenter navigator;
    /**
     * Identification of the last item in the latest non-empty page; null until a page has arrived.
     */
    private String lastCursor = null;
    /**
     * When set, the next non-empty page replaces the list instead of being appended; it is cleared
     * once that page arrives.
     */
    private boolean reloading = false;
    /**
     * Last count from the presenter; push broadcasts display this value plus one.
     */
    private int badgeCount = 0;

    private void showWaitLayout() {
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * The empty state reuses the retry layout, with its text used as the message.
     */
    private void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        emptyText.setText("No posee notificaciones activas.");
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }


    @Override
    public void showServiceError(String message, String code) {

    }

    @Override
    public void showValidationError(String message, String code) {

    }
    @Override
    public void showUnreadCount(int count) {
        // Stored so that pushReceiver can show one more than this count.
        badgeCount = count;
        badgeText.setText(String.valueOf(count));
        badgeText.setVisibility(View.VISIBLE);
        navigator.setBadgeCount(count);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showNotification(NotificationBean item) {
    }

    @Override
    public void showNotifications(List<NotificationBean> list) {
        // Paging trace: a page of 15 sets the cursor to the 15th item's identification, appends
        // the page and requests the next one with that cursor. A page of 7 is appended and no
        // further request is made. An empty first response shows the empty state, and a later
        // empty page only clears the message text.
        hideLoading2();
        if (!list.isEmpty()) {
            lastCursor = list.get(list.size() - 1).getIdentification();
            if (reloading) {
                notifications.clear();
                reloading = false;
            }
            notifications.addAll(list);
            notificationsAdapter.notifyDataSetChanged();
            showContent();
            if (list.size() == 15) presenter.requestCancel(lastCursor);
        } else if (lastCursor == null && notifications.size() == 0) {
            showEmpty();
        } else {
            emptyText.setText("");
        }
    }

    /**
     * Clears the local list, tells the adapter, and requests the first page again.
     */
    @Override
    public void showRequestResult(String title, String message) {
        // The dialog is shown before the list is emptied, and the null cursor restarts paging from
        // the top.
        showMessageDialog(title, message, this);
        notifications.clear();
        notificationsAdapter.notifyDataSetChanged();
        presenter.requestCancel(null);
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        hideLoading2();
        // The service error replaces the screen only when nothing has loaded yet; otherwise the
        // loaded list stays visible.
        if (notifications.isEmpty() && lastCursor == null) {
            showEmpty();
            emptyText.setText(R.string.ServiceError);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_notifications);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The custom toolbar view replaces the standard title; it holds tvNotification, used as
        // the badge.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.notifications_toolbar);

        badgeText = findViewById(R.id.tvNotification);
        waitLayout = findViewById(R.id.lyWait);
        retryLayout = findViewById(R.id.lyRetry);
        contentLayout = findViewById(R.id.lyContent);
        retryButton = findViewById(R.id.btRetry);

        coordinatorLayout = findViewById(R.id.coordinator_layout);


        notificationsList = findViewById(R.id.rvNotifications);
        emptyText = findViewById(R.id.tvRetry);

        callButton = findViewById(R.id.btCall);


        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance().hasActiveSession()) {
                    Intent intent = new Intent(getApplication(), EmergencyServiceRequestActivity.class);
                    startActivity(intent);
                } else {
                    String call_number = (MyNotificationsActivity.this.getString(R.string.emergency_call_number));
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", call_number, null));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        presenter = new NotificationsPresenterScreen(this, getIntent().getExtras());
        presenter.onStart();
        // The first page is requested right after the presenter starts.
        presenter.requestCancel(null);

        navigator = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile());
        navigator.setup();

        // Shared list instance: the adapter reads from it, so the list is changed in place and
        // never reassigned.
        notifications = new ArrayList<>();
        notificationsAdapter = new NotificationsAdapter(this, notifications);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        notificationsList.setLayoutManager(mLayoutManager);
        notificationsList.setItemAnimator(new DefaultItemAnimator());
        notificationsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        notificationsList.setAdapter(notificationsAdapter);

        // No drag directions and swipe left only; swipes are reported to onItemSwiped.
        NotificationSwipeCallback swipeListener = new NotificationSwipeCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeListener);
        itemTouchHelper.attachToRecyclerView(notificationsList);

        showWaitLayout();

        // Retry goes back to the wait state and reloads from the first page.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitLayout();
                presenter.requestCancel(null);
            }
        });

        // Registered in onCreate and unregistered in onDestroy, so pushes are received for the
        // whole life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushReceiver"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_notifications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.settings) {
            // The extra tells the settings screen it was opened from notifications.
            Intent pref = new Intent(this, AccountSettingsActivity.class);
            pref.putExtra("notifications", true);
            startActivity(pref);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigator instanceof MainMenuPresenter) navigator.bindHeader(AppPreferences.getInstance().getUserProfile());
        // On returning to the screen with items shown, the list is requested again from the top,
        // and reloading makes that page replace the old items.
        if (!notifications.isEmpty()) {
            presenter.requestCancel(null);
            reloading = true;
        }
    }

    @Override
    public void onItemAction(Object item, int actionType, RecyclerView.ViewHolder vh, RecyclerView.Adapter adapter) {
        if (item instanceof NotificationBean) {

        }
    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows badgeCount + 1 but leaves badgeCount itself unchanged; only showUnreadCount
            // changes the stored value.
            badgeText.setText(String.valueOf(badgeCount + 1));
            badgeText.setVisibility(View.VISIBLE);
            navigator.setBadgeCount(badgeCount + 1);

            // Marks the refresh so the next page replaces the list instead of adding to it.
            reloading = true;
            presenter.requestCancel(null);

        }
    };


    @Override
    public void showCancelResult(String title, String message) {
        showMessageDialog(title, message, this);
    }

    /**
     * Switches to the empty state when nothing is listed and a cursor was already recorded. When
     * no cursor was recorded yet, the retry layout shows the error message.
     */
    @Override
    public void showLoadError(String title, String message) {
        // Loading is hidden first, whichever branch follows.
        hideLoading2();
        if (notifications.isEmpty() && lastCursor != null && !lastCursor.isEmpty()) {
            showEmpty();
        } else if (notifications.isEmpty() && lastCursor == null) {
            showEmpty();
            emptyText.setText(message);
        }
    }

    /**
     * Created on each accepted swipe to run the delayed re-enable.
     */
    private Handler handler;
    /**
     * Lets only one swipe-delete run at a time; it is reset three seconds after a deletion starts.
     */
    boolean canSwipe = true;

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        if (viewHolder instanceof NotificationsAdapter.NotificationViewHolder) {
            if (canSwipe) {
                canSwipe = false;
                showLoading14();

                // The item is read before the row is removed, because removing it shifts the
                // positions.
                final NotificationBean notification = notifications.get(viewHolder.getAdapterPosition());
                notificationsAdapter.removeItem(viewHolder.getAdapterPosition());
                presenter.removeNotification(notification);

                handler = new Handler();
                // Re-enables swiping and dismisses the loading dialog after 3000 ms, whether or
                // not the removal has finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyNotificationsActivity.this.canSwipe = true;
                        dismissLoading();
                    }
                }, 3000L);

            } else {
                // A swipe made while another deletion is still pending is rejected: redrawing the
                // row brings it back into place.
                notificationsAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                canSwipe = false;
            }

        }
    }


}
