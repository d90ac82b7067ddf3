// Stand-in for the HyperSnap SDK's error result: a code and a message.
package co.belrabex.hypersnapsdk.objects;

public class HVError {

    private final int errorCode;
    private final String errorMessage;

    public HVError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
