package formatter;

import java.text.DecimalFormat;

/**
 * Prices in yuan as the VIP screen shows them: at most two decimals, none that are zero (19.9, 30).
 */
public class PriceFormatter {

    public static String format(float price) {
        return new DecimalFormat("0.##").format(price);
    }
}
