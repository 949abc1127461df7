package app.di;

import app.dialogs.FileSystemViewModel;
import app.filesystem.ChooseFolderViewModel;
import app.filesystem.FileDocumentViewModel;
import app.measure.OltsMeasureViewModel;
import app.lantavia.document.DocumentViewModel;
import app.report2.ReportDocumentViewModel;

import k5.l_2;

import l5.j_2;
import l5.q_2;

import scan.ScanViewModel;

import x6.b_2;
import x6.c_2;
import x6.d_2;
import x6.e_2;

import z4.s_2;

/**
 * Registers each view model with the Factory kind, unlike the shared singles in CoreModule and
 * ProviderModule.
 */
final class ViewModelModule extends j_2 implements l_2 {
    public static final ViewModelModule instance = new ViewModelModule();

    ViewModelModule() {
        super(1);
    }

    public final void register(b7.a_2 module) {
        // The factory class names do not match what they build. The class passed to q_2.a in each
        // definition names the view model actually made.
        PdfViewModelFactory pdfViewModelFactory = PdfViewModelFactory.instance;
        c_2 root = c_2.a;
        d_2 kind = d_2.Factory;
        b_2 fileSystemDefinition = new b_2<>(null, null, q_2.a(FileSystemViewModel.class));
        fileSystemDefinition.n(pdfViewModelFactory);
        fileSystemDefinition.o(kind);
        module.a(fileSystemDefinition, new e_2(false, false, 1, null));
        // Every definition gets this call right after being added to the module. A new view model
        // definition needs the same sequence: n, o, module.a, then this.
        t6.a_2.a(fileSystemDefinition);
        FormViewModelFactory formViewModelFactory = FormViewModelFactory.instance;
        b_2 measureDefinition = new b_2<>(null, null, q_2.a(OltsMeasureViewModel.class));
        measureDefinition.n(formViewModelFactory);
        measureDefinition.o(kind);
        module.a(measureDefinition, new e_2(false, false, 1, null));
        t6.a_2.a(measureDefinition);
        ScanViewModelFactory scanViewModelFactory = ScanViewModelFactory.instance;
        b_2 scanDefinition = new b_2<>(null, null, q_2.a(ScanViewModel.class));
        scanDefinition.n(scanViewModelFactory);
        scanDefinition.o(kind);
        module.a(scanDefinition, new e_2(false, false, 1, null));
        t6.a_2.a(scanDefinition);
        MergeViewModelFactory mergeViewModelFactory = MergeViewModelFactory.instance;
        b_2 documentDefinition = new b_2<>(null, null, q_2.a(DocumentViewModel.class));
        documentDefinition.n(mergeViewModelFactory);
        documentDefinition.o(kind);
        module.a(documentDefinition, new e_2(false, false, 1, null));
        t6.a_2.a(documentDefinition);
        SplitViewModelFactory splitViewModelFactory = SplitViewModelFactory.instance;
        b_2 reportDefinition = new b_2<>(null, null, q_2.a(ReportDocumentViewModel.class));
        reportDefinition.n(splitViewModelFactory);
        reportDefinition.o(kind);
        module.a(reportDefinition, new e_2(false, false, 1, null));
        t6.a_2.a(reportDefinition);
        CompressViewModelFactory compressViewModelFactory = CompressViewModelFactory.instance;
        b_2 fileDocumentDefinition = new b_2<>(null, null, q_2.a(FileDocumentViewModel.class));
        fileDocumentDefinition.n(compressViewModelFactory);
        fileDocumentDefinition.o(kind);
        module.a(fileDocumentDefinition, new e_2(false, false, 1, null));
        t6.a_2.a(fileDocumentDefinition);
        ConvertViewModelFactory convertViewModelFactory = ConvertViewModelFactory.instance;
        b_2 chooseFolderDefinition = new b_2<>(null, null, q_2.a(ChooseFolderViewModel.class));
        chooseFolderDefinition.n(convertViewModelFactory);
        chooseFolderDefinition.o(kind);
        module.a(chooseFolderDefinition, new e_2(false, false, 1, null));
        t6.a_2.a(chooseFolderDefinition);
    }

    @Override
    public Object o(Object o) {
        register((b7.a_2) o);
        return s_2.a;
    }
}
