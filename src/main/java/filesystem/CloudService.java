package filesystem;

import android.util.Pair;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;

import java.util.List;

import models.Project;

/**
 * A storage service (local folder tree or cloud). Its type is the scheme of its nodes' locators.
 */
public interface CloudService {

    /**
     * Login progress of a service. LogOut may carry the error of the failed login; it is handed out
     * once.
     */
    enum AuthState {
        LoginInProgress,
        LoginIn,
        LogOut;
        private String errorMessage;

        public String errorMessage() {
            String message = errorMessage;
            errorMessage = null;
            return message;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    boolean isAvailable();

    AuthResult login(String serverUrl, Pair<String, String> credentials, boolean isPublicClient);

    void logout();

    Project getProject();

    List<Project> getProjects();

    String getType();

    LiveData<AuthState> getAuthStates();

    /**
     * Null until the service has a root.
     */
    NodeResolver getRootNode();

    void setProject(Project project);

    void setRoot(DocumentFile root);

    // The names the callers use for the members above.

    default String getScheme() { return getType(); }

    default String getId() { return getType(); }

    default boolean isConnected() { return isAvailable(); }

    default NodeResolver getProvider() { return getRootNode(); }

    default NodeResolver getResolver() { return getRootNode(); }

    default NodeResolver getFileSystem() { return getRootNode(); }

    default NodeResolver getFilesystem() { return getRootNode(); }

    default NodeResolver fileSystem() { return getRootNode(); }

    default void mount(DocumentFile root) { setRoot(root); }

    default void setDocumentFile(DocumentFile root) { setRoot(root); }

    default void setRootFolder(DocumentFile root) { setRoot(root); }

    default LiveData<AuthState> getLoginState() { return getAuthStates(); }

    default List<Project> getProjectList() { return getProjects(); }
}
