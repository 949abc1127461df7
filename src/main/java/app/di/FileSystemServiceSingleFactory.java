/*
 * Koin definition function that takes a Context and a SettingsProvider from the invoking scope and
 * returns whatever DiModules.createFileSystemService builds from them. It creates nothing itself.
 */
package app.di;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds the FileSystemService single from the Context and SettingsProvider resolved in the scope.
 */
final class FileSystemServiceSingleFactory extends Lambda<FileSystemService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FileSystemService> {
    /**
     * One shared instance is enough, because invoke reads nothing but its arguments.
     */
    public static final FileSystemServiceSingleFactory instance = new FileSystemServiceSingleFactory();

    FileSystemServiceSingleFactory() {
        // Arity 2 for the Kotlin Lambda base, as Function2 requires.
        super(2);
    }

    @Override
    public final FileSystemService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // SettingsProvider is resolved from ProviderModule's definition.
        return DiModules.createFileSystemService((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null));
    }
}
