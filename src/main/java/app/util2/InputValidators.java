/*
 * Supplies InputFilter objects and filter arrays for text fields, plus static checks for card
 * numbers, national IDs and email, and amount formatting. The filters follow the InputFilter
 * contract: null keeps the inserted text, an empty string rejects it, and any other value replaces
 * it. The shared filter objects hold no state, so the same instances sit in several arrays.
 */
package app.util2;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class InputValidators {

  private static String SPACE = " ";
  private static String LETTER_CHARS = "abcdefghijklmnñopqrstuvwxyzABCDEFGHIJKLMNÑOPQRSTUVWXYZáéíóú ";
  private static String ALPHANUMERIC_CHARS =   "abcdefghijklmnñopqrstuvwxyzABCDEFGHIJKLMNÑOPQRSTUVWXYZ1234567890";

  /**
   * Checks each character of source from start up to end against the allowed set; an empty range
   * gives true.
   */
  private static boolean allIn(String allowed, CharSequence source, int start, int end) {
    for (int i = start; i < end; i++) {
      if (allowed.indexOf(source.charAt(i)) < 0) {
        return false;
      }
    }
    return true;
  }


  public static InputFilter noSpaceFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
        int dend) {
      if (source == null || !source.subSequence(start, end).toString().contains(SPACE))
        return null;
      // Removes spaces but keeps the rest, so pasting "a b" inserts "ab".
      return source.subSequence(start, end).toString().replace(SPACE, "");
    }
  };

  public static InputFilter lettersOnlyFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
        int dend) {
      // One disallowed character rejects the whole insertion, so pasting "ab1" inserts nothing.
      if (source == null || allIn(LETTER_CHARS, source, start, end))
        return null;
      return "";
    }
  };

  // Rejects surrogate characters and other symbols such as emoji
  public static InputFilter unsupportedCharFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
        int dend) {
      int type;
      while (start < end) {
        type = Character.getType(source.charAt(start));
        if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
          return "";
        }
        start++;
      }
      return null;
    }
  };

  public static InputFilter alphanumericFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
        int dend) {
      if (source == null || allIn(ALPHANUMERIC_CHARS, source, start, end))
        return null;
      return "";
    }
  };

  public static boolean  isValidCardNumber(String cardNumber){
    // Only bare digit strings match, with no spaces or dashes. For example, a 16-digit string
    // starting with 4 matches the first branch: 4, then twelve digits, then the optional three.
    return Pattern.matches("^(?:4[0-9]{12}(?:[0-9]{3})?|[25][1-7][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35\\d{3})\\d{11})$", cardNumber);
  }

  public static boolean isValidNationalId(final String nationalId){
    // Longer input needs five or more digits, an optional hyphen and an optional final K, k or
    // digit, so "12345-K" passes and "1234" fails. Input of two characters or fewer passes only as
    // "cf" in any case. A null argument throws.
    if(nationalId.length() > 2){
      return Pattern.matches("^[0-9]{5,}[\\-]?[Kk0-9]?$", nationalId);

    }else{
      return nationalId.toLowerCase().equals("cf");
    }
  }

  public static InputFilter[] getNameInputFilters(){
    // Filters run in array order, and the length filter caps the field at 90 characters.
    return new InputFilter[] { noSpaceFilter, unsupportedCharFilter, new InputFilter.LengthFilter(90)};
  }


  public static InputFilter[] getLetterInputFilters(){
    return new InputFilter[] { unsupportedCharFilter, lettersOnlyFilter, new InputFilter.LengthFilter(175)};
  }

  public static InputFilter[] getAlphanumericInputFilters(int maxLenght){
    return new InputFilter[] { unsupportedCharFilter, alphanumericFilter, new InputFilter.LengthFilter(maxLenght)};
  }

  public final static boolean isValidEmail(CharSequence target) {
    if (target == null) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }
  public static String formatAmount(String amount){
    // Throws for null or non-numeric input. A positive amount gets grouping and two decimals, so
    // "1234.5" gives "1,234.50" with the default locale's symbols; zero and negatives give "0.00".
    double amountDouble = Double.parseDouble(amount);
    if(amountDouble>0){
      DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
      return decimalFormat.format(amountDouble);
    }else {
      return "0.00";
    }
  }

}
