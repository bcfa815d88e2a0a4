package edge.lighting.rounded.corner.notification.lighting.Model;

import android.graphics.drawable.Drawable;

/**
 * One row of package_list. status 0 means the app is checked for lighting, 1 that it is not.
 */
public class PackagesModel {
    public int id;
    public String appName;
    public String packageName;
    public Drawable icon;
    public int status;

    public PackagesModel() {
    }

    public PackagesModel(int id, String appName, String packageName, Drawable icon, int status) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }
}
