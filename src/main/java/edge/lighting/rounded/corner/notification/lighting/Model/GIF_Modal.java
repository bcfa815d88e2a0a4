/*
 * Holds a GIF's name and path as a plain bean, and keeps two static lists of such entries, a
 * general one and a trending one, shared by all code in the process.
 */
package edge.lighting.rounded.corner.notification.lighting.Model;

import java.util.ArrayList;

public class GIF_Modal {
    String gif_name;
    String gif_path;
    /**
     * Static and public, so every caller reads and edits this one list, while the trending list
     * can also be swapped whole through its setter.
     */
    public static ArrayList<GIF_Modal> arrCardsItem = new ArrayList<>();
    public static ArrayList<GIF_Modal> arrCardsTrendingItem = new ArrayList<>();



    public String getGif_name() {
        return gif_name;
    }

    public void setGif_name(String gif_name) {
        this.gif_name = gif_name;
    }

    public String getGif_path() {
        return gif_path;
    }

    public void setGif_path(String gif_path) {
        this.gif_path = gif_path;
    }

    public static ArrayList<GIF_Modal> getArrCardsTrendingItem() {
        return arrCardsTrendingItem;
    }

    public static void setArrCardsTrendingItem(ArrayList<GIF_Modal> arrCardsTrendingItem) {
        GIF_Modal.arrCardsTrendingItem = arrCardsTrendingItem;
    }
}
