package app.di;

import android.content.Context;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;
import settings.SettingsRepository;

final class ServiceSingleFactory extends j_2<SettingsProvider> implements p_2<f7.a_2, c7.a_2, SettingsProvider> {
    public static final ServiceSingleFactory instance = new ServiceSingleFactory();

    ServiceSingleFactory() {
        super(2);
    }

    @Override
    public final SettingsProvider k(f7.a_2 scope, c7.a_2 parametersHolder) {
        // SettingsRepository is the only SettingsProvider bound here. It is built from the scope's
        // Context.
        return new SettingsRepository((Context) scope.e(q_2.a(Context.class), null, null));
    }
}
