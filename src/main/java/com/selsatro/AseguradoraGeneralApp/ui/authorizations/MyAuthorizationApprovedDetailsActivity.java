/*
 * Shows one authorization read from the intent's "auth" extra, always styled as approved. onCreate
 * sets the layout and toolbar, binds the views, then copies the record's fields into them. The
 * status color and check icon are fixed green, and a fixed line about the letter sent by email is
 * shown. Any exception while reading or filling, such as a missing extra or a null nested
 * authorization, shows an error dialog whose OK button closes the screen. There is no presenter,
 * and bus events are ignored.
 */
package com.selsatro.AseguradoraGeneralApp.ui.authorizations;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

public class MyAuthorizationApprovedDetailsActivity extends BaseActivity {
    private CustomTextViewBold typeNameText;
    private CustomTextView detailText;
    private ImageView statusImage;
    private CustomTextView statusText1;
    private CustomTextView statusText2;
    private CustomTextView issueDateText;
    private CustomTextView authorizationDateText;
    private CustomTextView policyText;
    private CustomTextView authorizationNumberText;
    private CustomTextView holderText;
    private CustomTextView patientText;
    private CustomTextView providerText;
    private CustomTextViewBold toolbarTitleText;


    /**
     * Must run after setContentView, since findViewById searches that layout. For any id missing
     * from the layout the field stays null, and the later setText throws inside the try block.
     */
    private void bindViews() {
        typeNameText = findViewById(R.id.tvTypeName);
        detailText = findViewById(R.id.tvDetalle);
        statusImage = findViewById(R.id.ivEstado);
        statusText1 = findViewById(R.id.tvEstado1);
        statusText2 = findViewById(R.id.tvEstado2);
        issueDateText = findViewById(R.id.tvFechaEmision);
        authorizationDateText = findViewById(R.id.tvFechaAutorizacion);
        policyText = findViewById(R.id.tvPoliza);
        authorizationNumberText = findViewById(R.id.tvAutorizacionNo);
        holderText = findViewById(R.id.tvTitular);
        patientText = findViewById(R.id.tvPaciente);
        providerText = findViewById(R.id.tvProveedor);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_my_authorization_approved_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitleText = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            // The title text and back icon are set only when an action bar exists.
            toolbarTitleText.setText("Mis autorizaciones");
            setBackIcon();
        }

        // Bound after the toolbar setup and before the try block, which writes to these fields.
        bindViews();


        try {
            // Missing extras throw here and a wrong type throws ClassCastException. A missing key
            // gives a null bean, so the next line throws. All of these land in the catch.
            MyAuthorizationBean bean = (MyAuthorizationBean) getIntent().getExtras().getSerializable("auth");
            typeNameText.setText(bean.getTypeName2());
            detailText.setText(bean.getDescription());

            statusText1.setText("Estado: " + bean.getStatus());
            statusText2.setText("La carta de autorizaci\u00f3n fue enviada a su correo.");
            // The color and icon do not depend on getStatus; only the status text comes from the
            // record.
            statusText1.setTextColor(androidx.core.content.ContextCompat.getColor(this, com.selsatro.AseguradoraGeneralApp.R.color.md_green_500));
            statusText2.setTextColor(androidx.core.content.ContextCompat.getColor(this, com.selsatro.AseguradoraGeneralApp.R.color.md_green_500));
            statusImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.chequeverde3x));
            issueDateText.setText(DateUtils.formatDateUpper(bean.getCreatedAt()));
            // getAuthorization() must be non-null or the catch runs. Fields already set before the
            // failure stay filled behind the dialog.
            authorizationDateText.setText(DateUtils.formatDateUpper(bean.getAuthorization().getDate()));
            policyText.setText(bean.getPolicy());
            authorizationNumberText.setText("#" + bean.getAuthorization().getNumber());
            holderText.setText(bean.getInsured());
            patientText.setText(bean.getPatient());
            providerText.setText(bean.getAuthorization().getProvider());
        } catch (Exception e) {
            // The dialog's message is the exception's toString, and its OK button finishes the
            // screen.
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
        // Up in the toolbar closes the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onBusEvent(Object eventObject, Object eventHandler) {

    }

}
