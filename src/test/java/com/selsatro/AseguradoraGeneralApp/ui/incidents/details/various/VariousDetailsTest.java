/*
 * Checks the various-claims details, opened from the list's tab 2 through CarIncidentTest.open,
 * for the claim's fields and for all three kinds of state icon on one timeline.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.various;

import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.icon;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.open;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.state;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentTest.text;
import static org.junit.Assert.assertEquals;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VariousDetailsTest {

    @Before
    public void setUp() {
        TestServer.fresh();
        TestServer.signIn();
    }

    @Test
    public void variousDetailsShowTheClaimAndItsStates() {
        VariousDetailsActivity details = open(2, "Daños por agua", VariousDetailsActivity.class);

        assertEquals("Casa de habitación zona 10", text(details, R.id.tvClaim));
        assertEquals("Ana Pérez", text(details, R.id.tvInsured));
        assertEquals("12 calle 5-40 zona 10", text(details, R.id.tvAddress));
        assertEquals("Daños por agua", text(details, R.id.tvCause));
        assertEquals("Filtración en el techo por lluvia", text(details, R.id.tvDescription));
        // Icons show progress: ic_check_circle_red for a passed state, tracking_actual for the
        // current one and ic_not_finish for one still ahead, read through CarIncidentTest.icon.
        assertEquals(R.drawable.ic_check_circle_red, icon(state(details, "Reporte recibido")));
        assertEquals(R.drawable.tracking_actual, icon(state(details, "Inspección")));
        assertEquals(R.drawable.ic_not_finish, icon(state(details, "Indemnización")));
    }
}
