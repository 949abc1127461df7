package app.di;

import android.content.Context;

import app.report2.ReportDocumentViewModel;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds ReportDocumentViewModel from Context, SettingsProvider and FileSystemService only.
 */
final class SplitViewModelFactory extends j_2<ReportDocumentViewModel> implements p_2<f7.a_2, c7.a_2, ReportDocumentViewModel> {
    public static final SplitViewModelFactory instance = new SplitViewModelFactory();

    SplitViewModelFactory() {
        super(2);
    }

    @Override
    public final ReportDocumentViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new ReportDocumentViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null));
    }
}
