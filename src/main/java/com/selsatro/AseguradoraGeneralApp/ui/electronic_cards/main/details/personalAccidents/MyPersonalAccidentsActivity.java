/*
 * Full-screen, landscape screen for a personal-accidents card: it reads an ElectronicCardBean from
 * the intent's "card" extra, copies its type, policy, certificate, contractor, insured holder,
 * dependent and validity dates into text views, and loads its icon through ImageLoader. The
 * dependent row and its label are hidden when the card has no dependent. On API 27 and above,
 * onPause and onResume switch the requested orientation between portrait and landscape. Any
 * exception while filling the screen shows an error dialog whose OK button closes it.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.personalAccidents;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import app.util2.ImageLoader;

public class MyPersonalAccidentsActivity extends BaseActivity {

    TextView titleText;
    TextView policyText;
    TextView certificateText;
    TextView contractorText;
    TextView insuredHolderText;
    TextView dependentInsuredText;
    TextView validSinceText;
    TextView validUntilText;
    TextView dependentInsuredTitleText;
    ImageView backButton;
    ImageView iconImage;

    /**
     * Filled in onCreate from the "card" extra; stays null if reading it throws.
     */
    private ElectronicCardBean card = null;

    @Override
    public EventSubscriber createPresenter() {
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
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_personal_accidents);
        // Locks the screen to landscape, following the sensor to pick which side is up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        titleText = (TextView) findViewById(R.id.tvTitle);
        policyText = (TextView) findViewById(R.id.tvPolicy);
        validSinceText = (TextView) findViewById(R.id.tvValidSince);
        validUntilText = (TextView) findViewById(R.id.tvValidUntil);
        certificateText = (TextView) findViewById(R.id.tvCertificate);
        contractorText = (TextView) findViewById(R.id.tvContractor);
        insuredHolderText = (TextView) findViewById(R.id.tvInsuredHolder);
        dependentInsuredText = (TextView) findViewById(R.id.tvDependentInsured);
        backButton = (ImageView) findViewById(R.id.ivBack);
        iconImage = (ImageView) findViewById(R.id.ivIcon);
        // Uses the generic findViewById, so no cast is needed here, unlike the lines above.
        dependentInsuredTitleText = findViewById(R.id.tvDependentInsuredTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPersonalAccidentsActivity.this.finish();
            }
        });

        try {
            this.card = (ElectronicCardBean) getIntent().getExtras().getSerializable("card");
            // Cleared first, so that if a getter throws before the values are set, the error
            // dialog appears over blank fields rather than the layout's own text.
            titleText.setText("");
            policyText.setText("");
            certificateText.setText("");
            contractorText.setText("");
            insuredHolderText.setText("");
            dependentInsuredText.setText("");

            String title = "";
            String policy = "";
            String certificate = "";
            String contractor = "";
            String insuredHolder = "";
            String dependentInsured = "";
            String validSince = "";
            String validUntil = "";

            // Type, policy, certificate, contractor and insured holder are compared with equals,
            // so a null getter result throws and leads to the error dialog; the dependent and
            // validity getters are only null-checked and fall back to "".
            if (!card.getType().equals("")) {
                title = card.getType();
            }

            if (!card.getPolicy().equals("")) {
                policy = card.getPolicy();
            }

            if (!card.getCertificate().equals("")) {
                certificate = card.getCertificate();
            }

            if (!card.getContractor().equals("")) {
                contractor = card.getContractor();
            }

            if (!card.getInsuredHolder().equals("")) {
                insuredHolder = card.getInsuredHolder();
            }

            if (card.getDependentInsured() != null) {
                dependentInsured = card.getDependentInsured();
            }

            if (card.getValidSince() != null) {
                validSince = card.getValidSince();
            }

            if (card.getValidUntil() != null) {
                validUntil = card.getValidUntil();
            }

            ImageLoader.loadImage(this, iconImage, card.getIcon());

            // Titles longer than 22 characters are cut to 19 plus "...", for example a
            // 25-character type shows as 22 characters.
            if (title.length() > 22) {
                title = title.substring(0, 19) + "...";
            }

            titleText.setText(title);
            policyText.setText(policy);
            certificateText.setText(certificate);
            contractorText.setText(contractor);
            insuredHolderText.setText(insuredHolder);
            dependentInsuredText.setText(dependentInsured);
            validSinceText.setText(validSince);
            validUntilText.setText(validUntil);

            // When no dependent name ended up in dependentInsured, both the value and its title
            // label are hidden, so no empty row is left on the card.
            if(dependentInsured == null) {
                dependentInsuredText.setVisibility(View.GONE);
                dependentInsuredTitleText.setVisibility(View.GONE);
            } else if(dependentInsured.isEmpty()) {
                dependentInsuredText.setVisibility(View.GONE);
                dependentInsuredTitleText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Shows the exception text; OK closes the screen, since the card could not be shown.
            showConfirmDialog("Error", 	e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    MyPersonalAccidentsActivity.this.finish();
                    return;
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // On API 27 (O_MR1) and above, the request is portrait while the screen is paused and
        // landscape again in onResume, so landscape is only asked for while this screen is in the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
