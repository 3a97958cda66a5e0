/*
 * Shows an electronic card in landscape with its type, policy, certificate, contractor, validity
 * dates, holder, dependents and icon, all read from the "card" intent extra. The assistance link
 * opens MEDIflexDetails with the same card, and it is hidden when the card has no assistance
 * number. The dependents label and value are hidden when that field is null or empty. The back
 * arrow finishes the activity, and any failure while loading shows an error dialog whose OK closes
 * the screen. On API 27 and later, onPause requests portrait and onResume requests landscape
 * again.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.mediflex;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.mediflex.details.MEDIflexDetails;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.util2.ImageLoader;

public class MyMEDIflexActivity extends BaseActivity {

    /* Private Properties */
    private ElectronicCardBean card = null;

    /* Components */
    TextView titleText;

    TextView assistanceLink;

    TextView policyText;
    TextView certificateText;
    TextView contractorText;
    TextView validSinceText;
    TextView validUntilText;

    TextView insuredHolderText;
    TextView dependentInsuredText;
    TextView dependentInsuredTitleText;

    ImageView backButton;
    ImageView iconImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_mediflex);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        titleText = (TextView)findViewById(R.id.tvTitle);

        assistanceLink = (TextView)findViewById(R.id.tvAssistance);
        // OR-ing in the underline flag keeps the existing paint flags and only adds underlining.
        assistanceLink.setPaintFlags(assistanceLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        policyText = (TextView)findViewById(R.id.tvPolicy);
        certificateText = (TextView)findViewById(R.id.tvCertificate);
        contractorText = (TextView)findViewById(R.id.tvContractor);
        validSinceText = (TextView)findViewById(R.id.tvValidSince);
        validUntilText = (TextView)findViewById(R.id.tvValidUntil);

        dependentInsuredTitleText = (TextView)findViewById(R.id.tvDependentInsuredTitle);
        insuredHolderText = (TextView)findViewById(R.id.tvInsuredHolder);
        dependentInsuredText = (TextView)findViewById(R.id.tvDependentInsured);

        backButton = (ImageView)findViewById(R.id.ivBack);
        iconImage = (ImageView) findViewById(R.id.ivIcon);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMEDIflexActivity.this.finish();
            }
        });

        assistanceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMEDIflexActivity.this, MEDIflexDetails.class);
                // The key must match the one MEDIflexDetails is expected to read.
                intent.putExtra("card", card);
                startActivity(intent);
            }
        });

        try {
            // A missing extras bundle makes getSerializable run on null and throw. A missing
            // "card" entry makes the first getter below throw. Both end in the catch block.
            card = (ElectronicCardBean)getIntent().getExtras().getSerializable("card");

            // These views are blanked before any getter runs, so a failure partway leaves them
            // empty behind the error dialog.
            titleText.setText("");

            policyText.setText("");
            certificateText.setText("");
            contractorText.setText("");
            validSinceText.setText("");

            insuredHolderText.setText("");
            dependentInsuredText.setText("");

            String title = "";
            String policy = "";
            String certificate = "";
            String contractor = "";
            String validSince = "";
            String validUntil = "";
            String insuredHolder = "";
            String dependentInsured = "";

            // equals is called on the type, policy, certificate, contractor and holder values, so
            // a null in any of them throws into the catch. The two dates and the dependents are
            // null-checked instead and fall back to empty strings.
            if(!card.getType().equals(""))
                title = card.getType();

            if(!card.getPolicy().equals(""))
                policy = card.getPolicy();
            if(!card.getCertificate().equals(""))
                certificate = card.getCertificate();
            if(!card.getContractor().equals(""))
                contractor = card.getContractor();
            if(card.getValidSince() != null)
                validSince = card.getValidSince();
            if(card.getValidUntil() != null)
                validUntil = card.getValidUntil();

            if(!card.getInsuredHolder().equals(""))
                insuredHolder = card.getInsuredHolder();
            if(card.getDependentInsured() != null)
                dependentInsured = card.getDependentInsured();

            // Runs before the title is set, so if the loader throws, the title stays blank and the
            // error dialog appears.
            ImageLoader.loadImage(this, iconImage, card.getIcon());

            // A title over 22 characters keeps its first 19 plus "...", exactly 22 in total. For
            // example, a 28-character type becomes 19 characters and the ellipsis.
            if(title.length() > 22)
                title = title.substring(0, 19) + "...";
            titleText.setText(title);

            // Only a null number hides the link. An empty string keeps it visible and tappable.
            if (card.getAssistanceNumber() == null) {
                assistanceLink.setVisibility(View.GONE);
            }
            // Null and empty both hide the label and the value together. Any other text leaves
            // both visible, and the value is filled in below.
            if (card.getDependentInsured() == null) {
                dependentInsuredTitleText.setVisibility(View.GONE);
                dependentInsuredText.setVisibility(View.GONE);
            }else {
                if (card.getDependentInsured().isEmpty()) {
                    dependentInsuredTitleText.setVisibility(View.GONE);
                    dependentInsuredText.setVisibility(View.GONE);
                }
            }

            policyText.setText(policy);
            certificateText.setText(certificate);
            contractorText.setText(contractor);
            validSinceText.setText(validSince);
            validUntilText.setText(validUntil);

            insuredHolderText.setText(insuredHolder);
            // Still set when hidden; for a null field this writes the empty fallback.
            dependentInsuredText.setText(dependentInsured);

        } catch(Exception e) {
            e.printStackTrace();
            // The message is the exception's toString. OK finishes the activity.
            this.showConfirmDialog("Error", e.toString(),
                    this, this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            MyMEDIflexActivity.this.finish();
                        }
                    }
            );
        }
    }

    /**
     * No presenter or bus events are used; all data comes from the intent extra.
     */
    @Override
    public EventSubscriber createPresenter() { return null; }

    @Override
    protected void onBusEvent(Object event, Object argument) {}

    @Override
    protected void onPause()
    {
        super.onPause();
        // This runs only on API 27 (O_MR1) and later: portrait is requested while paused and
        // landscape again in onResume. Older versions keep the landscape set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
