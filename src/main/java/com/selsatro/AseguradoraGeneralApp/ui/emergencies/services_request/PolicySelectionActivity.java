/*
 * Lists the user's policies for one emergency service request and sends the chosen one to
 * EmergencyDetailPresenter. onCreate builds the presenter from the intent extras, picks the info
 * text from the fromHome extra, sets the service icon and adapter, shows the wait panel and asks
 * the presenter to load policies. The presenter answers through showPolicies, which either closes
 * the screen after a dialog when there are none or fills the list. Tapping a policy opens a
 * non-cancelable confirmation dialog whose confirm shows a progress message and calls
 * selectPolicy. The presenter's later callbacks hide the loading indicator and show either the
 * request dialog leading to the history list or an error.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.common.BaseActivity;
import app.base.EventSubscriber;
import app.emergencies.EmergencyDetailPresenter;
import app.emergencies.ServiceType;
import app.emergency.ui.PolicyAdapter;
import app.emergency.ui.PolicySelectionDialog;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.TextViewEx;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.EmergenciesHistorialListActivity;

import callbacks.ConfirmCallback;
import errors.ConnectionError;
import errors.ServiceError;
import adapters.AdapterListener;
import app.events.ErrorEvent;

import java.util.List;

public class PolicySelectionActivity extends BaseActivity implements EmergencyDetailPresenter.EmergencyDetailView, AdapterListener {

    private EmergencyDetailPresenter presenter = null;

    // region UI

    private LinearLayout waitLayout;

    private RelativeLayout contentLayout;

    private RecyclerView policyRecyclerView;

    private ImageView serviceIconImage;

    private RelativeLayout callButton;

    private CustomTextView callNumberText;

    private CustomTextViewBold toolbarTitle;

    private TextViewEx infoText;

    private Dialog serviceDialog;

    // endregion UI

    private PolicyAdapter policyAdapter;

    /**
     * Read from the fromHome extra, defaulting to false. It only chooses which info text onCreate
     * shows.
     */
    private boolean isFromHome;

    private void showWaitState() {
        waitLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void bindViews() {

        this.waitLayout = findViewById(R.id.lyWait);
        this.contentLayout = findViewById(R.id.lyContent);
        this.policyRecyclerView = findViewById(R.id.rv);

        this.callButton = findViewById(R.id.btCall);
        this.callNumberText = findViewById(R.id.tvNumberCall);

        this.serviceIconImage = findViewById(R.id.ivIcon);

        this.infoText = findViewById(R.id.tvText);
    }

    /**
     * Because the dialog is non-cancelable, the user can leave it only through its own controls.
     * Confirming shows a progress message, hides the keyboard and hands this policy to
     * selectPolicy; the presenter's result callbacks each call hideLoading2.
     */
    private void showPolicyDialog(EmergencyBean.Policy policy) {

        Dialog mButtonDialog = new PolicySelectionDialog(this, policy, new ConfirmCallback() {

            @Override
            public void onConfirm(Boolean aBoolean) {

                PolicySelectionActivity.this.showProgressWithMessage("Asistencia", "Solicitando asistencia. Aguarde por favor...");

                PolicySelectionActivity.this.presenter.selectPolicy(policy);

                hideKeyboard();

            }
        });

        mButtonDialog.setCancelable(false);
        mButtonDialog.show();
    }

    private void showContent() {

        this.waitLayout.setVisibility(View.GONE);

        this.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public EventSubscriber createPresenter() {

        return this.presenter;
    }

    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    /**
     * Null and empty lists are treated alike: a message dialog whose OK closes the screen, with
     * the wait panel left in place. Otherwise the adapter receives the list and the content
     * replaces the wait panel.
     */
    @Override
    public void showPolicies(List<EmergencyBean.Policy> policies) {

        if (policies == null || policies.isEmpty()) {

            showConfirmDialog("Lo sentimos", "No tiene pólizas con autos registrados. Comuníquese al 5550 para pedir asistencia.", this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            return;
        }

        this.policyAdapter.setItems(policies);

        this.showContent();
    }

    @Override
    public void showNotificationCount(int count) {

    }

    /**
     * Hides the loading indicator and shows the dialog_service_request layout. Its OK button opens
     * the history list with NEW_TASK, CLEAR_TOP and CLEAR_TASK, which clears the existing task so
     * the history list becomes its root and back does not return to this flow.
     */
    @Override
    public void showUpdateError(String title, String msg) {

        this.hideLoading2();

        serviceDialog = new Dialog(this);
        serviceDialog.setContentView(R.layout.dialog_service_request);

        TextView tvOk = serviceDialog.findViewById(R.id.tvOk);

        tvOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(PolicySelectionActivity.this, EmergenciesHistorialListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                serviceDialog.dismiss();
                startActivity(intent);
            }
        });

        serviceDialog.show();

    }

    /**
     * Unlike showCancelError, which only shows the message and keeps the screen open, this error
     * closes the screen once the user taps OK.
     */
    @Override
    public void showDetailError(String title, String msg) {
        this.hideLoading2();

        showConfirmDialog(title, msg, this, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void showCancelError(String title, String msg) {
        this.hideLoading2();
        showAndReturnMessageDialog(title, msg, this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Maps a service id to its ServiceType icon. Ids 2 to 10 each have a type, and every other
     * value, including 1, 0 or negatives, falls to COLISION. Example: 7 selects CERRAJERIA_HOGAR,
     * and its getIconRes value is returned boxed as an Integer.
     */
    public Integer getServiceIcon(int serviceId)
    {
        ServiceType type = null;

        switch(serviceId)
        {
            case 2:

                type = ServiceType.GRUA;
                break;

            case 3:

                type = ServiceType.PASO_CORRIENTE;
                break;

            case 4:

                type = ServiceType.CERRAJERIA_VIAL;
                break;

            case 5:

                type = ServiceType.COMBUSTIBLE;
                break;

            case 6:

                type = ServiceType.CAMBIO_LLANTA;
                break;

            case 7:

                type = ServiceType.CERRAJERIA_HOGAR;
                break;

            case 8:

                type = ServiceType.PLOMERIA;
                break;

            case 9:

                type = ServiceType.ELECTRICIDAD;
                break;

            case 10:

                type = ServiceType.VIDRIERIA;
                break;

            default:

                type = ServiceType.COLISION;
        }

        return type.getIconRes();

    }

    /**
     * Adapter items of any type other than EmergencyBean.Policy are ignored.
     */
    @Override
    public void onItemClick(Object o, int i, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {

        if (o instanceof EmergencyBean.Policy) {
            showPolicyDialog((EmergencyBean.Policy) o);
        }
    }

    /**
     * hideLoading2 runs first, so the progress is cleared for every error. Only ConnectionError
     * and ServiceError then get a toast, and any other error type ends silently.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {

        this.hideLoading2();

        int resourceText;

        if (error instanceof ConnectionError) {

            resourceText = R.string.ServiceConnectionError;
        }
        else if (error instanceof ServiceError) {

            resourceText = R.string.ServiceError;
        }
        else {

            return;
        }

        this.showToast(this.getString(resourceText));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        this.infoText = findViewById(R.id.tvText);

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

        // The presenter takes its data from the intent extras, and getEmergency is read right
        // after it for the icon and the adapter.
        this.presenter = new EmergencyDetailPresenter(this, this.getIntent().getExtras());

        this.isFromHome = this.getIntent().getBooleanExtra("fromHome", false);

        if (isFromHome) {
            this.infoText.setText("Recuerde que la asistencia en el hogar depende de si su póliza de auto la incluye. Si no, ella tiene un costo adicional.", true);
        }
        else
        {
            this.infoText.setText("Recuerde que utilizaremos su GPS para accesar a su ubicación y brindarle la asistencia que solicite.", true);
        }

        // When the emergency has no type, the icon keeps whatever the layout sets. The adapter
        // below still passes that type to isHomeService.
        if (this.presenter.getEmergency().getType() != null)
        {
            Integer iconId = this.getServiceIcon(this.presenter.getEmergency().getType().getId());

            this.serviceIconImage.setImageResource(iconId);
        }

        // The third argument tells the adapter whether the emergency's type is a home service, as
        // ServiceType.isHomeService decides.
        this.policyAdapter = new PolicyAdapter(this, this, ServiceType.isHomeService(presenter.getEmergency().getType()));

        this.policyAdapter.attachTo(policyRecyclerView);

        this.callNumberText.setText("Llamar al " + getString(R.string.emergency_call_number));

        this.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.callEmergencyNumber();
            }
        });

        // The wait panel stays until the presenter calls showPolicies. loadPolicies is called
        // last, so every view and the adapter are ready when that answer arrives.
        this.showWaitState();

        this.presenter.loadPolicies();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item closes the screen, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {

            this.finish();

        }
        return true;
    }
}
