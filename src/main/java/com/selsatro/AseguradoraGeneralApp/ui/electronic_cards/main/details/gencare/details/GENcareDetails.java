/*
 * Shows a card's type as a title and its assistance phone number full screen, with a call icon
 * that opens the dialer with that number filled in. The card comes from the "card" intent extra,
 * as sent by MyGENcareActivity's assistance link. The back icon and the underlined data text both
 * just close the screen. Any failure while reading the card shows an error dialog whose OK button
 * finishes the activity.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.gencare.details;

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

import app.common.BaseActivity;
import app.base.EventSubscriber;

public class GENcareDetails extends BaseActivity {

	TextView title;
	TextView data;
	TextView number;
	TextView description;
	ImageView backButton;
	ImageView callButton;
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

		setContentView(R.layout.activity_gencare_details);

		title = (TextView) findViewById(R.id.tvTitle);
		data = (TextView) findViewById(R.id.tvData);
		data.setPaintFlags(data.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		number = (TextView) findViewById(R.id.tvNumber);
		description = (TextView) findViewById(R.id.tvDescription);
		callButton = (ImageView) findViewById(R.id.ivCall);
		backButton = (ImageView) findViewById(R.id.ivBack);

		backButton.setOnClickListener(new View.OnClickListener() {
			// Boton Regresar.
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the underlined text closes this screen, the same as the back icon.
				GENcareDetails.this.finish();
			}
		});
		
		try {
			card = (ElectronicCardBean) getIntent().getExtras().getSerializable("card");

			title.setText("");
			number.setText("");
			description.setText("");
			
			String titulo = "";
			// Declared final so the call button's listener can capture it.
			final String numberHolder;
			
			titulo = card.getType().equals("") ? "" : card.getType();
			// An empty number stays empty; otherwise surrounding whitespace is trimmed. A null
			// number throws into the catch before the call listener is set, so the icon then does
			// nothing.
			numberHolder = card.getAssistanceNumber().isEmpty() ? "" : card.getAssistanceNumber().trim();
			
			// Same truncation rule as MyGENcareActivity: only titles over 22 characters are cut to
			// 19 characters plus "...".
			if(titulo.length() > 22)
				title.setText(titulo.substring(0, 19) + "...");
			else
				title.setText(titulo);
			number.setText(numberHolder);

			callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// ACTION_DIAL only fills in the number. If no app can dial, the exception is
					// swallowed and the tap does nothing.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numberHolder, null));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
					}
				}
			});
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// Shows the exception's text; pressing OK closes the screen.
			showConfirmDialog("Error", ex.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
		        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	finish();
			        }
			});
		}
	}

}
