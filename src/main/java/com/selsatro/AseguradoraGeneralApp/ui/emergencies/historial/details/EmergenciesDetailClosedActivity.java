/*
 * Shows one closed emergency record taken from the launching intent's "emergency" extra: type,
 * status, number, open and close dates, provider name and a type icon, plus a button that opens
 * the phone dialer on a number from resources. onCreate sets up the toolbar, calls bindViews, then
 * fills every view inside one try block. Any exception there, such as a missing extra or a null
 * provider, shows an error dialog whose OK button finishes the activity. getTypeIconRes turns the
 * numeric type id into a ServiceType icon, and the Up arrow closes the screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.emergencies.ServiceType;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

public class EmergenciesDetailClosedActivity extends BaseActivity{
    /**
     * Set once in onCreate from the intent extra; stays null if reading the extra fails.
     */
    private EmergencyBean emergency = null;
    private RelativeLayout callLayout;
    private ImageView iconView;
    private CustomTextViewBold titleView;
    private CustomTextView typeView, statusView, boletaView, openDateView, providerView, closeDateView, callNumberView;

    /**
     * Supplies no presenter and ignores bus events, so the screen works only from the intent data.
     */
    @Override
    public EventSubscriber createPresenter(){return null;}

    @Override
    protected void onBusEvent(Object ev1, Object ev2){}

    /**
     * Must run after setContentView, because each lookup searches the inflated layout. An id
     * missing from the layout leaves its field null, and the first setText on it in onCreate
     * throws into the catch block.
     */
    private void bindViews(){
        this.typeView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvTypeName);
        this.statusView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvStatusName);
        this.boletaView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvNoBoleta);
        this.openDateView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvFechaApertura);
        this.providerView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvProvider);
        this.closeDateView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvFechaCierre);
        this.callLayout = (RelativeLayout) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.btCall);
        this.callNumberView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvNumberCall);
        this.iconView = (ImageView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.ivIcon);
    }

    /**
     * Falls back to COLISION for any id outside 2 to 10, including 1, 0 and negatives. For
     * example, id 5 selects COMBUSTIBLE and returns its icon, while id 11 returns the COLISION
     * icon.
     */
    public Integer getTypeIconRes(int id){

        ServiceType selected = ServiceType.COLISION;

        switch (id){
            case 2: selected = ServiceType.GRUA; break;
            case 3: selected = ServiceType.PASO_CORRIENTE; break;
            case 4: selected = ServiceType.CERRAJERIA_VIAL; break;
            case 5: selected = ServiceType.COMBUSTIBLE; break;
            case 6: selected = ServiceType.CAMBIO_LLANTA; break;
            case 7: selected = ServiceType.CERRAJERIA_HOGAR; break;
            case 8: selected = ServiceType.PLOMERIA; break;
            case 9: selected = ServiceType.ELECTRICIDAD; break;
            case 10: selected = ServiceType.VIDRIERIA; break;
        }

        return selected.getIconRes();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_emergencies_detail_closed);
        // get Toolbar and display in activity as ActionBar
        Toolbar toolbar = (Toolbar)findViewById(com.selsatro.AseguradoraGeneralApp.R.id.toolbar);
        titleView = (CustomTextViewBold) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The title text and back icon are set only when the toolbar actually became the action
        // bar.
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            titleView.setText("Historial de Asistencias");
            setBackIcon();
        }

        bindViews();

        try{
            // Clean text views just in case
            this.typeView.setText("");
            this.statusView.setText("");
            this.boletaView.setText("");
            this.openDateView.setText("");
            this.providerView.setText("");
            this.closeDateView.setText("");
            // Obtain emergency information from bundle
            Bundle extras = getIntent().getExtras();
            // If the intent has no extras, this line throws. If the key is absent, emergency is
            // null and the next getter throws. Either case ends in the catch block's dialog.
            this.emergency = (EmergencyBean) extras.getSerializable("emergency");

            // Set view values
            this.typeView.setText(this.emergency.getTypeName());
            // The status gets a fixed prefix, so a status name "Cerrada" is shown as "Estado:
            // Cerrada".
            this.statusView.setText("Estado: " + this.emergency.getStatusName());
            this.boletaView.setText(this.emergency.getNumber());

            // The creation and closing timestamps are shown exactly as the bean returns them, with
            // no reformatting.
            String openData = this.emergency.getCreatedAt();

            this.openDateView.setText(openData);
            // Needs a non-null provider. A null provider sends control to the catch block, with
            // the fields above already filled.
            this.providerView.setText(this.emergency.getProvider().getName());
            this.closeDateView.setText(this.emergency.getClosedAt());

            // Set type icon
            Integer typeIconRes = getTypeIconRes(this.emergency.getType().getId());
            this.iconView.setImageResource(typeIconRes);

            // Set call number label
            this.callNumberView.setText("Llamar al " + getString(com.selsatro.AseguradoraGeneralApp.R.string.emergency_call_number));

            // set listener for goto call intent
            this.callLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // obtain number from resources
                    String telNumber = getString(com.selsatro.AseguradoraGeneralApp.R.string.emergency_call_number);

                    // open dialer
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telNumber, null));
                    // ACTION_DIAL only pre-fills the dialer, so no call permission is needed. If
                    // no app handles the intent, the exception is swallowed and the tap has no
                    // effect.
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }

            });
        }catch(Exception ex){
            // The dialog shows the raw exception text, and pressing OK finishes the activity.
            ex.printStackTrace();
            showConfirmDialog("Error", ex.toString(), this, getString(com.selsatro.AseguradoraGeneralApp.R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    finish();
                }
            });
        }
    }


    /**
     * Returns true without inflating any items, so the options menu has no entries beyond the Up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }

    /**
     * Up (android.R.id.home) finishes the activity. Every item is reported as handled by returning
     * true, even ones that do nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home: finish(); break;
            default: break;
        } // switch on item id
        return true;
    }
}
