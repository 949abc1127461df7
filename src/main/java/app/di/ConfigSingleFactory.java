package app.di;

import android.content.Context;

import app.lantavia.connection.ServerConnection;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

/**
 * Builds the ServerConnection single. Creating it starts the connection with the stored device
 * settings.
 */
final class ConfigSingleFactory extends j_2<ServerConnection> implements p_2<f7.a_2, c7.a_2, ServerConnection> {
    public static final ConfigSingleFactory instance = new ConfigSingleFactory();

    ConfigSingleFactory() {
        super(2);
    }

    @Override
    public final ServerConnection k(f7.a_2 scope, c7.a_2 parametersHolder) {
        // Context and SettingsProvider come from the scope.
        return DiModules.createConfig((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null));
    }
}
