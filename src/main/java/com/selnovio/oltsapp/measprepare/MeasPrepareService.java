/*
 * Copies the measurer's etc files on a background thread until the settings store records success,
 * shows progress in a notification, and stops itself five minutes after unbinding unless a client
 * binds again first. A client starts it through Companion.start, so onStartCommand sets started,
 * and then binds. MeasServiceConnection receives the LocalBinder, calls prepare to launch
 * startPreparation, then setPreparingActive, which cancels any pending stop. prepareEngine feeds
 * copy progress into the notification and removes it when copying ends. onUnbind sets preparing to
 * false, which schedules stopSelf on a static single-thread scheduler. The measurer and
 * preparationRunning are static, so they outlive any one service instance.
 */
package com.selnovio.oltsapp.measprepare;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selnovio.oltsapp.R;

import j3.OtdrMeasurer;
import util.Preconditions;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import settings.SettingsProvider;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MeasPrepareService extends Service {
    private final String channelId = MeasPrepareService.class.getName();
    private final int notificationId = 101;
    /**
     * Set by onStartCommand; onBind refuses to bind until it is true.
     */
    private boolean started;

    /**
     * Shared by all instances and used only for the delayed stopSelf, which therefore runs on this
     * scheduler's thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private boolean preparing;
    @Nullable
    private ScheduledFuture<?> stopTask;

    /**
     * Created on the first prepareEngine call in the process and reused afterwards.
     */
    private static OtdrMeasurer measurer;
    /**
     * Volatile because it is read on the binding thread and cleared on the worker thread.
     */
    private static volatile boolean preparationRunning;

    /**
     * Lazy, so the Koin lookup waits until getSettings is first called.
     */
    private final Lazy<SettingsProvider> settingsLazy = LazyKt.lazy(new EngineProvider(this, null, null));

    private final Handler handler = new Handler();

    public MeasPrepareService() {
        super();
    }

    private void cancelNotification() {
        NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
    }

    private void setPreparing(boolean active) {
        // Calls that repeat the current value do nothing, so a second unbind does not schedule a
        // second stop.
        if (preparing == active) {
            return;
        }

        preparing = active;

        if (preparing) {
            // Becoming active hides any leftover notification and drops a pending stop;
            // cancel(false) does not interrupt a stop that has already begun.
            cancelNotification();
            if (stopTask == null) {
                return;
            }
            Intrinsics.checkNotNull(stopTask);
            stopTask.cancel(false);
            stopTask = null;
        } else if (stopTask == null) {
            // Stop the service if nobody starts preparing again within five minutes
            stopTask = scheduler.schedule(() -> {
                this.stopSelf();
            }, 300, TimeUnit.SECONDS);
        }
    }

    private void showProgressNotification(float progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId);
        builder.setContentTitle(getString(R.string.ini_prepare_title));
        builder.setContentText(getString(R.string.ini_prepare_text));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Scales 0..1 to 0..100, and the int cast truncates: 0.5 gives 50.05, shown as 50; 0.4995
        // gives 50.0, shown as 50.
        builder.setProgress(100, (int) (progress * 100 + 0.05), false);
        NotificationManagerCompat.from(getApplicationContext()).notify(notificationId, builder.build());
    }

    public final SettingsProvider getSettings() {
        return settingsLazy.getValue();
    }

    public final void startPreparation() {
        SettingsProvider.MeasPrepareStore prepareStore = getSettings().getMeasPrepareStore();
        // The flag is set only after success, so a failed preparation is tried again on the next
        // bind; a bind while one runs starts no second one.
        if (prepareStore.isPrepareEtc() || preparationRunning) {
            return;
        }
        // Set on the calling thread before the worker starts, so a bind that arrives before the
        // thread runs already sees it.
        preparationRunning = true;

        new Thread() {
            @Override
            public void run() {
                try {
                    MeasPrepareService.this.prepareEngine(MeasPrepareService.this.getApplicationContext());
                    prepareStore.setPrepareEtc(true);
                } catch (Exception e) {
                    Log.e("OtdrMeasEngine", "Could not prepare OtdrMeasEngine", e);
                } finally {
                    preparationRunning = false;
                }
            }
        }.start();
    }

    public final void prepareEngine(Context context) throws IOException {
        // The context must be non-null only when the measurer is created.
        if (measurer == null) {
            Intrinsics.checkNotNull(context);
            measurer = new OtdrMeasurer(context);
        }
        // The notification appears at 0 before copying; the finally removes it whether the copy
        // succeeds or throws, and an IOException still reaches startPreparation's catch.
        showProgressNotification(0.0f);
        try {
            measurer.copyEtcFiles(new OtdrMeasurer.MeasurerProgressListener() {
                @Override
                public void onProgress(float progress) {
                    MeasPrepareService.updateProgress(MeasPrepareService.this, progress);
                }
            });
        } finally {
            cancelNotification();
        }
    }

    /**
     * NotificationChannel exists only from API 26, which is why onCreate checks the version first.
     */
    @RequiresApi(26)
    private void createChannel() {
        NotificationManagerCompat.from(getApplicationContext()).createNotificationChannel(new NotificationChannel(channelId, "MeasPrepareChannel", NotificationManager.IMPORTANCE_DEFAULT));
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A service that is only bound is destroyed when its last client unbinds, so binding is
        // allowed only after a start; that lets the delayed stopSelf control its lifetime.
        if (started) {
            return new LocalBinder();
        } else {
            throw new IllegalStateException("The service is not started, use startService() before binding to the service.".toString());
        }
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        started = true;
        // START_NOT_STICKY means the system does not recreate the service if it kills it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(@NonNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Arms the five-minute stop timer and hides the progress notification.
        setPreparing(false);
        cancelNotification();
        return true;
    }

    /**
     * Lets the anonymous progress listener reach the private showProgressNotification.
     */
    public static final void updateProgress(MeasPrepareService measPrepareService, float startProgress) {
        measPrepareService.showProgressNotification(startProgress);
    }

    /**
     * Lets LocalBinder reach the private setPreparing.
     */
    public static final void applyPreparing(MeasPrepareService measPrepareService, boolean active) {
        measPrepareService.setPreparing(active);
    }

    /**
     * On connect, starts preparation and marks the service active; subclasses override onBound to
     * receive the binder.
     */
    public static class MeasServiceConnection implements ServiceConnection {
        private LocalBinder binder;
        private final Context uiContext;

        public MeasServiceConnection(@NonNull Context context) {
            Intrinsics.checkNotNullParameter(context, "uiContext");
            Preconditions.checkNotNull(context, "uiContext");
            this.uiContext = context;
        }

        public void onBound(@Nullable LocalBinder localBinder) {}

        @Override
        public void onServiceConnected(ComponentName componentName, @NonNull IBinder iBinder) {
            Intrinsics.checkNotNullParameter(componentName, "name");
            Intrinsics.checkNotNullParameter(iBinder, "service");
            this.binder = MeasPrepareService.Companion.unwrapBinder(iBinder);
            Intrinsics.checkNotNull(binder);
            binder.prepare();
            Intrinsics.checkNotNull(binder);
            binder.setPreparingActive();
            onBound(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Intrinsics.checkNotNullParameter(componentName, "name");
            this.binder = null;
        }
    }

    /**
     * Gives clients in the same process direct calls into the running service.
     */
    public final class LocalBinder extends Binder {
        public final void prepare() {
            MeasPrepareService.this.startPreparation();
        }

        public final void setPreparingActive() {
            MeasPrepareService.applyPreparing(MeasPrepareService.this, true);
        }
    }

    public static final class MeasPrepareCompanion {

        private MeasPrepareCompanion() {
        }

        public final LocalBinder unwrapBinder(@NonNull IBinder iBinder) {
            // The cast succeeds only for a binder from this process; one from another process
            // causes a ClassCastException.
            return (LocalBinder) iBinder;
        }

        @SuppressWarnings("unused")
        public final void start(@NonNull Context context) {
            Intrinsics.checkNotNullParameter(context, "starter");
            Preconditions.checkNotNull(context, "starter");
            // This start must come before binding, or onBind throws.
            context.startService(new Intent(context, MeasPrepareService.class));
        }
    }

    public static final MeasPrepareCompanion Companion = new MeasPrepareCompanion();
}
