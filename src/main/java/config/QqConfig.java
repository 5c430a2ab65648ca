package config;

/**
 * The app's QQ settings. The key of the app's QQ group is not in the code, so it is empty.
 */
public class QqConfig {

    public static String qqGroupKey = "";
}
