/*
 * Koin definition function that resolves a Context, a SettingsProvider and a FileSystemService
 * from the scope it is invoked with and passes them, in that order, to a new
 * ChooseFolderViewModel. It keeps no state, so one static instance serves every call.
 */
package app.di;

import android.content.Context;

import app.filesystem.ChooseFolderViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds ChooseFolderViewModel from Context, SettingsProvider and FileSystemService only.
 */
final class ChooseFolderViewModelFactory extends Lambda<ChooseFolderViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ChooseFolderViewModel> {
    public static final ChooseFolderViewModelFactory instance = new ChooseFolderViewModelFactory();

    ChooseFolderViewModelFactory() {
        super(2);
    }

    @Override
    public final ChooseFolderViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // Each get uses no qualifier and no parameters; Java evaluates arguments left to right, so
        // the constructor runs only once all three have resolved.
        return new ChooseFolderViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null));
    }
}
