/*
 * Gates Android service binding through one shared tracker instance. getInstance creates that
 * instance lazily with double-checked locking. bindIfAllowed checks the target package of an
 * explicit intent before it delegates to Context.bindService, and it logs a warning and returns
 * false when the check fails. unbind forwards directly to Context.unbindService, so callers pair
 * it with a bind that succeeded.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.google.android.gms.common.util.ClientLibraryUtils;

import java.util.Collections;
import java.util.List;

public class ConnectionTracker {
    private static final Object lock = new Object();
    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed tracker.
     */
    private static volatile ConnectionTracker instance = null;
    private final List<String> primaryList = Collections.emptyList();
    private final List<String> secondaryList = primaryList;
    private final List<String> tertiaryList = secondaryList;
    private final List<String> quaternaryList = tertiaryList;


    private ConnectionTracker() {}

    public static ConnectionTracker getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    @SuppressLint({"UntrackedBindService"})
    public void unbind(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    // Refuses to bind to a service whose package is in the stopped state.
    public final boolean bindIfAllowed(Context context, String str, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName componentName = intent.getComponent();
        // Intents without an explicit component skip the package check and go straight to
        // bindService.
        if (componentName != null && ClientLibraryUtils.zzc(context, componentName.getPackageName())) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        // The caller gets bindService's own success flag; on the early false return no binding was
        // attempted.
        return context.bindService(intent, serviceConnection, flags);
    }
}
