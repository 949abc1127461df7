package app.di;

import android.content.Context;

import app.dialogs.FileSystemViewModel;

import app.lantavia.connection.ServerConnection;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds FileSystemViewModel from Context, SettingsProvider, FileSystemService and
 * ServerConnection. The first view model to resolve ServerConnection starts the connection.
 */
final class PdfViewModelFactory extends j_2<FileSystemViewModel> implements p_2<f7.a_2, c7.a_2, FileSystemViewModel> {
    public static final PdfViewModelFactory instance = new PdfViewModelFactory();

    PdfViewModelFactory() {
        super(2);
    }

    @Override
    public final FileSystemViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new FileSystemViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null), (ServerConnection) scope.e(q_2.a(ServerConnection.class), null, null));
    }
}
