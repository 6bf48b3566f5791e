// Stand-in for the Alipay SDK's H5 pay interceptor (Alipay is not served here, and there is no
// Alipay wallet to pay with): it takes Alipay payment URLs out of the WebView and answers that
// nothing was paid (result code 6001). Only a test's own call to setResultCodeForTest may make it
// answer another code, such as 9000 (paid).
package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import payresult.H5PayResult;

public class H5PayInterceptor {
    public static final String RESULT_NOT_PAID = "6001";

    private static String resultCode = RESULT_NOT_PAID;

    public interface Callback {
        void onPayResult(H5PayResult result);
    }

    private final Activity activity;

    public H5PayInterceptor(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the code the next intercepted payments answer with. */
    public static void setResultCodeForTest(String code) {
        resultCode = code == null ? RESULT_NOT_PAID : code;
    }

    /**
     * Returns true when the URL is an Alipay payment URL; the result then arrives through the
     * callback on the main thread. Other URLs return false and are left to the WebView.
     */
    public boolean interceptUrl(String url, boolean showLoading, final Callback callback) {
        if (url == null || !url.toLowerCase(Locale.ROOT).contains("alipay")) {
            return false;
        }
        final H5PayResult result = new H5PayResult(resultCode, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !activity.isFinishing()) {
                    callback.onPayResult(result);
                }
            }
        });
        return true;
    }
}
