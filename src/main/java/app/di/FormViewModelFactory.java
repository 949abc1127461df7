package app.di;

import android.content.Context;

import app.measure.OltsMeasureViewModel;

import app.units.UnitFormatter;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds OltsMeasureViewModel. Besides settings and the file system, it needs UnitFormatter, so
 * ProviderModule must be loaded.
 */
final class FormViewModelFactory extends j_2<OltsMeasureViewModel> implements p_2<f7.a_2, c7.a_2, OltsMeasureViewModel> {
    public static final FormViewModelFactory instance = new FormViewModelFactory();

    FormViewModelFactory() {
        super(2);
    }

    @Override
    public final OltsMeasureViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new OltsMeasureViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null), (UnitFormatter) scope.e(q_2.a(UnitFormatter.class), null, null));
    }
}
