package edge.lighting.rounded.corner.notification.lighting;

/**
 * Ad settings. The unit ids are placeholders, like the publisher id the consent screen sends.
 */
public class TheCardShop_Const {
    public static final boolean isActive_adMob = true;
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/1111111111";
}
