/*
 * Koin definition function that answers a SettingsProvider request with a new SettingsRepository,
 * built from the Context resolved in the invoking scope. The definition parameters are ignored.
 */
package app.di;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;
import settings.SettingsRepository;

final class SettingsProviderSingleFactory extends Lambda<SettingsProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SettingsProvider> {
    /**
     * Shared stateless instance.
     */
    public static final SettingsProviderSingleFactory instance = new SettingsProviderSingleFactory();

    SettingsProviderSingleFactory() {
        // super(2) records the arity that Function2 implies.
        super(2);
    }

    @Override
    public final SettingsProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // SettingsRepository is the only SettingsProvider bound here. It is built from the scope's
        // Context.
        return new SettingsRepository((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
