/*
 * Koin module body that registers FileSystemService and ServerConnection as singletons. Koin calls
 * it as a one-argument function with the Module, and invoke casts that argument, runs register and
 * returns Unit.
 */
package app.di;

import app.lantavia.connection.ServerConnection;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import filesystem.FileSystemService;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;

import kotlin.Unit;

final class CoreModule extends Lambda implements Function1 {
    public static final CoreModule instance = new CoreModule();

    CoreModule() {
        // Arity 1 matches Function1.
        super(1);
    }

    public final void register(org.koin.core.module.Module module) {
        // Single kind gives one shared instance per Koin container, built by the set factory on
        // first request.
        Kind kind = Kind.Single;
        BeanDefinition fileSystemDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(FileSystemService.class));
        fileSystemDefinition.setDefinition(FileSystemServiceSingleFactory.instance);
        fileSystemDefinition.setKind(kind);
        // Both options false, so the instance is not created eagerly at start and the definition
        // does not override an earlier one for the same type.
        module.declareDefinition(fileSystemDefinition, new Options(false, false));
        BeanDefinition connectionDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ServerConnection.class));
        connectionDefinition.setDefinition(ServerConnectionSingleFactory.instance);
        connectionDefinition.setKind(kind);
        module.declareDefinition(connectionDefinition, new Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        register((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
