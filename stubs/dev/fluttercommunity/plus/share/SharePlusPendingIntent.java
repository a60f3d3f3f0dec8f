// Stand-in for the share plugin's chooser receiver: result holds the share target that the system chooser
// reported, "" when nothing was chosen.
package dev.fluttercommunity.plus.share;

public class SharePlusPendingIntent {
    /**
     * Nothing sets this here, unlike the plugin's receiver.
     */
    public static String result = "";
}
