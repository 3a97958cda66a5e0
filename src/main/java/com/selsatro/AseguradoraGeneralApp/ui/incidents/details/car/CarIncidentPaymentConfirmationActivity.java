/*
 * Shows the static car-incident payment confirmation layout; it reads no extras and wires no views
 * or listeners.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatro.AseguradoraGeneralApp.R;

public class CarIncidentPaymentConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_incident_payment_confirmation);
    }
}
