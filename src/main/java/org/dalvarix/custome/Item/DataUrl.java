/*
 * Holds one parsed entry, filled field by field by SplashActivity.
 */
package org.dalvarix.custome.Item;

public class DataUrl {
    public int wallIndex;
    public String wallName;
    public String wallURL;
    public String wallSite;
    public String wallSiteUrl;
}
