/*
 * Shows the home-assistance menu, where each of four service tiles starts a new service request
 * and a call tile opens the phone dialer with the emergency number. Each tile builds a fresh
 * EmergencyBean holding one fixed ServiceType and opens PolicySelectionActivity with it, plus a
 * fromHome flag. onCreate must call initViews before it attaches any listener, because the view
 * fields stay null until then. An info note says home assistance depends on whether the auto
 * policy includes it.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.emergencies.ServiceType;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.TextViewEx;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.PolicySelectionActivity;

public class HomeAssistanceActivity extends BaseActivity {

    private CustomTextView callNumberText;
    private CustomTextViewBold titleText;
    private RelativeLayout callLayout, locksmithLayout, plumbingLayout, electricityLayout, glassLayout;
    private TextViewEx infoText;

    private EmergencyBean emergencyBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_assistance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);

        // The title goes on the toolbar's own text view instead of the action bar title. It and
        // the back icon are applied only when a support action bar exists.
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            titleText.setText("Solicitud de servicio");
            setBackIcon();
        }

        // Must come before the listener setup below, which dereferences the view fields that
        // initViews fills.
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("emergency")) {
            emergencyBean = (EmergencyBean) bundle.getSerializable("emergency");
        }

        // Each tile maps to exactly one ServiceType, and requestService builds a new bean on every
        // tap.
        locksmithLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestService(ServiceType.CERRAJERIA_HOGAR);
            }
        });

        plumbingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestService(ServiceType.PLOMERIA);
            }
        });

        electricityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestService(ServiceType.ELECTRICIDAD);
            }
        });

        glassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestService(ServiceType.VIDRIERIA);
            }
        });

        // The label and the dial action both read emergency_call_number, so changing that string
        // resource updates both at once.
        callNumberText.setText("Llamar a " + getString(R.string.emergency_call_number));

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = getString(R.string.emergency_call_number);

                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", phone_number, null));
                // If no installed app handles the dial intent, the exception is caught and the tap
                // has no visible effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        infoText.setText("Recuerde que la asistencia en el hogar depende de " +
                "si su p\u00f3liza de auto la incluye. Si no, ella tiene un " +
                "costo adicional.",true);
    }

    /**
     * No presenter is created, so this screen subscribes to no events, which matches the empty
     * onBusEvent below.
     */
    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only the toolbar Up arrow (android.R.id.home) does anything, and it closes this screen. Any
     * other item is still reported as handled because the method returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }

    /**
     * Each cast assumes the layout declares that id with that view type. A mismatch throws
     * ClassCastException during onCreate.
     */
    private void initViews() {
        locksmithLayout = (RelativeLayout) findViewById(R.id.tvCerrajeria);
        plumbingLayout = (RelativeLayout) findViewById(R.id.tvPlomeria);
        electricityLayout = (RelativeLayout) findViewById(R.id.tvElectricidad);
        glassLayout = (RelativeLayout) findViewById(R.id.tvVidrieria);
        callLayout = (RelativeLayout) findViewById(R.id.btCall);
        callNumberText = (CustomTextView) findViewById(R.id.tvNumberCall);
        infoText = (TextViewEx) findViewById(R.id.tvText);
    }

    /**
     * Sends policy selection a bean that carries only the chosen type under the "emergency" key.
     * fromHome=true marks the request as coming from this menu, and RoadsideAssistanceActivity
     * sends no such extra.
     */
    private void requestService(ServiceType service) {
        EmergencyBean bean = new EmergencyBean();
        bean.setType(service);
        Intent intent =  new Intent(this, PolicySelectionActivity.class);
        intent.putExtra("emergency",bean);
        intent.putExtra("fromHome", true);
        startActivity(intent);
    }
}
