/*
 * Repeats view ids from R.id as constants under the same names, so code can look views up through
 * one class. Each constant is only its R.id value. The class has no state, and its private
 * constructor keeps it from being created.
 */
package app.ui;

import com.selnovio.oltsapp.R;

/**
 * The view ids the screens look up, all R.id values.
 */
public final class ViewIds {
    /**
     * The ab and ba groups each hold six ids with the same suffixes (CheckBox, Layout, ResultText,
     * TypeText, ValueText, WavelengthText), so a screen showing both groups can address every view
     * separately.
     */
    public static final int abCheckBox = R.id.abCheckBox;
    public static final int abLayout = R.id.abLayout;
    public static final int abResultText = R.id.abResultText;
    public static final int abTypeText = R.id.abTypeText;
    public static final int abValueText = R.id.abValueText;
    public static final int abWavelengthText = R.id.abWavelengthText;
    /**
     * accountEdit, commentEdit, jobNumberEdit, locationEdit, nodeIdEdit, serialNumberEdit,
     * techIdEdit and techNameEdit share their names with the eight values that PacketBuilder.build
     * writes into the Job XML.
     */
    public static final int accountEdit = R.id.accountEdit;
    public static final int addImageCameraButton = R.id.addImageCameraButton;
    public static final int addImageGalleryButton = R.id.addImageGalleryButton;
    public static final int baCheckBox = R.id.baCheckBox;
    public static final int baLayout = R.id.baLayout;
    public static final int baResultText = R.id.baResultText;
    public static final int baTypeText = R.id.baTypeText;
    public static final int baValueText = R.id.baValueText;
    public static final int baWavelengthText = R.id.baWavelengthText;
    /**
     * cableId, fiberId, jobId, location and serialNumber also exist with an Edit suffix. Each pair
     * is two separate ids, so a lookup must use the id the layout declares.
     */
    public static final int cableId = R.id.cableId;
    public static final int cableIdEdit = R.id.cableIdEdit;
    public static final int channelNameText = R.id.channelNameText;
    public static final int cloudMenuButton = R.id.cloudMenuButton;
    public static final int cloudServerText = R.id.cloudServerText;
    public static final int commentEdit = R.id.commentEdit;
    public static final int connectButton = R.id.connectButton;
    public static final int connectProgress = R.id.connectProgress;
    public static final int drawer = R.id.drawer;
    /**
     * editLogin, editPassword, editRserverAddress, editRserverSerial and editServerUrl put "edit"
     * first, unlike the Edit-suffixed ids, so a search for an input field has to cover both naming
     * patterns.
     */
    public static final int editLogin = R.id.editLogin;
    public static final int editPassword = R.id.editPassword;
    public static final int editRserverAddress = R.id.editRserverAddress;
    public static final int editRserverSerial = R.id.editRserverSerial;
    public static final int editServerUrl = R.id.editServerUrl;
    public static final int expandCheckBox = R.id.expandCheckBox;
    public static final int fiberId = R.id.fiberId;
    public static final int fiberIdEdit = R.id.fiberIdEdit;
    public static final int fileName = R.id.fileName;
    public static final int frequencyText = R.id.frequencyText;
    public static final int image = R.id.image;
    public static final int imageLayout = R.id.imageLayout;
    public static final int jobId = R.id.jobId;
    public static final int jobIdEdit = R.id.jobIdEdit;
    public static final int jobNumberEdit = R.id.jobNumberEdit;
    public static final int location = R.id.location;
    public static final int locationEdit = R.id.locationEdit;
    public static final int loginButton = R.id.loginButton;
    public static final int loginProgress = R.id.loginProgress;
    public static final int loginText = R.id.loginText;
    public static final int lossText = R.id.lossText;
    public static final int measurementCheckBox = R.id.measurementCheckBox;
    public static final int nameEdit = R.id.nameEdit;
    public static final int navigation = R.id.navigation;
    public static final int nodeIcon = R.id.nodeIcon;
    public static final int nodeIdEdit = R.id.nodeIdEdit;
    public static final int nodeInfo = R.id.nodeInfo;
    public static final int nodeMenu = R.id.nodeMenu;
    public static final int nodeName = R.id.nodeName;
    public static final int passwordText = R.id.passwordText;
    public static final int pdfView = R.id.pdfView;
    public static final int projectSpinner = R.id.projectSpinner;
    /**
     * MeasureLiveFragment fills the view with this id with the model's reference text, looking it
     * up through R.id directly.
     */
    public static final int referenceText = R.id.referenceText;
    public static final int removeImageButton = R.id.removeImageButton;
    public static final int resultText = R.id.resultText;
    public static final int rootFolderButton = R.id.rootFolderButton;
    public static final int rootFolderText = R.id.rootFolderText;
    public static final int rserverAddressText = R.id.rserverAddressText;
    public static final int rserverMenuButton = R.id.rserverMenuButton;
    public static final int rserverNameText = R.id.rserverNameText;
    public static final int selectAllCheckBox = R.id.selectAllCheckBox;
    public static final int serialNumber = R.id.serialNumber;
    public static final int serialNumberEdit = R.id.serialNumberEdit;
    public static final int sweepTableLayout = R.id.sweepTableLayout;
    /**
     * sweepTableList and tableList are the lists that MeasureTableResultsFragment binds its
     * adapters to, also looked up there through R.id.
     */
    public static final int sweepTableList = R.id.sweepTableList;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tableCheckBox = R.id.tableCheckBox;
    public static final int tableLabelText = R.id.tableLabelText;
    public static final int tableLayout = R.id.tableLayout;
    public static final int tableList = R.id.tableList;
    public static final int techIdEdit = R.id.techIdEdit;
    public static final int techNameEdit = R.id.techNameEdit;
    public static final int toolbar = R.id.toolbar;
    public static final int typeEdit = R.id.typeEdit;
    public static final int viewPager = R.id.viewPager;
    public static final int wavelengthText = R.id.wavelengthText;

    /**
     * Only static ids are held, so there is nothing to create an instance for.
     */
    private ViewIds() {
    }
}
