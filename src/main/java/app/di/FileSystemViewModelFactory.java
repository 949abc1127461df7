/*
 * Koin definition function that builds app.dialogs.FileSystemViewModel from the Context,
 * SettingsProvider, FileSystemService and ServerConnection it resolves from the invoking scope, in
 * that order. The definition parameters are ignored.
 */
package app.di;

import android.content.Context;

import app.dialogs.FileSystemViewModel;

import app.lantavia.connection.ServerConnection;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds FileSystemViewModel from Context, SettingsProvider, FileSystemService and
 * ServerConnection. The first view model to resolve ServerConnection starts the connection.
 */
final class FileSystemViewModelFactory extends Lambda<FileSystemViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FileSystemViewModel> {
    /**
     * The function is stateless, so this one static instance can be handed to Koin.
     */
    public static final FileSystemViewModelFactory instance = new FileSystemViewModelFactory();

    FileSystemViewModelFactory() {
        // Records an arity of two on the Kotlin Lambda base.
        super(2);
    }

    @Override
    public final FileSystemViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // The four arguments are resolved left to right, so ServerConnection is requested last,
        // after the other three have been obtained.
        return new FileSystemViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null), (ServerConnection) scope.get(Reflection.getOrCreateKotlinClass(ServerConnection.class), null, null));
    }
}
