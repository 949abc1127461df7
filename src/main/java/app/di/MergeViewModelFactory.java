package app.di;

import android.content.Context;

import app.lantavia.connection.ServerConnection;

import app.lantavia.document.DocumentViewModel;

import app.units.UnitFormatter;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds DocumentViewModel. UnitFormatter comes before FileSystemService in its arguments, then
 * ServerConnection, which is the shared single.
 */
final class MergeViewModelFactory extends j_2<DocumentViewModel> implements p_2<f7.a_2, c7.a_2, DocumentViewModel> {
    public static final MergeViewModelFactory instance = new MergeViewModelFactory();

    MergeViewModelFactory() {
        super(2);
    }

    @Override
    public final DocumentViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new DocumentViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (UnitFormatter) scope.e(q_2.a(UnitFormatter.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null), (ServerConnection) scope.e(q_2.a(ServerConnection.class), null, null));
    }
}
