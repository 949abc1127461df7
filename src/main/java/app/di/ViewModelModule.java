/*
 * Koin module body that registers seven view model classes, each with its own factory object.
 * Every definition uses the Factory kind and is flagged as a view model, so Koin's Android view
 * model support can resolve it. Koin passes the Module into invoke, which casts it, runs register
 * and returns Unit. The factories resolve their dependencies only when a view model is requested,
 * so this module relies on the provider and core modules being loaded alongside it.
 */
package app.di;

import app.dialogs.FileSystemViewModel;
import app.filesystem.ChooseFolderViewModel;
import app.filesystem.FileDocumentViewModel;
import app.measure.OltsMeasureViewModel;
import app.lantavia.document.DocumentViewModel;
import app.report.ReportDocumentViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import scan.ScanViewModel;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;

import kotlin.Unit;

final class ViewModelModule extends Lambda implements Function1 {
    public static final ViewModelModule instance = new ViewModelModule();

    ViewModelModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module module) {
        // Factory kind builds a new instance on each resolution instead of sharing one, which the
        // view model layer needs to scope instances to their owners.
        Kind kind = Kind.Factory;
        BeanDefinition fileSystemDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(FileSystemViewModel.class));
        fileSystemDefinition.setDefinition(FileSystemViewModelFactory.instance);
        fileSystemDefinition.setKind(kind);
        // Options(false, false): no eager creation, and a duplicate definition for the same class
        // is not allowed to override this one.
        module.declareDefinition(fileSystemDefinition, new Options(false, false));
        // Every definition gets this call right after being added to the module. A new view model
        // definition needs the same sequence: setDefinition, setKind, declareDefinition, then this.
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(fileSystemDefinition);
        // The measurement view model follows the same four-step registration as the file system
        // one above.
        BeanDefinition measureDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(OltsMeasureViewModel.class));
        measureDefinition.setDefinition(OltsMeasureViewModelFactory.instance);
        measureDefinition.setKind(kind);
        module.declareDefinition(measureDefinition, new Options(false, false));
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(measureDefinition);
        // Scan view model: its factory pulls Context, SettingsProvider and FileSystemService from
        // the scope when it is requested.
        BeanDefinition scanDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ScanViewModel.class));
        scanDefinition.setDefinition(ScanViewModelFactory.instance);
        scanDefinition.setKind(kind);
        module.declareDefinition(scanDefinition, new Options(false, false));
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(scanDefinition);
        // Document view model registration, same sequence.
        BeanDefinition documentDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(DocumentViewModel.class));
        documentDefinition.setDefinition(DocumentViewModelFactory.instance);
        documentDefinition.setKind(kind);
        module.declareDefinition(documentDefinition, new Options(false, false));
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(documentDefinition);
        // Report document view model registration, same sequence.
        BeanDefinition reportDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ReportDocumentViewModel.class));
        reportDefinition.setDefinition(ReportDocumentViewModelFactory.instance);
        reportDefinition.setKind(kind);
        module.declareDefinition(reportDefinition, new Options(false, false));
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(reportDefinition);
        // File document view model registration, same sequence.
        BeanDefinition fileDocumentDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(FileDocumentViewModel.class));
        fileDocumentDefinition.setDefinition(FileDocumentViewModelFactory.instance);
        fileDocumentDefinition.setKind(kind);
        module.declareDefinition(fileDocumentDefinition, new Options(false, false));
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(fileDocumentDefinition);
        // Folder chooser view model is the last definition; a new one can be appended after it
        // using the same sequence.
        BeanDefinition chooseFolderDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ChooseFolderViewModel.class));
        chooseFolderDefinition.setDefinition(ChooseFolderViewModelFactory.instance);
        chooseFolderDefinition.setKind(kind);
        module.declareDefinition(chooseFolderDefinition, new Options(false, false));
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(chooseFolderDefinition);
    }

    @Override
    public Object invoke(Object o) {
        // The cast assumes Koin passes a Module here, which is how the module DSL calls this body.
        register((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
