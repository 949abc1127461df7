/*
 * Koin definition function that resolves a Context and a SettingsProvider from the invoking scope
 * and returns the ServerConnection that DiModules.createServerConnection makes from them. The
 * definition parameters play no part.
 */
package app.di;

import android.content.Context;

import app.lantavia.connection.ServerConnection;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

/**
 * Builds the ServerConnection single. Creating it starts the connection with the stored device
 * settings.
 */
final class ServerConnectionSingleFactory extends Lambda<ServerConnection> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ServerConnection> {
    /**
     * Invoke keeps no state, so a single static instance serves.
     */
    public static final ServerConnectionSingleFactory instance = new ServerConnectionSingleFactory();

    ServerConnectionSingleFactory() {
        // Arity 2, matching Function2.
        super(2);
    }

    @Override
    public final ServerConnection invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // Context and SettingsProvider come from the scope.
        return DiModules.createServerConnection((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null));
    }
}
