package org.dalvarix.custome.Utils;

import java.io.Serializable;

public class Constant implements Serializable{

    // DEVELOPER EDIT THIS STRING !!!
    public static String SERVER_URL = "https://server.example/data.json";

    public static int INTERSTITIAL_FREQUENSI = 5;

    // banner ad unit ID
    public static String BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    // interstitial ad unit ID
    public static String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    // change to your contact
    public static String CONTACT_EMAIL = "contact@mail.example";
    // privacy policy option
    public static String PRIVACY_POLICY = "https://www.google.com/policies/privacy/";
    // set to your developer page on Google Play
    public static String MORE_APPS = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    /*
    json file structure
    */

    public static String TAG_ROOT = "VIONA";
    /**
     * Keys read from each array entry. getInt and getString throw on a missing key, ending
     * parsing.
     */
    public static String INDEX = "wallpaper_index";
    public static String NAME = "wallpaper_name";
    public static String SITE_NAME = "wallpaper_site_name";
    public static String SITE_URL = "wallpaper_site_url";
    public static String URL ="wallpaper_url";

    /*
    internal just for define interstitial event
     */
    public static int ADCOUNT = 0;
}
