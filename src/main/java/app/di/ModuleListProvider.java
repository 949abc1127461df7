package app.di;

import java.util.List;

import l5.j_2;

final class ModuleListProvider extends j_2<List<? extends b7.a_2>> implements k5.a_2<List<? extends b7.a_2>> {
    public static final ModuleListProvider instance = new ModuleListProvider();

    ModuleListProvider() {
        super(0);
    }

    @Override
    public final List<b7.a_2> f() {
        return a5.j_2.h(new b7.a_2[]{DiModules.getViewModelModule(), DiModules.getProviderModule(), DiModules.getCoreModule()});
    }
}
