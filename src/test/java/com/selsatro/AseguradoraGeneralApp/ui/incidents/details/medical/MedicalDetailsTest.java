/*
 * Checks the medical-expenses incident details, opened from the list's tab 1 through
 * CarIncidentTest.open, against the seeded claim. It also checks that tapping the Liquidación
 * state opens the settlement summary, whose lines add up to the total shown on the details.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical;

import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.open;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.state;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MedicalDetailsTest {

    @Before
    public void setUp() {
        TestServer.fresh();
        TestServer.signIn();
    }

    @Test
    public void medicalDetailsShowTheClaimAndTheSettledStateOpensItsSummary() {
        MedicalDetailsActivity details = open(1, "Reembolso de gastos", MedicalDetailsActivity.class);

        assertEquals("Luis Pérez", text(details, R.id.tvClaim));
        assertEquals("Faringitis aguda", text(details, R.id.tvDiagnosis));
        assertEquals("Luis Pérez", text(details, R.id.tvPacient));
        assertEquals("0002", text(details, R.id.tvCertificate));
        assertEquals("Q3,500.00", text(details, R.id.tvAmount));
        // the total is the settlement's: (3500 - 250 - 30) less 20 % coinsurance and Q3 stamps
        assertEquals("Q2,573.00", text(details, R.id.tvTotal));
        assertEquals("Dra. Marta Gómez", text(details, R.id.tvLiquidated));
        // The seeded claim has four states, and Liquidación is the one that opens the summary.
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.rvStates)).getAdapter().getItemCount());

        state(details, "Liquidación").findViewById(R.id.cardView).performClick();
        MedicalResumeActivity summary = TestServer.follow(details, MedicalResumeActivity.class);
        assertEquals("Q3,500.00", text(summary, R.id.tvReclaimed));
        assertEquals("Q250.00", text(summary, R.id.tvExpenses));
        assertEquals("Q30.00", text(summary, R.id.tvIva));
        // Worked settlement: 3,500.00 - 250.00 - 30.00 = 3,220.00 eligible; 20 % of that is 644.00
        // coinsurance; with a Q0.00 deductible, 3,220.00 - 644.00 - 3.00 = 2,573.00, the same
        // total the details screen shows.
        assertEquals("Q3,220.00", text(summary, R.id.tvEligible));
        assertEquals("Q644.00", text(summary, R.id.tvCoinsurance));
        assertEquals("Q0.00", text(summary, R.id.tvDeductible));
        assertEquals("Q3.00", text(summary, R.id.tvRevenue));
        assertEquals("Q2,573.00", text(summary, R.id.tvTotal));
    }
}
