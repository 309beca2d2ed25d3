/*
 * Shared configuration for the Huawei channel. It holds mutable static strings for identifiers and
 * key locations, fixed signing and orientation constants, and the key names used in a payment
 * parameter map.
 */
package com.telmerio.hwsdk;

public class GlobalParam {

    /**
     * Empty until assigned elsewhere; HWOther.getGameId returns this value as is, so it reports an
     * empty string if never set.
     */
    public static String APP_ID = "";

    public static String CP_ID = "";

    public static String PAY_ID = "";

    public static String BUO_SECRET = "BUO_SECRET";

    /**
     * The value placed under the PayParams.SIGN_TYPE key.
     */
    public static final String SIGN_TYPE = "RSA256";
    /**
     * Two distinct integer orientation codes, 1 and 2.
     */
    public static final int PAY_ORI = 1;
    public static final int PAY_ORI_LAND = 2;

    //华为token验证地址key
    public static String VALID_TOKEN_ADDR = "KP_HW_VALID_TOKEN_ADDR";
    //华为私钥地址key
    public static String GET_PAY_PRIVATE_KEY = "KP_HW_GET_PAY_PRIVATE_KEY";
    //华为私钥地址key
    public static String GET_BUOY_PRIVATE_KEY = "";
    //华为RSA商户公钥
    public static String PAY_RSA_PUBLIC = "";
    //华为RSA商户私钥
    public static String PAY_RSA_PRIVATE = "";
    /**
     * Keys for a payment request map; each constant holds the literal field name, for example
     * AMOUNT is "amount".
     */
    public static interface PayParams {
        public static final String USER_ID = "userID";
        public static final String USER_NAME = "userName";
        public static final String APPLICATION_ID = "applicationID";
        public static final String AMOUNT = "amount";
        public static final String PRODUCT_NAME = "productName";
        public static final String PRODUCT_DESC = "productDesc";
        public static final String REQUEST_ID = "requestId";
        public static final String SIGN = "sign";
        public static final String NOTIFY_URL = "notifyUrl";
        public static final String SERVICE_CATALOG = "serviceCatalog";
        /**
         * Has the same name as the outer SIGN_TYPE but holds the key "signType", while the outer
         * constant holds the value "RSA256".
         */
        public static final String SIGN_TYPE = "signType";
        public static final String SDK_CHANNEL = "sdkChannel";
        public static final String URL_VER = "urlver";
        public static final String EXT_RESERVED = "extReserved";
        public static final String SCREENT_ORIENT = "screentOrient";
        public static final String SHOW_LOG = "showLog";
    }
}
