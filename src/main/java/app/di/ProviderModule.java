package app.di;

import app.units.UnitFormatter;

import k5.l_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import x6.b_2;
import x6.c_2;
import x6.d_2;
import x6.e_2;

import z4.s_2;

/**
 * Registers SettingsProvider and UnitFormatter as singles. Core services and several view models
 * resolve both from here.
 */
final class ProviderModule extends j_2 implements l_2 {
    public static final ProviderModule instance = new ProviderModule();

    ProviderModule() {
        super(1);
    }

    public final void register(b7.a_2 module) {
        ServiceSingleFactory serviceSingleFactory = ServiceSingleFactory.instance;
        c_2 root = c_2.a;
        d_2 kind = d_2.Single;
        b_2 settingsDefinition = new b_2<>(null, null, q_2.a(SettingsProvider.class));
        settingsDefinition.n(serviceSingleFactory);
        settingsDefinition.o(kind);
        module.a(settingsDefinition, new e_2(false, false));
        // UnitFormatter depends only on Context, not on settings.
        LocaleSingleFactory localeSingleFactory = LocaleSingleFactory.instance;
        b_2 formatterDefinition = new b_2<>(null, null, q_2.a(UnitFormatter.class));
        formatterDefinition.n(localeSingleFactory);
        formatterDefinition.o(kind);
        module.a(formatterDefinition, new e_2(false, false));
    }

    @Override
    public Object o(Object o) {
        register((b7.a_2) o);
        return s_2.a;
    }
}
