/*
 * Koin definition function that builds OltsMeasureViewModel from Context, SettingsProvider,
 * FileSystemService and UnitFormatter, resolved from the invoking scope in that order. Unlike
 * DocumentViewModelFactory, it passes UnitFormatter last, after FileSystemService.
 */
package app.di;

import android.content.Context;

import app.measure.OltsMeasureViewModel;

import app.units.UnitFormatter;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds OltsMeasureViewModel. Besides settings and the file system, it needs UnitFormatter, so
 * ProviderModule must be loaded.
 */
final class OltsMeasureViewModelFactory extends Lambda<OltsMeasureViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OltsMeasureViewModel> {
    /**
     * A stateless shared instance used as the definition.
     */
    public static final OltsMeasureViewModelFactory instance = new OltsMeasureViewModelFactory();

    OltsMeasureViewModelFactory() {
        super(2);
    }

    @Override
    public final OltsMeasureViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // Each cast matches the class requested from get; the constructor runs only after all four
        // have resolved.
        return new OltsMeasureViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null), (UnitFormatter) scope.get(Reflection.getOrCreateKotlinClass(UnitFormatter.class), null, null));
    }
}
