/*
 * Holds the key names that ad code hands to AdSettings_local; each key is read from its own named
 * file, such as FaceboookAd in "facebook_activity" and purchaseFlag in "InApp".
 */
package com.meltazo.floatingvideo.popup.showad;

/**
 * Preference keys of the ad settings, read through AdSettings_local.
 */
public class AdFlags {
    public static final String Rating_InappCounter = "Rating_InappCounter";
    public static final String Inapp_counter = "Inapp_counter";
    public static final String purchaseFlag = "purchaseFlag";
    public static final String FaceboookAd = "FaceboookAd";
    /**
     * galleryMultyAds turns on several ad rows, and galleryMultyAdsCounter sets the step between
     * them; both live in "gallery_multy_ads".
     */
    public static final String galleryMultyAds = "galleryMultyAds";
    public static final String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    public static final String galleryMultyAdsInside = "galleryMultyAdsInside";
    public static final String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";
}
