/*
 * Koin factory function that builds a ScanViewModel. It resolves a Context, a SettingsProvider and
 * a FileSystemService from the scope and ignores the definition parameters.
 */
package app.di;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import scan.ScanViewModel;

import settings.SettingsProvider;

import filesystem.FileSystemService;

final class ScanViewModelFactory extends Lambda<ScanViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ScanViewModel> {
    public static final ScanViewModelFactory instance = new ScanViewModelFactory();

    ScanViewModelFactory() {
        super(2);
    }

    @Override
    public final ScanViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // Each get uses no qualifier and no parameters, so it resolves the default definition for
        // that type. SettingsProvider comes from ProviderModule and FileSystemService from
        // CoreModule, so those modules must be loaded in the same container.
        return new ScanViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null));
    }
}
