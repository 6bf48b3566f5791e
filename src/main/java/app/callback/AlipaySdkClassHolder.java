/*
 * Keeps a static reference, typed as Object, to one Alipay SDK class.
 */
package app.callback;

/**
 * 持有支付宝 SDK 工具类的引用
 */
public class AlipaySdkClassHolder {

  public static final Object ALIPAY_SDK_CLASS = com.alipay.sdk.util.a.class;

}
