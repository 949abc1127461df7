/*
 * Backs the file-system dialogs by passing calls through to the remote server connection, the
 * "cloudapi" cloud service and the local file-system service. It also reads and writes the
 * connection and device settings those calls need. The connection-state and login-state LiveData
 * are taken once in the constructor, and their getters hand back those same instances. connect()
 * takes the server address and serial number from the device info store, and login() takes the
 * server URL and credentials from the connection store, both at the moment of the call.
 */
package app.dialogs;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import base.BaseViewModel;

import models.Project;

import java.util.List;

import kotlin.text.StringsKt;

import app.lantavia.connection.ServerConnection;

import filesystem.CloudService;
import filesystem.FileSystemService;

import settings.SettingsProvider;

import androidx.documentfile.provider.DocumentFile;

public final class FileSystemViewModel extends BaseViewModel {
    private final Context context;
    private final SettingsProvider settings;
    private final FileSystemService servicesContainer;
    private final ServerConnection rServerClient;
    private LiveData<ServerConnection.ConnectionState> connectionState;
    private LiveData<CloudService.AuthState> loginState;

    public FileSystemViewModel(Context context, SettingsProvider settings, FileSystemService servicesContainer, ServerConnection rServerClient) {
        super();
        this.context = context;
        this.settings = settings;
        this.servicesContainer = servicesContainer;
        this.rServerClient = rServerClient;
        connectionState = rServerClient.ConnectionStateLiveData;
        // The login state belongs to the "cloudapi" service instance returned at construction
        // time; getProjectList, login and the other cloud methods look that service up again on
        // every call.
        loginState = servicesContainer.getService("cloudapi").getLoginState();
    }

    public final String getRootFolderName() {
        String path = settings.getConnectionStore().getLocalPath();
        Uri uri = Uri.parse(path);
        // The result stays empty when the stored path parses to no last segment.
        String result = "";
        if (uri != null) {
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment != null) {
                result = lastPathSegment;
            }
        }
        // Keeps the part of the last segment starting at the first colon
        int i = StringsKt.indexOf(result, ":", 0, false);
        // For a last segment "primary:Docs", the index is 7 and the result is ":Docs", colon
        // included; a segment with no colon is returned whole.
        if (i != -1) {
            result = result.substring(i);
        }
        return result;
    }

    public final void connect() {
        SettingsProvider.DeviceInfoStore rserver = this.settings.getDeviceInfoStore();
        // Uses the Context captured in the constructor, together with the address and serial as
        // stored when this is called.
        this.rServerClient.connectAsync(this.context, rserver.getServerAddress(), rserver.getSerialNumber(), true);
    }

    public final void disconnect() {
        this.rServerClient.disconnect();
    }

    public final LiveData<ServerConnection.ConnectionState> getConnectionState() {
        return connectionState;
    }

    public final LiveData<CloudService.AuthState> getLoginState() {
        return loginState;
    }

    public final List<Project> getProjectList() {
        return this.servicesContainer.getService("cloudapi").getProjectList();
    }

    public final Project getProject() {
        return this.servicesContainer.getService("cloudapi").getProject();
    }

    public final void login() {
        CloudService api = this.servicesContainer.getService("cloudapi");
        SettingsProvider.ConnectionStore connection = this.settings.getConnectionStore();
        api.login(connection.getServerUrl(), connection.getCredentials(), false);
    }

    public final void logout() {
        CloudService api = this.servicesContainer.getService("cloudapi");
        api.logout();
    }

    public final void selectLocalFile(DocumentFile file) {
        this.settings.getConnectionStore().setLocalPath(file.getUri().toString());
        // Each time a new local folder is chosen, the measurement path is reset to an empty
        // string, and both settings are written before the local service gets the new root.
        this.settings.getMeasurementPrefs().setMeasPath("");
        this.servicesContainer.getService("com-optixsoft-filesystem-local").setRootFolder(file);
    }

    public final void selectProject(Project project) {
        this.servicesContainer.getService("cloudapi").setProject(project);
    }
}
