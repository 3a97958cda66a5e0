/*
 * Shows one electronic card full screen in landscape, reading an ElectronicCardBean from the
 * "card" intent extra and copying its fields into text views. Any failure while reading or binding
 * the card shows an error dialog that closes the screen. The underlined assistance text opens
 * GENcareDetails with the same card under the same key. The back icon just finishes. Orientation
 * is forced to landscape in onCreate and, from API 27 on, toggled on pause and resume.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.gencare;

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
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.gencare.details.GENcareDetails;

import app.common.BaseActivity;
import app.base.EventSubscriber;
import app.util2.ImageLoader;

public class MyGENcareActivity extends BaseActivity {

	TextView title;
	TextView assistanceLink;
	TextView policy;
	TextView certificate;
	TextView contractor;
	TextView validSince;
	TextView dependentInsuredTitle;
	TextView validUntil;
	TextView insuredHolder;
	TextView dependentInsured;
	ImageView backButton;
	ImageView icon;
	/**
	 * Kept in a field so the assistance link listener can forward the same card to GENcareDetails.
	 */
	private ElectronicCardBean card = null;

	@Override
	public EventSubscriber createPresenter() {

		return null;
	}


	@Override
	protected void onBusEvent(Object event, Object data) {

	}

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);

		// Para ocultar la barra de título
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Para mostrar la pantalla completa
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_my_gencare);

        // Uses sensor landscape, so either landscape direction is allowed but portrait is not.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		title = (TextView) findViewById(R.id.tvTitle);
		assistanceLink = (TextView) findViewById(R.id.tvAssistance);
		// The underline marks the assistance text as tappable.
		assistanceLink.setPaintFlags(assistanceLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		policy = (TextView) findViewById(R.id.tvPolicy);
		certificate = (TextView) findViewById(R.id.tvCertificate);
		contractor = (TextView) findViewById(R.id.tvContractor);
		validSince = (TextView) findViewById(R.id.tvValidSince);
		validUntil = (TextView) findViewById(R.id.tvValidUntil);
		insuredHolder = (TextView) findViewById(R.id.tvInsuredHolder);
		dependentInsured = (TextView) findViewById(R.id.tvDependentInsured);
		dependentInsuredTitle = (TextView) findViewById(R.id.tvDependentInsuredTitle);
		backButton = (ImageView) findViewById(R.id.ivBack);
		icon = (ImageView) findViewById(R.id.ivIcon);

		backButton.setOnClickListener(new View.OnClickListener() {
			// Boton Regresar.
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		assistanceLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cardDetails = new Intent(MyGENcareActivity.this, GENcareDetails.class);
				// Sent under the "card" key, which GENcareDetails reads back with getSerializable.
				cardDetails.putExtra("card", card);
				startActivity(cardDetails);
			}
		});
		
		try {
			// getExtras is null when no extras were passed, and the resulting NullPointerException
			// lands in the catch below like any binding failure.
			card = (ElectronicCardBean) getIntent().getExtras().getSerializable("card");

			// Fields are blanked first, so if a later step throws, the fields not yet set stay
			// blank behind the error dialog.
			title.setText("");
			policy.setText("");
			certificate.setText("");
			contractor.setText("");
			validSince.setText("");
			insuredHolder.setText("");
			dependentInsured.setText("");

            ImageLoader.loadImage(this, icon, card.getIcon());

			String titulo = "";
			String policyHolder = "";
			String certificateHolder = "";
			String contractorHolder = "";
			String validFromHolder = "";
			String validToHolder = "";
			String insuredHolderHolder = "";
			String dependentInsuredHolder = "";

			// For type, policy, certificate, contractor and insured holder, both branches yield
			// the getter's own value, and a null value throws into the catch. The three getters
			// compared with == null fall back to an empty string instead.
			titulo = card.getType().equals("") ? "" : card.getType();
			policyHolder = card.getPolicy().equals("") ? "" : card.getPolicy();
			certificateHolder = card.getCertificate().equals("") ? "" : card.getCertificate();
			contractorHolder = card.getContractor().equals("") ? "" : card.getContractor();
			validFromHolder = card.getValidSince()== null ? "" : card.getValidSince();
			validToHolder = card.getValidUntil()== null ? "" : card.getValidUntil();
			insuredHolderHolder = card.getInsuredHolder().equals("") ? "" : card.getInsuredHolder();
			dependentInsuredHolder = card.getDependentInsured()== null ? "" : card.getDependentInsured();

			// Titles longer than 22 characters become their first 19 plus "...". For example, a
			// 30-character type shows as 22 characters. Titles of 22 characters or fewer are shown
			// whole.
			if (titulo.length() > 22) {
                title.setText(titulo.substring(0, 19) + "...");
            }
			else {
                title.setText(titulo);
            }
            // The dependent row and its heading are hidden when the value is null or empty;
            // otherwise they keep the visibility set in the layout.
            if(card.getDependentInsured() == null){
                dependentInsured.setVisibility(View.GONE);
                dependentInsuredTitle.setVisibility(View.GONE);
            }
            else
            if(card.getDependentInsured().isEmpty()){
                dependentInsured.setVisibility(View.GONE);
                dependentInsuredTitle.setVisibility(View.GONE);
            }
			policy.setText(policyHolder);
			certificate.setText(certificateHolder);
			contractor.setText(contractorHolder);
			validSince.setText(validFromHolder);
			validUntil.setText(validToHolder);
			insuredHolder.setText(insuredHolderHolder);
			dependentInsured.setText(dependentInsuredHolder);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// Shows the exception's text; pressing OK finishes the activity, so a card that fails
			// to load never stays half-shown.
			showConfirmDialog("Error", ex.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
		        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	finish();
			        }
			});
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// From API 27 on, pausing switches to sensor portrait and resuming restores sensor
		// landscape; on older levels only the request in onCreate applies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

}
