/*
 * Koin definition function that builds a FileDocumentViewModel from four scope bindings, in this
 * order: Context, SettingsProvider, FileSystemService and ServerConnection. Nothing is taken from
 * the definition parameters, and the single static instance holds no state.
 */
package app.di;

import android.content.Context;

import app.filesystem.FileDocumentViewModel;

import app.lantavia.connection.ServerConnection;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds FileDocumentViewModel. The ServerConnection it resolves is the same single shared with
 * the other view models.
 */
final class FileDocumentViewModelFactory extends Lambda<FileDocumentViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FileDocumentViewModel> {
    public static final FileDocumentViewModelFactory instance = new FileDocumentViewModelFactory();

    FileDocumentViewModelFactory() {
        // The arity of 2 that the Kotlin Lambda base records matches Function2.
        super(2);
    }

    @Override
    public final FileDocumentViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // The constructor runs only once all four get calls have returned, in left-to-right order.
        return new FileDocumentViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null), (ServerConnection) scope.get(Reflection.getOrCreateKotlinClass(ServerConnection.class), null, null));
    }
}
