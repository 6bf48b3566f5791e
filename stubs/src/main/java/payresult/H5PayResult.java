// Stand-in for the Alipay SDK's H5 pay result (Alipay is not served here): the result code and
// return URL that the H5 pay interceptor hands back after it has handled a payment URL.
package payresult;

public class H5PayResult {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResult(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
