/*
 * Reformats an EditText on every keystroke as a fixed-point number with a comma separator,
 * treating the typed digits as an integer scaled by decimalPlaces. onTextChanged passes the whole
 * text to formatDecimal, writes the result back with the listener detached, and then places the
 * cursor. formatDecimal sets the formatted flag that the cursor step reads, and zeroReported
 * carries state from one keystroke to the next.
 */
package br.com.cylerel.vistorias.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalTextWatcher implements TextWatcher {

    private int decimalPlaces;

    private EditText editText;
    private boolean formatted = false;
    private boolean zeroReported;

    public DecimalTextWatcher(EditText editText, int decimalPlaces) {
        this.editText = editText;
        this.decimalPlaces = decimalPlaces;
    }

    private String formatDecimal(String value) {
        String result = "";
        value = value.replace(",", "");

        if(value.length() == 0) {
            return "";
        } else {
            BigDecimal number = BigDecimal.ZERO;
            try {
                // The first zero value is formatted as usual and sets zeroReported; the next zero
                // value clears the field and resets the flag. For example, deleting from "0,00"
                // leaves "0,0", which is zero, so the field empties.
                if (Float.parseFloat(value) == 0) {
                    if (this.zeroReported) {
                        this.zeroReported = false;
                        return "";
                    }
                    else {
                        this.zeroReported = true;
                    }
                }

                // Short input is scaled down: with 2 places, "5" becomes 5 / 100 = "0,05". Longer
                // input gets a comma before its last decimalPlaces digits, so "1234" becomes
                // "12,34".
                if(value.length() <= decimalPlaces) {
                    double mDivHelper = Math.pow(10f, decimalPlaces);
                    double dValue = Float.parseFloat(value) / mDivHelper;
                    result = String.format("%." + decimalPlaces + "f", dValue);
                    formatted = true;
                } else {
                    result = value.substring(0, value.length() - decimalPlaces) + "," + value.substring(value.length() - decimalPlaces);
                }

                // String.format follows the default locale, so either separator may appear;
                // swapping the comma for a dot lets BigDecimal parse both.
                number = new BigDecimal(result.replace(",", "."));
            } catch (Exception ex) {
                // invalid input is formatted as zero
            }

            // Input that fails to parse leaves number at zero, so it is shown as zero with
            // decimalPlaces digits.
            result = number.setScale(decimalPlaces, RoundingMode.HALF_UP).toPlainString().replace(".", ",");
        }

        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String formattedValue = formatDecimal(s.toString());

        // Remove the listener while setting the text to avoid a recursive call.
        this.editText.removeTextChangedListener(this);
        this.editText.setText(formattedValue);

        // Set selection to end of text
        this.editText.setSelection(this.editText.getText().length());

        // If the cursor is not already at the end of the string, set it to the same position it came
        int cursorMinimumPosition = (formatted ? decimalPlaces + 2 : 1);
        // With 2 places, "0,05" gives 4 - 4 = 0, so the cursor stays at the end; "12,34" moves the
        // cursor back to start when start is below 4.
        if (start < this.editText.getText().length() - cursorMinimumPosition) {
            this.editText.setSelection(start);
        }

        // Add listener again
        this.editText.addTextChangedListener(this);
        formatted = false;
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
