/*
 * Full-screen detail screen that reads an ElectronicCardBean from the launching intent's "card"
 * extra, shows its type as a title and its assistance number, and lets the user open the phone
 * dialer with that number. All setup happens in onCreate, where window features are set before the
 * layout is inflated. Any exception while reading the card or filling the views shows an error
 * dialog whose OK button closes the screen. The back icon and the underlined data text both just
 * finish the activity.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.mediflex.details;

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

public class MEDIflexDetails extends BaseActivity {

    TextView titleText;
    TextView dataView;
    TextView numberText;
    TextView descriptionText;
    ImageView callButton;
    ImageView backButton;

    /**
     * Filled in onCreate from the intent's "card" extra; stays null if reading the extra throws.
     */
    private ElectronicCardBean card = null;

    @Override
    public EventSubscriber createPresenter() {
        // This screen has no presenter, so there is nothing to subscribe and onBusEvent has no
        // work to do.
        return null;
    }

    @Override
    protected void onBusEvent(Object event, Object tag) {
        // no implementation
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //fill screen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs, together with the no-title request above it, before setContentView, because window
        // features can't be requested once content has been set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mediflex_details);
        titleText = (TextView) findViewById(R.id.tvTitle);
        dataView = (TextView) findViewById(R.id.tvData);
        // ORs in the underline flag so the view's existing paint flags are kept.
        dataView.setPaintFlags(dataView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        numberText = (TextView) findViewById(R.id.tvNumber);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        callButton = (ImageView) findViewById(R.id.ivCall);
        backButton = (ImageView) findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MEDIflexDetails.this.finish();
            }
        });

        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MEDIflexDetails.this.finish();
            }
        });

        try {
            // A missing extras bundle, a missing "card" entry or a null getter result all end in
            // an exception caught below, which shows the error dialog.
            this.card = (ElectronicCardBean) getIntent().getExtras().getSerializable("card");
            titleText.setText("");
            numberText.setText("");
            descriptionText.setText("");

            String title = "";
            String assistanceNumber = "";

            if (!card.getType().equals("")) {
                title = card.getType();
            }

            if (!card.getAssistanceNumber().isEmpty()) {
                assistanceNumber = card.getAssistanceNumber();
            }

            // Trimmed and final so the click listener below can capture it; an empty number still
            // opens the dialer.
            final String fullNumber = assistanceNumber.trim();

            // A title longer than 22 characters is cut to its first 19 plus "...", keeping it at
            // 22; for example a 30-character type becomes 19 + 3 = 22 characters, and one of
            // exactly 22 is left as is.
            if (title.length() > 22) {
                title = title.substring(0, 19) + "...";
            }

            titleText.setText(title);
            numberText.setText(fullNumber);

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", fullNumber, null));
                    try {
                        // If no app can handle ACTION_DIAL the exception is swallowed, so the tap
                        // does nothing.
                        MEDIflexDetails.this.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // The dialog shows the exception text, and OK closes the screen, since there is no
            // card to show.
            showConfirmDialog("Error", 	e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    MEDIflexDetails.this.finish();
                    return;
                }
            });
        }
    }
}
