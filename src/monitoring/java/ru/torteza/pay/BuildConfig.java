package ru.torteza.pay;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.torteza.pay.epay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "EpayTerminal";
  public static final int VERSION_CODE = 237;
  public static final String VERSION_NAME = "2.2.6";
  public static final String HOST = "https://203.0.113.10/mobile/json";
  public static final Integer HTTPSPORT = 8443;
  public static final Integer HTTPPORT = 80;
  public static final String MATCHES = "^9\\d{9}$";
  public static final String PREFIX = "7";
  public static final boolean ISREGISTRATION = false;
  public static final boolean LICENSE_CORRECT = true;
  public static final String MASK_NUMBER = "+7 (***) ***-**-**";
  public static final boolean PIN_AUTH = false;
  public static final Integer PIN_TIME = 2 * 60 * 1000;
  public static final boolean REQUIRED_PIN = false;
  public static final boolean SHOW_USER_PANEL = false;
  public static final boolean CLEAR_PAYMENTS_QUEUE = true;
  public static final boolean CANCEL_PAYMENT = false;
  public static final boolean IsMonitoring = true;
  public static final boolean IsTerminal = false;
  public static final boolean USE_UNIVERSAL_MOBILE_PROVIDER = false;
  public static final boolean CHECK_HALF_HOUR_DOUBLE = false;
  public static final boolean checkBalance = true;
  public static final boolean needRegistration = false;
  public static final String language = "en";
  public static final String currency = "NP";
}
