package de.selreto.android.billing;

/**
 * Stand-in for the in-app billing service's result: a response code (0 is success) and a message
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public String getMessage() {
        return message;
    }
}
