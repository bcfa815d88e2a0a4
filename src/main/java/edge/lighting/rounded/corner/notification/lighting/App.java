package edge.lighting.rounded.corner.notification.lighting;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * The services are started with this context, so they outlive the screen that asked for them.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
