/*
 * Koin definition function that builds ReportDocumentViewModel from the Context, SettingsProvider
 * and FileSystemService resolved in the invoking scope, passed in that order. It reads no
 * definition parameters and holds no state.
 */
package app.di;

import android.content.Context;

import app.report.ReportDocumentViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsProvider;

import filesystem.FileSystemService;

/**
 * Builds ReportDocumentViewModel from Context, SettingsProvider and FileSystemService only.
 */
final class ReportDocumentViewModelFactory extends Lambda<ReportDocumentViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ReportDocumentViewModel> {
    /**
     * Shared stateless instance.
     */
    public static final ReportDocumentViewModelFactory instance = new ReportDocumentViewModelFactory();

    ReportDocumentViewModelFactory() {
        super(2);
    }

    @Override
    public final ReportDocumentViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parametersHolder) {
        // Resolution is left to right, and the constructor sees all three values only once every
        // get has returned.
        return new ReportDocumentViewModel((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SettingsProvider) scope.get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), null, null), (FileSystemService) scope.get(Reflection.getOrCreateKotlinClass(FileSystemService.class), null, null));
    }
}
