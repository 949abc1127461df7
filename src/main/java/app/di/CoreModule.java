package app.di;

import app.lantavia.connection.ServerConnection;

import k5.l_2;

import l5.j_2;
import l5.q_2;

import storage.FileSystemService;

import x6.b_2;
import x6.c_2;
import x6.d_2;
import x6.e_2;

import z4.s_2;

/**
 * Registers the app-wide singles: FileSystemService and ServerConnection. Both are built from
 * Context and SettingsProvider, which ProviderModule supplies.
 */
final class CoreModule extends j_2 implements l_2 {
    public static final CoreModule instance = new CoreModule();

    CoreModule() {
        super(1);
    }

    public final void register(b7.a_2 module) {
        AnalyticsSingleFactory analyticsSingleFactory = AnalyticsSingleFactory.instance;
        c_2 root = c_2.a;
        // Both definitions here use the Single kind, unlike the Factory kind used in
        // ViewModelModule.
        d_2 kind = d_2.Single;
        b_2 fileSystemDefinition = new b_2<>(null, null, q_2.a(FileSystemService.class));
        fileSystemDefinition.n(analyticsSingleFactory);
        fileSystemDefinition.o(kind);
        module.a(fileSystemDefinition, new e_2(false, false));
        ConfigSingleFactory configSingleFactory = ConfigSingleFactory.instance;
        b_2 connectionDefinition = new b_2<>(null, null, q_2.a(ServerConnection.class));
        connectionDefinition.n(configSingleFactory);
        connectionDefinition.o(kind);
        module.a(connectionDefinition, new e_2(false, false));
    }

    @Override
    public Object o(Object o) {
        register((b7.a_2) o);
        return s_2.a;
    }
}
