package app.di;

import android.content.Context;

import app.filesystem.FileDocumentViewModel;

import app.lantavia.connection.ServerConnection;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds FileDocumentViewModel. The ServerConnection it resolves is the same single shared with
 * the other view models.
 */
final class CompressViewModelFactory extends j_2<FileDocumentViewModel> implements p_2<f7.a_2, c7.a_2, FileDocumentViewModel> {
    public static final CompressViewModelFactory instance = new CompressViewModelFactory();

    CompressViewModelFactory() {
        super(2);
    }

    @Override
    public final FileDocumentViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new FileDocumentViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null), (ServerConnection) scope.e(q_2.a(ServerConnection.class), null, null));
    }
}
