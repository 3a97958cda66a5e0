/*
 * Shows the terms and conditions text fetched by RegistrationPresenter and renders it as HTML once
 * onTermsLoaded delivers it. The fromMenu intent extra picks one of two modes. Opened from a menu,
 * the screen is read-only, and its up arrow posts a SessionClearRequest and restarts
 * MyPoliciesActivity. Opened from the registration flow, an accept button posts the same request
 * and closes the screen, while the up arrow just closes it.
 */
package com.selsatro.AseguradoraGeneralApp.ui.user_registration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import event.bus.EventBusHelper;
import app.common.BaseActivity;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import app.events.ErrorEvent;
import presenters.RegistrationPresenter;

public class TermsAndConditionsActivity extends BaseActivity implements RegistrationPresenter.RegistrationView {


    //region Objetos

    // Toolbar
    private CustomTextViewBold toolbarTitle;

    // Campos
    private CustomTextView termsTextView;
    private ScrollView scrollView;
    private CustomButton acceptButton;

    // Presenter
    private RegistrationPresenter presenter = null;

    // Objetos
    private UserFormCatalogsBean termsBean = null;
    /**
     * Set from the "fromMenu" extra, defaulting to false. It decides whether the accept button
     * shows and where the up arrow leads.
     */
    private boolean openedFromMenu = false;

    //endregion


    //region Ciclo de vida

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("T\u00e9rminos y condiciones");
            setBackIcon();
        }

        // Validar si se abrió desde el menú o desde el flujo de login
        openedFromMenu = getIntent().getBooleanExtra("fromMenu", false);

        // Inicializar el Presenter
        presenter = new RegistrationPresenter(this);
        presenter.initialize();
        // The terms are requested at once; the text arrives later through onTermsLoaded.
        presenter.requestTermsAndConditions();

        // Inicializar los campos
        termsTextView = findViewById(R.id.tvTyC);
        acceptButton = findViewById(R.id.btAccept);
        scrollView = findViewById(R.id.scrollView);
        // Limpiar el texto
        termsTextView.setText("");

        // Ocultar el botón de aceptar y ajustar el scroll view si se debe mostrar desde el menú
        if (openedFromMenu) {
            // Reading from the menu needs no acceptance, so the button is hidden and the scroll
            // view's margins are set to zero. The cast requires the scroll view's parent to be a
            // RelativeLayout.
            acceptButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(lp);
        } else {
            acceptButton.setVisibility(View.VISIBLE);
        }

        // Listener del botón de aceptar
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acceptance is signalled only by posting a SessionClearRequest on the event bus;
                // the screen then closes without any presenter call.
                EventBusHelper.postPair(TermsAndConditionsActivity.this, new SessionClearRequest());
                finish();
            }
        });

    }

    //endregion


    //region Menú

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Validar la pantalla a la que debe regresar el usuario
            if (openedFromMenu) {
                // From the menu, the up arrow posts the same SessionClearRequest and starts
                // MyPoliciesActivity with NEW_TASK and CLEAR_TASK, so that screen replaces the
                // whole existing task.
                EventBusHelper.postPair(TermsAndConditionsActivity.this, new SessionClearRequest());
                Intent intent = new Intent(TermsAndConditionsActivity.this, MyPoliciesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // Regresar al flujo de registro
                finish();
            }
        }
        return true;
    }

    //endregion


    //region Presenter

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object eventKey, Object eventData) {
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onTermsLoaded(UserFormCatalogsBean terms) {
        // The bean is stored before the null check, so a failed load leaves termsBean null and
        // shows only a message dialog.
        this.termsBean = terms;
        if (termsBean == null) {
            // Hubo un error al obtener el texto
            String title = "T\u00e9rminos y condiciones";
            String message = "No se pudieron obtener los t\u00e9rminos y condiciones.";
            showAndReturnMessageDialog(title, message, this);
        } else {
            // Mostrar el texto
            int version = android.os.Build.VERSION.SDK_INT;
            // Every literal "/n" becomes "<br>" before parsing, e.g. "Uno/nDos" renders as two
            // lines.
            if (version >= Build.VERSION_CODES.N) {
                String modifiedText = termsBean.getTermsAndConditions().replaceAll("/n", "<br>");
                // Android N and later need an explicit flag; FROM_HTML_MODE_LEGACY keeps the block
                // spacing of the older one-argument fromHtml used in the else branch.
                termsTextView.setText(Html.fromHtml(modifiedText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                termsTextView.setText(Html.fromHtml(termsBean.getTermsAndConditions().replaceAll("/n", "<br>")));
            }
        }
    }

    @Override
    public void onMessage(String title, String message) {
    }

    @Override
    public void onInfoMessage(String title, String message) {
    }

    @Override
    public void onWarning(String title, String message, Object extra) {
    }

    @Override
    public void onRequestError(ErrorEvent result) {
    }

    //endregion


    //region Clases

    static class SessionClearRequest {
    }

    //endregion
}
