/*
 * Applies the same decimal filtering as DecimalInputWatcher and also hands the filtered text to a
 * listener after each non-empty change. Text is trimmed from the first character that exceeds
 * either limit, written back only when it changed, and then reported.
 */
package app.util2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputWatcherWithListener implements TextWatcher {

  private EditText editText;
  private int maxIntegerDigits;
  private int maxDecimalDigits;
  private ValueChangeListener listener;

  public DecimalInputWatcherWithListener(EditText editText, int maxIntegerDigits, int maxDecimalDigits,
      ValueChangeListener listener) {
    this.editText = editText;
    this.maxIntegerDigits = maxIntegerDigits;
    this.maxDecimalDigits = maxDecimalDigits;
    this.listener = listener;
  }

  /**
   * Keeps characters from the left and stops at the first digit past either limit; a leading dot
   * gets a "0" in front. With limits 2 and 1, "123.4" gives "12" and ".45" gives "0.4".
   */
  private String filterInput(String textValue, int maxIntegerLenght, int maxDigitLenght) {

    String text = textValue;
    String filteredText = "";

    String numberString = text;

    char[] characters = numberString.toCharArray();
    if (characters[0] == '.') {
      numberString = "0".concat(numberString);
      characters = numberString.toCharArray();
    }

    Boolean hasDot = false;
    int stringLenght = numberString.length();
    int integerCount = 0;
    int doubleCount = 0;

    for (int i = 0; i < stringLenght; i++) {
      char digitChar = characters[i];
      if (digitChar == '.' || hasDot) {
        if (digitChar == '.') {
          hasDot = true;
        } else {
          doubleCount++;
          if (doubleCount > maxDigitLenght) {
            return filteredText;
          }
        }
      } else {
        integerCount++;
        if (integerCount > maxIntegerLenght) {
          return filteredText;
        }
      }
      filteredText += digitChar;
    }
    return filteredText;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    String originalText = editText.getText().toString();
    // Empty text returns before the listener is called, since filterInput reads the first
    // character.
    if (originalText.isEmpty()) {
      return;
    }

    String filtered = filterInput(originalText, maxIntegerDigits, maxDecimalDigits);
    if (!filtered.equals(originalText)) {
      // setText re-enters this method, which finds the text already filtered and calls the
      // listener. The outer call then calls it again, so a trimmed edit reports the same value
      // twice.
      editText.setText(filtered);
      int position = editText.getText().length();
      editText.setSelection(position);
    }
    // Called for every non-empty edit, even when nothing was trimmed.
    listener.onValueChanged(filtered);
  }

}
