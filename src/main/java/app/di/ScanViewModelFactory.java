package app.di;

import android.content.Context;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import scan.ScanViewModel;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds ScanViewModel from Context, SettingsProvider and FileSystemService. It takes no
 * ServerConnection.
 */
final class ScanViewModelFactory extends j_2<ScanViewModel> implements p_2<f7.a_2, c7.a_2, ScanViewModel> {
    public static final ScanViewModelFactory instance = new ScanViewModelFactory();

    ScanViewModelFactory() {
        super(2);
    }

    @Override
    public final ScanViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new ScanViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null));
    }
}
