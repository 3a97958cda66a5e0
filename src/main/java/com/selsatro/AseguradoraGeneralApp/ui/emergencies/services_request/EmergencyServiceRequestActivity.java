/*
 * Shows a service-request menu that stays behind a wait panel until one GPS fix has been obtained,
 * then reveals tiles that hand that fix to ServiceMenuPresenter. onCreate wires the tiles and the
 * call button, builds the presenter and runs checkServicesAndPermissions. That method checks, in
 * order, the presenter's permission check, location availability and fine-location permission, and
 * shows a dialog or launches the RequestPermissions screen when a check fails. Once all checks
 * pass, requestLocationUpdates registers a fused-location callback whose first result stores
 * currentLocation, removes the callback and shows the content. Choosing location settings from a
 * dialog sets awaitingLocationSettings, so onResume reruns the checks when the user returns.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.common.BaseActivity;
import app.base.EventSubscriber;
import app.emergencies.ServiceMenuPresenter;
import app.emergency.ui.Coordinates;
import app.events.ErrorEvent;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.DynamicSquareLayout;
import com.selsatro.AseguradoraGeneralApp.support.TextViewEx;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public class EmergencyServiceRequestActivity extends BaseActivity implements ServiceMenuPresenter.ServiceMenuView {

    // region UI

    private LinearLayout waitLayout;

    private RelativeLayout contentLayout;

    private DynamicSquareLayout collisionLayout;
    private DynamicSquareLayout medicalAuthLayout;
    private DynamicSquareLayout roadAssistanceLayout;
    private DynamicSquareLayout homeAssistanceLayout;
    private RelativeLayout callButton;

    private CustomTextView callNumberText;
    private CustomTextViewBold toolbarTitle;

    private TextViewEx infoText;

    // endregion UI

    private ServiceMenuPresenter presenter = null;

    /**
     * Latest fix, written only by the location callback. It stays null until the first result
     * arrives, and the tile listeners pass whatever value it holds at click time.
     */
    private Coordinates currentLocation = null;

    private Dialog noInternetDialog;
    private Dialog noLocationDialog;

    /**
     * Set when a dialog sends the user to the system location settings. onResume clears it and
     * reruns checkServicesAndPermissions once, so returning from anywhere else does not repeat the
     * checks.
     */
    private boolean awaitingLocationSettings = false;

    /**
     * The client, callback and requests are created together on the first successful
     * requestLocationUpdates call and kept for the activity's lifetime. stopLocationUpdates needs
     * the client and the callback to remove the registration.
     */
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;

    private void showWaitState() {
        waitLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    // Launcher para la pantalla de solicitud de permisos
    ActivityResultLauncher<Intent> permissionLauncher3 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPermissionResult
    );

    /**
     * Receives the outcome of the RequestPermissions screen launched by
     * checkServicesAndPermissions. RESULT_OK is taken as the fine-location grant, and any other
     * code, including the user backing out, shows the no-location dialog.
     */
    private void onPermissionResult(ActivityResult result) {

        boolean hasPermission = result.getResultCode() == RESULT_OK;

        if (hasPermission) {
            this.requestLocationUpdates();
        } else {
            // Same dialog as in checkServicesAndPermissions: calling closes the screen, while the
            // settings option arms awaitingLocationSettings so the whole check chain runs again in
            // onResume.
            noLocationDialog = new Dialog(this);
            noLocationDialog.setContentView(R.layout.dialog_no_ubication);

            TextView tvCall = noLocationDialog.findViewById(R.id.tvCall);
            TextView tvSettings = noLocationDialog.findViewById(R.id.tvSettings);

            tvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    presenter.callEmergencyNumber();

                    // finish is overridden below, so this also removes any location registration
                    // before the screen closes.
                    finish();

                    noLocationDialog.dismiss();
                }
            });

            tvSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    awaitingLocationSettings = true;
                    presenter.openLocationSettings();
                    noLocationDialog.dismiss();
                }
            });

            noLocationDialog.show();
        }
    }

    /**
     * Runs three checks in order and stops at the first that fails: the presenter's
     * hasLocationPermission, then checkLocationAvailable, then the fine-location permission.
     * Location updates start only when all three pass; otherwise nothing here changes the panels,
     * and a dialog or the permission screen takes over.
     */
    private void checkServicesAndPermissions() {

        if (!this.presenter.hasLocationPermission()) {

            // Built from the dialog_no_internet layout. Both of its options close this screen, one
            // after asking the presenter to call the emergency number.
            noInternetDialog = new Dialog(this);
            noInternetDialog.setContentView(R.layout.dialog_no_internet);

            TextView tvCall = noInternetDialog.findViewById(R.id.tvCall);
            TextView tvBack = noInternetDialog.findViewById(R.id.tvBack);

            tvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    presenter.callEmergencyNumber();
                    finish();

                    noInternetDialog.dismiss();
                }
            });

            tvBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        } else {

            // When location is not available the user can call or open settings, and the settings
            // path comes back here through onResume.
            if (!this.presenter.checkLocationAvailable(false, getApplicationContext())) {

                noLocationDialog = new Dialog(this);
                noLocationDialog.setContentView(R.layout.dialog_no_ubication);

                TextView tvCall = noLocationDialog.findViewById(R.id.tvCall);
                TextView tvSettings = noLocationDialog.findViewById(R.id.tvSettings);

                tvCall.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        presenter.callEmergencyNumber();

                        finish();

                        noLocationDialog.dismiss();
                    }
                });

                tvSettings.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        awaitingLocationSettings = true;
                        presenter.openLocationSettings();
                        noLocationDialog.dismiss();
                    }
                });

                noLocationDialog.show();
            } else {

                boolean fineLocationGranted = RequestPermissions.hasAllPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this);

                if (fineLocationGranted) {
                    requestLocationUpdates();
                } else {

                    // The three extras are parallel arrays with one entry each: the permission,
                    // its explanation text, and the text shown when the user must grant it in
                    // settings. The result arrives in onPermissionResult.
                    Intent intent = new Intent(this, RequestPermissions.class);
                    intent.putExtra("permission_item", new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                    intent.putExtra("permission_message", new int[]{R.string.location_permission_content});
                    intent.putExtra("permission_message_settings", new int[]{R.string.location_permission_settings_content});
                    permissionLauncher3.launch(intent);
                }
            }
        }
    }

    private void bindViews() {

        this.waitLayout = findViewById(R.id.lyWait);
        this.contentLayout = findViewById(R.id.lyContent);
        this.collisionLayout = findViewById(R.id.lyColision);
        this.medicalAuthLayout = findViewById(R.id.lyAutorizacionMedicos);
        this.roadAssistanceLayout = findViewById(R.id.lyAsistenciaVial);
        this.homeAssistanceLayout = findViewById(R.id.lyAsistenciaHogar);

        this.callButton = findViewById(R.id.btCall);
        this.callNumberText = findViewById(R.id.tvNumberCall);

        this.infoText = findViewById(R.id.tvText);
    }

    /**
     * Rechecks availability because it is also reached from onPermissionResult, then shows the
     * wait panel. The null check on locationRequest means setup and registration happen at most
     * once per activity instance, so later calls only show the wait panel. Any exception while
     * building or registering is shown through BaseActivity's message dialog.
     */
    private void requestLocationUpdates() {

        if (this.presenter.checkLocationAvailable(false, getApplicationContext())) {

            this.showWaitState();

            try {
                if (this.locationRequest == null) {

                    this.locationRequest = new LocationRequest();

                    // Both intervals are 1000 ms, so fixes can arrive about once a second. Only
                    // the first one is used, because onLocationFound removes the callback.
                    this.locationRequest.setInterval(1000);
                    this.locationRequest.setFastestInterval(1000);


                    this.locationRequest.setPriority(100);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                    builder.addLocationRequest(this.locationRequest);

                    this.settingsRequest = builder.build();

                    // Configurar el callback para manejar las actualizaciones
                    this.locationCallback = new LocationCallback() {
                        public void onLocationResult(LocationResult locationResult) {

                            super.onLocationResult(locationResult);

                            // getLastLocation gives the newest fix in the batch. Its latitude and
                            // longitude become currentLocation before the content is shown.
                            Location location = locationResult.getLastLocation();

                            currentLocation = new Coordinates(location.getLatitude(), location.getLongitude());

                            onLocationFound();
                        }
                    };

                    locationClient = LocationServices.getFusedLocationProviderClient(this.getContext());
                    // Looper.myLooper() delivers results on the calling thread's looper. That is
                    // the main thread here, so the callback can update views directly.
                    locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());

                }
            }
            catch (Exception e) {

                showAndReturnMessageDialog("Error", e.toString(), this);

            }
        }
    }

    /**
     * Runs on a fix. Removing the callback first ends the registration, so the panel switch and
     * toast come from the first result.
     */
    private void onLocationFound() {

        this.stopLocationUpdates();

        this.showContent();

        Toast.makeText(this, "Ubicación encontrada.", Toast.LENGTH_LONG).show();
    }

    private void showContent() {

        this.waitLayout.setVisibility(View.GONE);

        this.contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Can be called repeatedly or before any registration: it does nothing when the client or
     * callback is null, and any exception from removal is ignored.
     */
    private void stopLocationUpdates() {

        try {
            if (this.locationClient != null && this.locationCallback != null) {

                this.locationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Returns the field, which is null until onCreate creates the presenter.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object bus, Object event) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * ServiceMenuPresenter reports no errors, so there is nothing to show.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
    }

    /**
     * Every close path in this class, meaning the dialog buttons and the toolbar home item, goes
     * through finish. Overriding it removes the location callback before the activity closes.
     */
    @Override
    public void finish() {

        this.stopLocationUpdates();

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency_service_request);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        ActionBar actionBar  = getSupportActionBar();

        if (actionBar  != null) {

            //set back button
            actionBar .setDisplayHomeAsUpEnabled(true);
            actionBar .setHomeButtonEnabled(true);
            actionBar .setDisplayShowTitleEnabled(true);
            this.toolbarTitle.setText("Solicitud de servicio");
            setBackIcon();
        }

        this.bindViews();

        this.collisionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPolicySelection(currentLocation);
            }
        });

        this.medicalAuthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAuthorizations(currentLocation);
            }
        });

        this.roadAssistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openRoadsideAssistance(currentLocation);
            }
        });

        this.homeAssistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openHomeAssistance(currentLocation);
            }
        });

        // The label joins a fixed prefix with the emergency_call_number string resource. The
        // button asks the presenter to place the call without closing the screen.
        this.callNumberText.setText("Llamar al " + getString(R.string.emergency_call_number));
        this.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.callEmergencyNumber();
            }
        });

        // Created after the listeners are attached, since they read presenter only when clicked.
        // It must exist before checkServicesAndPermissions runs below.
        this.presenter = new ServiceMenuPresenter(this);

        this.showWaitState();

        this.infoText.setText("Recuerde que utilizaremos su GPS para accesar a su ubicación y brindarle la asistencia que solicite.", true);

        this.checkServicesAndPermissions();

    }

    @Override
    protected void onResume() {

        super.onResume();

        if (this.awaitingLocationSettings) {
            this.awaitingLocationSettings = false;
            this.checkServicesAndPermissions();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item closes the screen, and every item is reported as handled by
        // returning true.
        if (item.getItemId() == android.R.id.home) {

            this.finish();

        }
        return true;
    }
}
