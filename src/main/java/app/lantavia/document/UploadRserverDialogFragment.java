/*
 * Builds a non-cancelable form dialog: the name comes from the fragment arguments, the other
 * fields from the device-info store of a lazily resolved SettingsProvider, and an optional image
 * is added by camera or gallery. Image state sits behind ImageFileHelper calls given only a
 * Context: the camera writes to its Uri, gallery picks are copied in, the preview reads getBitmap,
 * and remove, cancel and save delete it. Save writes the edits back to the store, then posts an
 * UploadPayload and the bitmap as a fragment result under "upload_rserver_key". Most handlers read
 * rootView, which only onCreateDialog sets.
 */
package app.lantavia.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;
import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;

import com.selnovio.oltsapp.R;

import f3.ImageFileHelper;
import app.ui.ViewIds;
import settings.SettingsProvider;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import x3.PermissionHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadRserverDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = UploadRserverDialogFragment.class.getName();

    /**
     * Emptied through clearViews each time the dialog's view is destroyed.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * No lookup happens until getSettings is first called, which onCreateDialog does when it reads
     * the device-info store.
     */
    private final Lazy settings = LazyKt.lazy(new SettingsProviderInitializer(this, null, null));

    /**
     * registerForActivityResult has to run before the fragment is created, and field
     * initialization guarantees that; gallery results are handled in onGalleryResult.
     */
    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> onGalleryResult(UploadRserverDialogFragment.this, result));

    /**
     * Paired with launchCamera, which names the target Uri in the intent; onCameraResult therefore
     * reads the picture from that Uri rather than from the result intent.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> onCameraResult(UploadRserverDialogFragment.this, result));

    /**
     * Launched only when hasCameraPermission reports the permission missing; the user's answer
     * goes to handleCameraPermission.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (isGranted) -> handleCameraPermission(UploadRserverDialogFragment.this, isGranted));

    /**
     * Holds the inflated form; onDestroyView does not reset it, and it is only replaced on the
     * next onCreateDialog.
     */
    private View rootView;


    private static final void handleCameraPermission(UploadRserverDialogFragment owner, boolean isGranted) {
        Context it;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // A denial does nothing. A grant that arrives after the fragment has lost its context is
        // dropped too, because getContext then returns null.
        if (isGranted && (it = owner.getContext()) != null) {
            owner.launchCamera(it);
        }
    }

    /**
     * Fits the image into a fixed 800 by 600 box turned to match its orientation, without
     * filtering and without keeping the exact aspect ratio.
     */
    private final Bitmap scaleBitmap(Bitmap bitmap) {
        // Only strictly wider images count as landscape. For example, 4000x3000 becomes 800x600,
        // while a square 1000x1000 falls through to 600x800 and is stretched vertically.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, false);
            Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "{\n            Bitmap.cre\u202600, 600, false)\n        }");
            return createScaledBitmap;
        }
        Bitmap createScaledBitmap2 = Bitmap.createScaledBitmap(bitmap, 600, 800, false);
        Intrinsics.checkNotNullExpressionValue(createScaledBitmap2, "{\n            Bitmap.cre\u202600, 800, false)\n        }");
        return createScaledBitmap2;
    }

    /**
     * Switches the form between two states. With a bitmap, the image and its layout show and both
     * add buttons hide; with null, the reverse. Another image can be added only after the current
     * one is removed.
     */
    private final void updateImagePreview(View view, Bitmap bitmap) {
        boolean hasImage = bitmap != null;
        ((ImageView) view.findViewById(ViewIds.image)).setImageBitmap(bitmap);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.image);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.image");
        imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        Button button = (Button) view.findViewById(ViewIds.addImageCameraButton);
        Intrinsics.checkNotNullExpressionValue(button, "view.addImageCameraButton");
        button.setVisibility(!hasImage ? View.VISIBLE : View.GONE);
        Button button2 = (Button) view.findViewById(ViewIds.addImageGalleryButton);
        Intrinsics.checkNotNullExpressionValue(button2, "view.addImageGalleryButton");
        button2.setVisibility(!hasImage ? View.VISIBLE : View.GONE);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds.imageLayout);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "view.imageLayout");
        linearLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);
    }

    private static final void onCameraResult(UploadRserverDialogFragment owner, ActivityResult result) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Any other result code, such as the user backing out of the camera, leaves the preview
        // unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The camera app was told to write to ImageFileHelper's Uri, so the picture is read
            // back from there.
            Bitmap bitmap = ImageFileHelper.getBitmap(owner.getContext());
            owner.updateImagePreview(owner.rootView, owner.scaleBitmap(bitmap));
        }
    }

    private static final void onGalleryResult(UploadRserverDialogFragment owner, ActivityResult result) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (result.getResultCode() == Activity.RESULT_OK) {
            Context context = owner.getContext();
            Intent data = result.getData();
            // The picked item's content Uri is the result intent's data; if the intent is missing,
            // null is passed on to saveImageFromUri.
            ImageFileHelper.saveImageFromUri(context, data != null ? data.getData() : null);
            Bitmap bitmap = ImageFileHelper.getBitmap(owner.getContext());
            owner.updateImagePreview(owner.rootView, owner.scaleBitmap(bitmap));
        }
    }

    /**
     * Opens the camera straight away when allowed. Otherwise it requests the permission, and
     * handleCameraPermission opens the camera once it is granted.
     */
    private static final void onCameraButtonClick(UploadRserverDialogFragment owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Context context = owner.rootView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "rootView.context");
        if (owner.hasCameraPermission(context)) {
            Context context2 = owner.rootView.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "rootView.context");
            owner.launchCamera(context2);
            return;
        }
        owner.permissionLauncher.launch("android.permission.CAMERA");
    }

    private static final void onGalleryButtonClick(UploadRserverDialogFragment owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Lets the user pick any image type; the chosen item's Uri comes back through
        // galleryLauncher.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        intent.putExtra("output", ImageFileHelper.getUri(view.getContext()));
        owner.galleryLauncher.launch(intent);
    }

    private static final void onClearImageClick(UploadRserverDialogFragment owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Removes the stored image, then brings back the add buttons.
        ImageFileHelper.deleteImage(owner.getContext());
        owner.updateImagePreview(owner.rootView, null);
    }

    private static final void onSaveClick(SettingsProvider.DeviceInfoStore setting, UploadRserverDialogFragment owner, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(setting, "$setting");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Edited fields are written to the store first, so the payload built below from the store
        // getters carries the new values. The name is not stored and is read straight from its
        // field. Type is taken from the store's device type, since typeEdit is only filled and
        // never read back.
        setting.setJobNumber(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.jobNumberEdit)).getText()));
        setting.setNodeId(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.nodeIdEdit)).getText()));
        setting.setAccount(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.accountEdit)).getText()));
        setting.setLocation(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.locationEdit)).getText()));
        setting.setComment(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.commentEdit)).getText()));
        setting.setTechId(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.techIdEdit)).getText()));
        setting.setTechName(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.techNameEdit)).getText()));
        Bitmap bitmap = ImageFileHelper.getBitmap(owner.getContext());
        // The bitmap was decoded into memory on the line above, so it survives for the result
        // bundle after the stored file is removed.
        ImageFileHelper.deleteImage(owner.getContext());

        // The bitmap goes in as getBitmap returned it, without scaleBitmap. The payload and the
        // bitmap travel under separate keys of one bundle.
        Pair[] pairs = {new Pair<String, UploadPayload>("upload_rserver_extra_data", new UploadPayload(String.valueOf(((AppCompatEditText) owner.rootView.findViewById(ViewIds.nameEdit)).getText()), setting.getJobNumber(), setting.getNodeId(), setting.getAccount(), setting.getLocation(), setting.getComment(), setting.getDeviceType(), setting.getTechId(), setting.getTechName())), new Pair<String, Bitmap>("upload_rserver_extra_image", bitmap)};
        // Delivered to a FragmentResultListener registered for this key on the same
        // FragmentManager; the AlertDialog button dismisses the dialog afterwards.
        FragmentKt.setFragmentResult(owner, "upload_rserver_key", BundleKt.bundleOf(pairs));
    }

    private static final void onCancelClick(UploadRserverDialogFragment owner, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // Cancel discards any attached image; otherwise onCreateDialog would preview it again the
        // next time the dialog opens.
        ImageFileHelper.deleteImage(owner.getContext());
        dialog.dismiss();
    }

    /**
     * Builds an image-capture intent whose output extra names the ImageFileHelper location, so the
     * full-size picture is written there.
     */
    private final void launchCamera(Context context) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = ImageFileHelper.getUri(context);
        Intrinsics.checkNotNullExpressionValue(uri, "getUri(context)");
        // Below API 24 a file Uri can be handed to another app directly. From 24 on, doing so
        // throws FileUriExposedException, so the path is wrapped in a content Uri instead.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra("output", uri);
        } else {
            File file = new File(uri.getPath());
            // The authority is the package name plus ".provider". A FileProvider with that
            // authority, covering this file's directory, must be declared, or getUriForFile
            // throws.
            intent.putExtra("output", FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        }
        this.cameraLauncher.launch(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The first getSettings call, which triggers the Koin lookup; the save button's lambda
        // captures this store.
        SettingsProvider.DeviceInfoStore setting = getSettings().getDeviceInfoStore();

        // No parent is given because the AlertDialog places the view itself through setView.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.upload_rserver_dialog, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(activity).inflate(R…oad_rserver_dialog, null)");
        rootView = inflate;


        ((AppCompatEditText) rootView.findViewById(ViewIds.nameEdit)).setText(requireArguments().getString("upload_rserver_arg_name"));
        ((AppCompatEditText) rootView.findViewById(ViewIds.jobNumberEdit)).setText(setting.getJobNumber());
        ((AppCompatEditText) rootView.findViewById(ViewIds.nodeIdEdit)).setText(setting.getNodeId());
        ((AppCompatEditText) rootView.findViewById(ViewIds.accountEdit)).setText(setting.getAccount());
        ((AppCompatEditText) rootView.findViewById(ViewIds.locationEdit)).setText(setting.getLocation());
        ((AppCompatEditText) rootView.findViewById(ViewIds.commentEdit)).setText(setting.getComment());
        ((AppCompatEditText) rootView.findViewById(ViewIds.typeEdit)).setText(setting.getDeviceType());
        ((AppCompatEditText) rootView.findViewById(ViewIds.techIdEdit)).setText(setting.getTechId());
        ((AppCompatEditText) rootView.findViewById(ViewIds.techNameEdit)).setText(setting.getTechName());
        ((Button) rootView.findViewById(ViewIds.addImageCameraButton)).setOnClickListener(view -> onCameraButtonClick(this, view));
        ((Button) rootView.findViewById(ViewIds.addImageGalleryButton)).setOnClickListener(view -> onGalleryButtonClick(this, view));
        ((Button) rootView.findViewById(ViewIds.removeImageButton)).setOnClickListener(view -> onClearImageClick(this, view));
        // Shows an image already held by ImageFileHelper, for instance one stored before a
        // configuration change rebuilt the dialog; when there is none, the add buttons show
        // instead.
        updateImagePreview(rootView, ImageFileHelper.getBitmap(getContext()));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.save_file_to_rserver));
        builder.setView(rootView);
        builder.setPositiveButton(R.string.save, (dialog, which) -> onSaveClick(setting, this, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelClick(this, dialog, which));
        // Without this, back presses or outside touches would close the dialog without calling
        // deleteImage, and the image would reappear on the next opening.
        setCancelable(false);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        return alertDialog;
    }

    public void clearViews() {
        this.cachedViews.clear();
    }

    /**
     * The first call resolves the provider through SettingsProviderInitializer; later calls return
     * the same instance.
     */
    public final SettingsProvider getSettings() {
        return (SettingsProvider) this.settings.getValue();
    }

    /**
     * Returns true without checking when PermissionHelper says runtime permissions do not apply;
     * otherwise it asks ContextCompat for the CAMERA grant.
     */
    public final boolean hasCameraPermission(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Without runtime permissions the camera permission is granted at install time
        if (!PermissionHelper.INSTANCE.isRuntimePermissionRequired()) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    // Kotlin callers reach the companion's factory through the class.
    public static UploadRserverDialogFragment newInstance(String name) {
        return Companion.newInstance(name);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument only sets this constructor apart from the private one; the static
         * Companion field is built through it.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * onCreateDialog reads the name back with requireArguments, which throws
         * IllegalStateException if the fragment was created without arguments, such as through its
         * bare constructor.
         */
        public final UploadRserverDialogFragment newInstance(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            UploadRserverDialogFragment uploadRserverDialogFragment = new UploadRserverDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("upload_rserver_arg_name", name);
            uploadRserverDialogFragment.setArguments(bundle);
            return uploadRserverDialogFragment;
        }
    }
}
