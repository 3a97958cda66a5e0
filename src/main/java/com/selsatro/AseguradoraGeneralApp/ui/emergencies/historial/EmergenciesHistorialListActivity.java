/*
 * Lists the user's requested assistances and lets them open a detail, start a new request, or call
 * an emergency number. onCreate sets up the toolbar, a MainMenuPresenter for the drawer and
 * notification badge, an EmergencyListPresenter and the list adapter; onResume reloads the
 * emergencies and the notification count each time the screen comes back. The presenter answers
 * through the EmergencyListView callbacks, which switch between the waiting, content, no-content
 * and retry panels. The firstLoad flag decides whether a failure replaces the screen with the
 * retry panel or leaves the list already shown.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterListener;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.emergencies.EmergencyListPresenter;
import app.emergencies.adapter.EmergencyAdapter;
import app.menu.presenter.MainMenuPresenter;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/**
 * Activity that shows the list of requested assistances.
 */
public class EmergenciesHistorialListActivity extends BaseActivity implements AdapterListener, EmergencyListPresenter.EmergencyListView {

	/**
	 * Created in onCreate; createPresenter hands back this field, which is null until then.
	 */
	private EmergencyListPresenter presenter;
	private RecyclerView recyclerView;
	private LinearLayout waitLayout;
	private ScrollView contentLayout;
	private View noContentView;
	private EmergencyAdapter adapter;
	private FloatingActionButton callButton;
	private View retryView;
	/**
	 * True until the first showEmergencies call; after that, load failures leave the current list
	 * in place instead of showing the retry panel.
	 */
	private boolean firstLoad = true;
	private Toolbar toolbar;
	/**
	 * Drives the navigation drawer and the notification badge in the header.
	 */
	private MainMenuPresenter listController;

	@Override
	public EventSubscriber createPresenter() {
		return presenter;
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		callButton = (FloatingActionButton) findViewById(R.id.btCall);
		waitLayout = (LinearLayout) findViewById(R.id.lyWait);
		contentLayout = (ScrollView) findViewById(R.id.lyContent);
		noContentView = findViewById(R.id.lyNoContent);
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		retryView = findViewById(R.id.lyRetry);
	}

	/**
	 * Each show helper makes exactly one of the four panels visible and hides the other three.
	 */
	private void showContent() {
		retryView.setVisibility(View.GONE);
		waitLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		noContentView.setVisibility(View.GONE);
	}

	private void showNoContent() {
		retryView.setVisibility(View.GONE);
		waitLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noContentView.setVisibility(View.VISIBLE);
	}

	private void showWaiting() {
		retryView.setVisibility(View.GONE);
		waitLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		noContentView.setVisibility(View.GONE);
	}


	@Override
	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void onItemClick(Object bean, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
		// Items that are not EmergencyBean are ignored.
		if (bean instanceof EmergencyBean) {
			presenter.openDetail((EmergencyBean) bean);
		}
	}

	@Override
	protected void onBusEvent(Object event, Object source) {
		// Not needed
	}

	@Override
	public void showEmergencies(List<EmergencyBean> beans) {
		hideLoading2();
		// The adapter gets the list even when it is null or empty; the empty case then switches to
		// the no-content panel.
		adapter.setItems(beans);
		if (beans == null || beans.isEmpty()){
			showNoContent();
		} else {
			showContent();
		}
		firstLoad = false;
	}

	@Override
	public void showError(String error, String loadError) {
		hideLoading2();
		// This exact message is treated as "no assistances yet" and shows the empty panel; any
		// other text is handled as an error.
		if (loadError.equals("Aqu\u00ed apareceran las asistencias solicitadas")) {
			showNoContent();
		} else {
			showAndReturnMessageDialog("Acme Seguros", loadError, this);
			// Only a failed first load replaces the waiting layout with the retry view; later
			// failures just show the dialog over the existing list.
			if (firstLoad) {
				waitLayout.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showNotificationCount(int count) {
		listController.setBadgeCount(count);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onRegistrationError(ErrorEvent err) {
		// A failed first load swaps the waiting layout for the retry view.
		hideLoading2();
		if (firstLoad) {
			waitLayout.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if (listController.getDrawer().isDrawerOpen()) {
			listController.getDrawer().closeDrawer();
		} else {
			super.onBackPressed();
		}
	}
	private CustomTextViewBold tvtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergencies_historial_list);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tvtitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
		// Must run before getSupportActionBar, which returns null until a toolbar has been set.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		tvtitle.setText("Historial de Asistencias");

		// Built with the stored user profile; setup is called before the views and the list
		// presenter are created.
		listController = new MainMenuPresenter(this,AppPreferences.getInstance().getUserProfile());
		listController.setup();

		initViews();
		presenter = new EmergencyListPresenter(this);
		presenter.start();
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an active session the presenter opens the request flow; otherwise the
				// dialer opens with the configured emergency number, and a missing dialer app is
				// ignored.
				if (AppPreferences.getInstance().hasActiveSession()) {
					presenter.openServiceRequest();
				} else {
					String number = getString(R.string.emergency_call_number);
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
					try {
						EmergenciesHistorialListActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
					}
				}
			}
		});

		// Created after initViews so recyclerView is already found when the adapter attaches to
		// it.
		adapter = new EmergencyAdapter(this, this);
		adapter.attachTo(recyclerView);

		findViewById(R.id.btRetry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows the waiting panel, then reloads both the list and the notification
				// count, as onResume does.
				showWaiting();
				presenter.loadEmergencies();
				presenter.searchNotifications(null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acts as a null check, since instanceof is false for null; the header is refreshed with
		// the current profile on each resume.
		if (listController instanceof MainMenuPresenter) {
			listController.bindHeader(AppPreferences.getInstance().getUserProfile());
		}
		// The waiting panel only shows before the first data arrives; later resumes reload in the
		// background while the old list stays visible.
		if (firstLoad) {
			showWaiting();
		}
		presenter.loadEmergencies();
		presenter.searchNotifications(null);
	}

}
