/*
 * Shows one in-progress emergency from the launching intent's "emergency" extra: type, status,
 * number, creation date, provider name and estimated arrival time, with a type icon. It offers two
 * buttons: one opens the phone dialer on a number from resources, and the other starts
 * ProviderLocationActivity, passing the same bean under the same "emergency" key. onCreate sets up
 * the toolbar, calls bindViews, then fills the views inside one try block. An exception there
 * shows an error dialog whose OK button finishes the activity.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.emergencies.ServiceType;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

public class EmergenciesDetailProgressActivity extends BaseActivity{
    /**
     * Read in onCreate and reused by the location button's listener. The listener is only attached
     * after this field is set, so it never forwards a null.
     */
    private EmergencyBean emergency = null;
    /**
     * Held as a plain View, so the layout can use any view type for the call button.
     */
    private View callLayout;
    private ImageView iconView;
    private CustomTextViewBold titleView;
    private CustomTextView typeView, statusView, boletaView, openDateView, providerView, timeView;
    /**
     * A plain TextView rather than CustomTextView, so this layout's call label may be any
     * TextView.
     */
    private TextView callNumberView;
    private CustomButton locationButton;

    /**
     * Supplies no presenter and ignores bus events; the screen reads only the intent.
     */
    @Override
    public EventSubscriber createPresenter(){return null;}

    @Override
    protected void onBusEvent(Object ev1, Object ev2){}

    /**
     * Must run after setContentView. A missing id leaves its field null, and the first use inside
     * the try block throws into the catch.
     */
    private void bindViews(){
        this.typeView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvTypeName);
        this.statusView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvStatusName);
        this.boletaView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvNoBoleta);
        this.openDateView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvFechaApertura);
        this.providerView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvProvider);
        this.timeView = (CustomTextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvTime);
        this.callLayout = (View) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.btCall);
        this.locationButton = (CustomButton) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.btLocation);
        this.callNumberView = (TextView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvNumberCall);
        this.iconView = (ImageView) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.ivIcon);
    }

    /**
     * Any id outside 2 to 10 keeps the COLISION default. For example, id 2 returns the GRUA icon,
     * and id 0 returns the COLISION icon.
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
        setContentView(com.selsatro.AseguradoraGeneralApp.R.layout.activity_emergencies_detail_progress);
        // get Toolbar and display in activity as ActionBar
        Toolbar toolbar = (Toolbar)findViewById(com.selsatro.AseguradoraGeneralApp.R.id.toolbar);
        titleView = (CustomTextViewBold) findViewById(com.selsatro.AseguradoraGeneralApp.R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Title text and back icon are set only when the toolbar became the action bar.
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
            this.timeView.setText("");
            // Obtain emergency information from bundle
            Bundle extras = getIntent().getExtras();
            // Missing extras make this throw. A missing key leaves emergency null, so the next
            // getter throws. Both reach the dialog.
            this.emergency = (EmergencyBean) extras.getSerializable("emergency");

            // Set view values
            this.typeView.setText(this.emergency.getTypeName());
            // The status is shown as "Estado: " followed by the status name.
            this.statusView.setText("Estado: " + this.emergency.getStatusName());
            this.boletaView.setText(this.emergency.getNumber());
            String openData= this.emergency.getCreatedAt();

            this.openDateView.setText(openData);
            // Both provider lines need a non-null provider. If it is null, control jumps to the
            // catch block and the arrival time stays blank from the clearing above.
            this.providerView.setText(this.emergency.getProvider().getName());
            // The arrival time is shown exactly as the provider returns it, with no formatting or
            // unit added.
            this.timeView.setText(this.emergency.getProvider().getEstimatedTimeOfArrival());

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
                    // ACTION_DIAL only pre-fills the dialer. If no app handles it, the exception
                    // is swallowed and the tap does nothing.
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }

            });


            // set listener for opening the provider location screen
            this.locationButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // open provider location
                    Intent dialIntent = new Intent(getApplicationContext(), ProviderLocationActivity.class);
                    dialIntent.putExtra("emergency", emergency);
                    // Not guarded against exceptions, unlike the dial call, because it targets an
                    // activity inside this app.
                    startActivity(dialIntent);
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
     * Returns true without inflating items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }

    /**
     * Up finishes the activity. Every item is reported as handled.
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
