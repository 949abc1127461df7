package app.di;

import android.content.Context;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds the FileSystemService single from the Context and SettingsProvider resolved in the scope.
 */
final class AnalyticsSingleFactory extends j_2<FileSystemService> implements p_2<f7.a_2, c7.a_2, FileSystemService> {
    public static final AnalyticsSingleFactory instance = new AnalyticsSingleFactory();

    AnalyticsSingleFactory() {
        super(2);
    }

    @Override
    public final FileSystemService k(f7.a_2 scope, c7.a_2 parametersHolder) {
        // SettingsProvider is resolved from ProviderModule's definition.
        return DiModules.createSettings((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null));
    }
}
