/*
 * Koin definition function that returns the UnitFormatter which DiModules.createLocaleFormatter
 * makes from the scope's Context. It resolves no other binding.
 */
package app.di;

import android.content.Context;

import app.units.UnitFormatter;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class UnitFormatterSingleFactory extends Lambda<UnitFormatter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, UnitFormatter> {
    public static final UnitFormatterSingleFactory instance = new UnitFormatterSingleFactory();

    UnitFormatterSingleFactory() {
        // Arity 2 for the Kotlin Lambda base.
        super(2);
    }

    @Override
    public final UnitFormatter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // The formatter gets a fixed US locale from DiModules, not the device locale.
        return DiModules.createLocaleFormatter((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
