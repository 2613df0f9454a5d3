// Stand-in for an unknown third-party process bootstrap hook (p0.Bootstrap, not served): records the application; see README.
package p0;

import android.app.Application;

public final class Bootstrap {
    private static Application attached;

    public static void attach(Application app) {
        attached = app;
    }

    public static Application getAttached() {
        return attached;
    }
}
