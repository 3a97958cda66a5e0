/*
 * Checks InputValidators by example, asserting exact outputs so that a change to any rule shows up
 * as a failing case.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The NIT rule of the payment and registration forms, the amounts they print, and the input
 * filters of the registration and sign-in fields.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorsTest {

    @Test
    public void aNitEndsInADigitOrKAndAmountsKeepTheirLeadingZero() {
        assertTrue(InputValidators.isValidNationalId("1234567-K"));
        assertTrue(InputValidators.isValidNationalId("CF"));
        // Only the last character differs from the accepted id, and a symbol there is rejected.
        assertFalse(InputValidators.isValidNationalId("1234567-|"));
        // 0.5 becomes 0.50, which keeps the leading zero and fixes two decimals; 1234.5 also gains
        // a thousands comma.
        assertEquals("0.50", InputValidators.formatAmount("0.5"));
        assertEquals("1,234.50", InputValidators.formatAmount("1234.5"));
    }

    @Test
    public void filtersJudgeEachCharacterOfTextEnteredAtOnce() {
        SpannedString empty = new SpannedString("");
        // A null return is how an InputFilter accepts the source unchanged, so all seven
        // characters pass.
        assertNull(InputValidators.alphanumericFilter.filter("AB12345", 0, 7, empty, 0, 0));
        // The trailing space is dropped from the four characters and the rest is kept.
        assertEquals("Ana", InputValidators.noSpaceFilter.filter("Ana ", 0, 4, empty, 0, 0).toString());
    }
}
