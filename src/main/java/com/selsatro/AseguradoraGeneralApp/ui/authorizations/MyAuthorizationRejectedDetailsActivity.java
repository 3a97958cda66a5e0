/*
 * Shows one authorization from the intent's "auth" extra, with a button that opens the phone
 * dialer on the emergency number from resources. onCreate sets the layout and toolbar, binds the
 * views and wires the call button. It then fills the views from the record inside a try block. The
 * red status color and alert icon appear only when the record reports isRejected; otherwise the
 * icon is hidden. Any exception while filling shows an error dialog whose OK button closes the
 * screen. There is no presenter, and bus events are ignored.
 */
package com.selsatro.AseguradoraGeneralApp.ui.authorizations;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

public class MyAuthorizationRejectedDetailsActivity extends BaseActivity {
    private CustomTextViewBold typeNameText;
    private CustomTextView detailText;
    private ImageView statusImage;
    private CustomTextView statusText1;


    private CustomTextView issueDateText;
    private CustomTextView reasonText;
    private CustomTextView policyText;
    private CustomTextView preauthorizationText;

    private CustomTextView holderText;
    private CustomTextView patientText;
    private View callButton;
    private TextView callNumberText;

    private CustomTextViewBold toolbarTitleText;


    /**
     * Call after setContentView. A field stays null for any id missing from the layout.
     */
    private void bindViews() {
        typeNameText = findViewById(R.id.tvTypeName);
        detailText = findViewById(R.id.tvDetalle);
        statusImage = findViewById(R.id.ivEstado);
        statusText1 = findViewById(R.id.tvEstado1);
        issueDateText = findViewById(R.id.tvFechaEmision);
        reasonText = findViewById(R.id.tvMotivo);
        policyText = findViewById(R.id.tvPoliza);
        preauthorizationText = findViewById(R.id.tvPreautorizacion);

        holderText = findViewById(R.id.tvTitular);
        patientText = findViewById(R.id.tvPaciente);
        callButton = findViewById(R.id.btCall);
        callNumberText = (TextView) findViewById(R.id.tvNumberCall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_my_authorization_rejected_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            toolbarTitleText.setText("Mis autorizaciones");
            setBackIcon();
        }

        // Binding must come before the call button wiring below, which uses callButton and
        // callNumberText outside any try block.
        bindViews();


        // The same resource string is shown on the label and dialed, so changing it changes both.
        callNumberText.setText("Llamar al " + getString(R.string.emergency_call_number));
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String call_number = getString(R.string.emergency_call_number);
                // ACTION_DIAL only fills in the number in the dialer and the user still places the
                // call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", call_number, null));
                try {
                    // With no app to handle the intent, the exception is swallowed and the tap
                    // does nothing.
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                }


            }
        });


        try {
            // Missing extras, a missing key giving a null bean, or a wrong type all throw within
            // the next lines and go to the catch.
            MyAuthorizationBean bean = (MyAuthorizationBean) getIntent().getExtras().getSerializable("auth");
            typeNameText.setText(bean.getTypeName2());
            detailText.setText(bean.getDescription());

            statusText1.setText("Estado: " + bean.getStatus());
            // For a record that is not rejected, the status text keeps the layout's color and the
            // icon is removed with GONE.
            if(bean.isRejected()) {
                statusText1.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.red));

                statusImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_alert));
            }else{
                statusImage.setVisibility(View.GONE);
            }

            issueDateText.setText(DateUtils.formatDateUpper(bean.getCreatedAt()));
            reasonText.setText(bean.getReasonForRejection());

            policyText.setText(bean.getPolicy());

            // Shown with a leading "#", so 123 becomes "#123".
            preauthorizationText.setText("#" + bean.getPreauthorizationNumber());

            holderText.setText(bean.getInsured());
            patientText.setText(bean.getPatient());
        } catch (Exception e) {
            // The message is the exception's toString and OK finishes the screen. Fields filled
            // before the failure stay set.
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }


    @Override
    public EventSubscriber createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onBusEvent(Object eventObject, Object eventHandler) {

    }

}
