package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import br.com.cylerel.vistorias.R;

public class CurrencyTextWatcher implements TextWatcher {
    private Context context;
    private String previousText;
    private EditText editText;

    public CurrencyTextWatcher(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    /**
     * Always uses ',' for decimals and '.' for grouping, whatever the locale; the pattern comes
     * from a string resource.
     */
    public static String formatCurrency(Context context, Double value) {

        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalSymbols.setDecimalSeparator(',');
        decimalSymbols.setGroupingSeparator('.');

        DecimalFormat formatter = new DecimalFormat(
                context.getString(R.string.decimal_format_currency_three_digits),
                decimalSymbols
        );

        return formatter.format(value);
    }

    /**
     * The digits are treated as cents, so "12345" becomes 123.45 before formatting; null or blank
     * input counts as 0.
     */
    public static String formatCurrencyDigits(String currencyDigits, Context context) {

        if (currencyDigits == null || currencyDigits.trim().isEmpty()) {
            currencyDigits = "0";
        }

        Double digitsAsDouble = Double.parseDouble(currencyDigits) / 100d;
        return formatCurrency(context, digitsAsDouble);
    }

    /**
     * Reverses the display format: "1.234,56" becomes "1234.56", which parses to 1234.56.
     */
    private static double parseCurrency(String formattedCurrencyValue) {
        // "" -> 0.0
        // null -> 0.0

        if (formattedCurrencyValue == null || formattedCurrencyValue.trim().isEmpty()) {
            formattedCurrencyValue = "0,00";
        }

        String formattedCurrencyWithoutExtraValue = formattedCurrencyValue
                .replace(".", "")
                .replace(",", ".");

        return Double.parseDouble(formattedCurrencyWithoutExtraValue);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saved before every edit, for the backspace check in afterTextChanged.
        previousText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();

        // if previous text is "0,00" and current parsed value is 0.0, it means the user is backspacing.
        // For better UX, the field shall be cleared.
        // User can still enter 0.0 since it won't enter this if block
        if (this.previousText.equals("0,00") && parseCurrency(text) == 0.0) {
            text = "";
        }
        else if (text.length() > 0 && !text.equalsIgnoreCase("null")) {
            // After separators are stripped, every typed character counts as a digit; for example,
            // "1,234" followed by typing 5 becomes "12345", which is 123.45.
            text = text.replace(",", "").replace(".", ""); // clean string
            text = formatCurrencyDigits(text, context);
        }

        // Remove the listener while setting the text to avoid a recursive call.
        this.editText.removeTextChangedListener(this);
        this.editText.setText(text);

        // Set selection to end of text
        this.editText.setSelection(this.editText.getText().length());

        // Add listener again
        this.editText.addTextChangedListener(this);
    }
}
