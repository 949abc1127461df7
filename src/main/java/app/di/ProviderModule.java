/*
 * Koin module body that registers SettingsProvider and UnitFormatter as singletons. Koin passes in
 * the Module, and invoke casts it, runs register and returns Unit.
 */
package app.di;

import app.units.UnitFormatter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;

import kotlin.Unit;

final class ProviderModule extends Lambda implements Function1 {
    public static final ProviderModule instance = new ProviderModule();

    ProviderModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module module) {
        // Single kind means both objects are created once per Koin container on first request and
        // then shared.
        Kind kind = Kind.Single;
        BeanDefinition settingsDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(SettingsProvider.class));
        settingsDefinition.setDefinition(SettingsProviderSingleFactory.instance);
        settingsDefinition.setKind(kind);
        // Options(false, false): not created eagerly, and not allowed to override an existing
        // definition of the same type.
        module.declareDefinition(settingsDefinition, new Options(false, false));
        BeanDefinition formatterDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(UnitFormatter.class));
        formatterDefinition.setDefinition(UnitFormatterSingleFactory.instance);
        formatterDefinition.setKind(kind);
        module.declareDefinition(formatterDefinition, new Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        register((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
