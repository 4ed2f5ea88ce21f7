package btc.bitcoin.miner.config;

public class AppConfig {
    /**
     * Ad and store settings are public and non-final, so any code may reassign them.
     */
    public static String ADS_ID = "ca-app-pub-0000000000000000~0000000000";
    public static String ADS = "ca-app-pub-0000000000000000/0000000000";
    public static String LINK_APP = "https://play.google.com/store/apps/details?id=com.example.app";
    public static String LINK_DEV = "https://play.google.com/store/apps/developer?id=Example+Studio";
    /**
     * Base URL of the price service that CoinService asks; stubs/PriceServer.java answers here.
     */
    public static String BASE_URL = "http://127.0.0.1:8089/";
}
