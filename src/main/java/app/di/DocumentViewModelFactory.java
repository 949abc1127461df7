/*
 * Koin definition function for DocumentViewModel: it resolves Context, SettingsProvider,
 * UnitFormatter, FileSystemService and ServerConnection from the invoking scope and passes them to
 * the constructor in exactly that order. The definition parameters are not read, so each view
 * model is built from scope bindings alone.
 */
package app.di;

import android.content.Context;

import app.lantavia.connection.ServerConnection;

import app.lantavia.document.DocumentViewModel;

import app.units.UnitFormatter;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds DocumentViewModel. UnitFormatter comes before FileSystemService in its arguments, then
 * ServerConnection, which is the shared single.
 */
final class DocumentViewModelFactory extends Lambda<DocumentViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DocumentViewModel> {
    public static final DocumentViewModelFactory instance = new DocumentViewModelFactory();

    DocumentViewModelFactory() {
        // super(2) gives the Kotlin Lambda base its arity, which matches the two arguments of
        // Function2.invoke.
        super(2);
    }

    @Override
    public final DocumentViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // Resolution follows the argument order, and the casts restore the types that the generic
        // get returns as Object.
        return new DocumentViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (UnitFormatter) scope.get(Reflection.getOrCreateKotlinClass(UnitFormatter.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null), (ServerConnection) scope.get(Reflection.getOrCreateKotlinClass(ServerConnection.class), null, null));
    }
}
