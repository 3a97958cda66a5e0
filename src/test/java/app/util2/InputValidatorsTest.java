package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The NIT rule of the payment and registration forms, and the amounts they print.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorsTest {

    @Test
    public void aNitEndsInADigitOrKAndAmountsKeepTheirLeadingZero() {
        assertTrue(InputValidators.isValidNationalId("1234567-K"));
        assertTrue(InputValidators.isValidNationalId("CF"));
        assertFalse(InputValidators.isValidNationalId("1234567-|"));
        assertEquals("0.50", InputValidators.formatAmount("0.5"));
        assertEquals("1,234.50", InputValidators.formatAmount("1234.5"));
    }
}
