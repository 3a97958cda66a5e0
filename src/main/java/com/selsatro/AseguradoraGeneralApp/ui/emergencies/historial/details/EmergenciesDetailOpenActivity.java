/*
 * Shows one open emergency record read from the launching intent's "emergency" extra: type,
 * status, number, creation date and a type icon, plus a button that opens the phone dialer on a
 * number from resources. Unlike the closed and in-progress screens, it reads no provider, so a
 * record without one still displays. onCreate sets up the toolbar, calls bindViews, then fills the
 * views inside one try block. An exception there shows an error dialog whose OK button finishes
 * the activity, and the Up arrow also closes the screen.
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

public class EmergenciesDetailOpenActivity extends BaseActivity{
    /**
     * Set once in onCreate from the intent; stays null if reading the extra fails.
     */
    private EmergencyBean emergency = null;
    private RelativeLayout callLayout;
    private ImageView iconView;
    private CustomTextViewBold titleView;
    private CustomTextView typeView, statusView, boletaView, openDateView, callNumberView;

    /**
     * Supplies no presenter and ignores bus events; all data comes from the intent.
     */
    @Override
    public EventSubscriber createPresenter(){return null;}

    @Override
    protected void onBusEvent(Object ev1, Object ev2){}

    /**
     * Must run after setContentView. A missing id leaves its field null, and the later setText
     * inside the try block throws into the catch.
     */
    private void bindViews(){
        this.typeView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvTypeName);
        this.statusView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvStatusName);
        this.boletaView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvNoBoleta);
        this.openDateView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvFechaApertura);
        this.callLayout = (RelativeLayout) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.btCall);
        this.callNumberView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvNumberCall);
        this.iconView = (ImageView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.ivIcon);
    }

    /**
     * Any id outside 2 to 10 keeps the COLISION default. For example, id 9 returns the
     * ELECTRICIDAD icon, and id 1 or 42 returns the COLISION icon.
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
        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_emergencies_detail_open);
        // get Toolbar and display in activity as ActionBar
        Toolbar toolbar = (Toolbar)findViewById(com.selsatro.AseguradoraGeneralApp.R.id.toolbar);
        titleView = (CustomTextViewBold) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The toolbar title and back icon are applied only when an action bar exists.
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
            // Obtain emergency information from bundle
            Bundle extras = getIntent().getExtras();
            // With no extras this line throws. With the key absent, emergency is null and the next
            // getter throws. Both paths reach the error dialog.
            this.emergency = (EmergencyBean) extras.getSerializable("emergency");

            // Set view values
            this.typeView.setText(this.emergency.getTypeName());
            // Prefixes "Estado: ", so a status "Abierta" reads "Estado: Abierta".
            this.statusView.setText("Estado: " + this.emergency.getStatusName());
            this.boletaView.setText(this.emergency.getNumber());
            String openData = this.emergency.getCreatedAt();
            this.openDateView.setText(openData);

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
                    // ACTION_DIAL opens the dialer without placing the call. If no app can handle
                    // it, the exception is ignored and nothing happens.
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }

            });
        }catch(Exception ex){
            // Prints the stack trace and shows the exception text. OK finishes the activity.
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
     * Returns true with no items inflated, leaving the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }

    /**
     * Up finishes the activity. Every item is reported as handled, even ones that do nothing.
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
