/*
 * Holds the three Koin modules built from the view-model, provider and core lambda objects. It
 * exposes each module singly and all of them as a lazily built list. It also provides static
 * builders for the server connection, the file system service and the unit formatter. The file
 * system builder registers a local filesystem and a tracker cloud service, each with its own file
 * type registry, and logs the tracker in when the stored credentials are complete.
 */
package app.di;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.lantavia.connection.ServerConnection;
import app.units.UnitFormatter;

import cloud.Tracker;

import filesystem.DocumentKinds;

import filesystem.local.LocalFilesystem;

import settings.SettingsProvider;

import filesystem.CloudService;
import filesystem.FileSystemService;
import filesystem.FileTypeRegistry;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;
import java.util.Locale;

public final class DiModules {

    /**
     * Evaluated on the first getAllModules call, after static initialization has assigned the
     * three module fields that ModuleListProvider reads.
     */
    private static final Lazy allModules;

    private static final org.koin.core.module.Module coreModule;

    private static final org.koin.core.module.Module providerModule;

    private static final org.koin.core.module.Module viewModelModule;

    static {
        // Assigning the lazy before the modules is fine because its provider runs only on
        // getValue, never during this block.
        allModules = LazyKt.lazy(ModuleListProvider.instance);
        viewModelModule = org.koin.dsl.ModuleKt.module(false, false, ViewModelModule.instance);
        providerModule = org.koin.dsl.ModuleKt.module(false, false, ProviderModule.instance);
        coreModule = org.koin.dsl.ModuleKt.module(false, false, CoreModule.instance);
    }

    /**
     * The public create methods only delegate to the private builders below.
     */
    public static final ServerConnection createServerConnection(Context context, SettingsProvider settingsProvider) {
        return buildServerConnection(context, settingsProvider);
    }

    public static final FileSystemService createFileSystemService(Context context, SettingsProvider settingsProvider) {
        return buildFileSystemService(context, settingsProvider);
    }

    public static final UnitFormatter createLocaleFormatter(Context context) {
        return buildLocaleFormatter(context);
    }

    public static final List<org.koin.core.module.Module> getAllModules() {
        return (List) allModules.getValue();
    }

    public static final org.koin.core.module.Module getCoreModule() {
        return coreModule;
    }

    public static final org.koin.core.module.Module getProviderModule() {
        return providerModule;
    }

    public static final org.koin.core.module.Module getViewModelModule() {
        return viewModelModule;
    }

    private static final ServerConnection buildServerConnection(Context context, SettingsProvider settingsProvider) {
        SettingsProvider.DeviceInfoStore deviceInfoStore = settingsProvider.getDeviceInfoStore();
        ServerConnection serverConnection = new ServerConnection();
        // Connecting starts before the method returns, so the caller may receive a connection that
        // is still being set up.
        serverConnection.connectAsync(context, deviceInfoStore.getServerAddress(), deviceInfoStore.getSerialNumber(), false);
        return serverConnection;
    }

    private static final FileSystemService buildFileSystemService(Context context, SettingsProvider settingsProvider) {
        FileSystemService fileSystemService = new FileSystemService();
        // Each create call builds a fresh FileTypeRegistry, so the two services do not share one
        // registry.
        CloudService storageService = createStorage(context);
        CloudService trackerService = createTracker();
        String serverUrl = settingsProvider.getConnectionStore().getServerUrl();
        Pair<String, String> credentials = settingsProvider.getConnectionStore().getCredentials();
        // Log in only when both parts of the stored credentials are present.
        if (!TextUtils.isEmpty(credentials.first) && !TextUtils.isEmpty(credentials.second)) {
            // Login happens before the tracker is registered, so the service is registered whether
            // or not login was attempted.
            trackerService.login(serverUrl, credentials, true);
        }
        // Services are keyed by their own getType value; the two must differ for both to be
        // reachable.
        fileSystemService.register(storageService.getType(), storageService);
        fileSystemService.register(trackerService.getType(), trackerService);
        return fileSystemService;
    }

    private static final CloudService createStorage(Context context) {
        return new LocalFilesystem(context, buildFileTypeRegistry());
    }

    private static final CloudService createTracker() {
        return new Tracker(buildFileTypeRegistry());
    }

    /**
     * Maps the "oxlts" and "pdf" extensions to their document kinds; other extensions stay
     * unregistered.
     */
    private static final FileTypeRegistry buildFileTypeRegistry() {
        FileTypeRegistry fileTypeRegistry = new FileTypeRegistry();
        DocumentKinds documentKinds = DocumentKinds.INSTANCE;
        fileTypeRegistry.register("oxlts", documentKinds.getOxltsType());
        fileTypeRegistry.register("pdf", documentKinds.getPdfType());
        return fileTypeRegistry;
    }

    private static final UnitFormatter buildLocaleFormatter(Context context) {
        // Fixed to Locale.US whatever the device locale is.
        return new UnitFormatter(context, Locale.US);
    }
}
