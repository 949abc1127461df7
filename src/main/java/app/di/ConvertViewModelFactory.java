package app.di;

import android.content.Context;

import app.filesystem.ChooseFolderViewModel;

import k5.p_2;

import l5.j_2;
import l5.q_2;

import settings.SettingsProvider;

import storage.FileSystemService;

/**
 * Builds ChooseFolderViewModel from Context, SettingsProvider and FileSystemService only.
 */
final class ConvertViewModelFactory extends j_2<ChooseFolderViewModel> implements p_2<f7.a_2, c7.a_2, ChooseFolderViewModel> {
    public static final ConvertViewModelFactory instance = new ConvertViewModelFactory();

    ConvertViewModelFactory() {
        super(2);
    }

    @Override
    public final ChooseFolderViewModel k(f7.a_2 scope, c7.a_2 parametersHolder) {
        return new ChooseFolderViewModel((Context) scope.e(q_2.a(Context.class), null, null), (SettingsProvider) scope.e(q_2.a(SettingsProvider.class), null, null), (FileSystemService) scope.e(q_2.a(FileSystemService.class), null, null));
    }
}
