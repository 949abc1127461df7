/*
 * Supplies DiModules' lazy module list, in the order view model, provider, core, by reading the
 * already initialized static module getters.
 */
package app.di;

import java.util.List;

import kotlin.jvm.internal.Lambda;

final class ModuleListProvider extends Lambda<List<? extends org.koin.core.module.Module>> implements kotlin.jvm.functions.Function0<List<? extends org.koin.core.module.Module>> {
    public static final ModuleListProvider instance = new ModuleListProvider();

    ModuleListProvider() {
        super(0);
    }

    @Override
    public final List<org.koin.core.module.Module> invoke() {
        return kotlin.collections.CollectionsKt.listOf(new org.koin.core.module.Module[]{DiModules.getViewModelModule(), DiModules.getProviderModule(), DiModules.getCoreModule()});
    }
}
