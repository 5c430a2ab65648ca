package pay;

import java.util.Map;

/**
 * A pay app's answer as the fields it returns; resultStatus "9000" means paid.
 */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> result) {
        resultStatus = result == null ? null : result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
