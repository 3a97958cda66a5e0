/*
 * Shows the assistance and ambulance phone numbers of an electronic card passed in the "card"
 * intent extra, under the card's shortened title. Tapping either phone icon opens the system
 * dialer prefilled with the matching trimmed number. The back arrow and the underlined data link
 * both finish the activity. If loading fails, a dialog whose OK closes the screen appears, and the
 * phone icons are left without click listeners because they are attached inside the same try
 * block.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.genescolar.details;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;

import app.base.EventSubscriber;
import app.common.BaseActivity;

public class GENEscolarDetails extends BaseActivity {

    /**
     * Loaded once in onCreate. The dial listeners capture final copies of the numbers instead of
     * reading this field later.
     */
    private ElectronicCardBean card = null;

    /* Components */
    TextView titleText;

    TextView dataLink;

    TextView assistanceNumberText;
    TextView ambulanceNumberText;

    ImageView callButton;
    ImageView callAmbulanceButton;

    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window's features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_genescolar_details);

        titleText = (TextView)findViewById(R.id.tvTitle);

        dataLink = (TextView)findViewById(R.id.tvData);
        // Adds underlining to the existing paint flags without clearing the others, so the text
        // reads as a link.
        dataLink.setPaintFlags(dataLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        assistanceNumberText = (TextView)findViewById(R.id.tvAssistanceNumber);
        ambulanceNumberText = (TextView)findViewById(R.id.tvAmbulanceNumber);

        callButton = (ImageView)findViewById(R.id.ivCall);
        callAmbulanceButton = (ImageView)findViewById(R.id.ivCallAmbulance);

        backButton = (ImageView)findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GENEscolarDetails.this.finish();
            }
        });

        dataLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the back arrow: finishing returns to the screen below this one on
                // the back stack.
                GENEscolarDetails.this.finish();
            }
        });

        // A missing extra or card, or a null type, assistance or ambulance number, throws here and
        // ends in the error dialog, which closes the screen on OK.
        try {
            card = (ElectronicCardBean)getIntent().getExtras().getSerializable("card");

            // Cleared first, so a failure below leaves these views blank behind the error dialog.
            titleText.setText("");
            assistanceNumberText.setText("");
            ambulanceNumberText.setText("");

            String title = "";

            // A null type throws here and goes to the catch. An empty type leaves the title blank.
            if(!card.getType().equals(""))
                title = card.getType();

            // isEmpty makes a null number throw instead of giving an empty string; an empty number
            // leaves both the label and the dial string empty.
            // Declared final so the dial listeners below can capture it.
            final String assistanceNumber = card.getAssistanceNumber().isEmpty() ? "" : card.getAssistanceNumber().trim();

            final String ambulanceNumber = card.getAmbulanceNumber().isEmpty() ? "" : card.getAmbulanceNumber().trim();

            // A title over 22 characters becomes its first 19 characters plus "...", 22 in total.
            // For example, a 25-character type is cut to 19 characters and the ellipsis, while a
            // 20-character one is shown whole.
            if(title.length() > 22)
                title = title.substring(0, 19) + "...";
            titleText.setText(title);
            assistanceNumberText.setText(assistanceNumber);
            ambulanceNumberText.setText(ambulanceNumber);

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call. Uri.fromParts encodes the number as the scheme-specific
                    // part, so spaces or symbols in it are kept. An empty number opens the dialer
                    // with nothing entered.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", assistanceNumber, null));
                    // If no installed app handles the dial intent, the exception is swallowed and
                    // the tap does nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });

            callAmbulanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the assistance button, using the captured ambulance number.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", ambulanceNumber, null));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });

        } catch(Exception e) {
            e.printStackTrace();
            // The message is the exception's toString. OK finishes the activity, so the user is
            // never left on a half-filled screen.
            this.showConfirmDialog("Error", e.toString(),
                    this, this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            GENEscolarDetails.this.finish();
                        }
                    }
            );
        }
    }

    /**
     * No presenter or bus events are used; everything comes from the intent extra.
     */
    @Override
    public EventSubscriber createPresenter() { return null; }

    @Override
    protected void onBusEvent(Object event, Object argument) {}
}
