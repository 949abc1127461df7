package cloud;

import android.util.Pair;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import api.CloudClient;
import filesystem.AuthResult;
import filesystem.CloudService;
import filesystem.FileTypeRegistry;
import filesystem.NodeResolver;
import models.Project;

/**
 * The cloud storage ("cloudapi") over the REST client. Login runs on its own thread and is
 * reported through the AuthState LiveData; the nodes are the current project's collections and
 * files.
 */
public class Tracker implements CloudService {

    private final CloudClient client = CloudClient.getInstance();
    private final MutableLiveData<AuthState> authStates = new MutableLiveData<>(AuthState.LogOut);
    private final NodeResolver resolver;
    private volatile AuthState state = AuthState.LogOut;

    public Tracker(FileTypeRegistry typesMapper) {
        this.resolver = new CloudNodeResolver(client, typesMapper);
    }

    @Override
    public boolean isAvailable() {
        return state == AuthState.LoginIn;
    }

    /**
     * serverUrl is the REST base URL (ending with "/"), credentials the login and password. A
     * failed login clears the client's credentials and ends in LogOut carrying the error message.
     */
    @Override
    public AuthResult login(String serverUrl, Pair<String, String> credentials, boolean isPublicClient) {
        setState(AuthState.LoginInProgress, null);
        Thread thread = new Thread(() -> {
            try {
                client.connect(serverUrl, credentials.first, credentials.second);
                setState(AuthState.LoginIn, null);
            } catch (Exception e) {
                client.clearCredentials();
                setState(AuthState.LogOut, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }, "cloud-login");
        thread.setDaemon(true);
        thread.start();
        return new AuthResult();
    }

    @Override
    public void logout() {
        client.clearCredentials();
        setState(AuthState.LogOut, null);
    }

    private void setState(AuthState newState, String errorMessage) {
        if (errorMessage != null) {
            newState.setErrorMessage(errorMessage);
        }
        state = newState;
        authStates.postValue(newState);
    }

    @Override
    public Project getProject() {
        return client.getCurrentProject();
    }

    @Override
    public List<Project> getProjects() {
        return client.getProjects();
    }

    @Override
    public void setProject(Project project) {
        client.setCurrentProject(project);
    }

    @Override
    public String getType() {
        // Same scheme string used in CloudNode locators.
        return "cloudapi";
    }

    @Override
    public LiveData<AuthState> getAuthStates() {
        return authStates;
    }

    @Override
    public NodeResolver getRootNode() {
        return resolver;
    }

    @Override
    public void setRoot(DocumentFile root) {
        throw new UnsupportedOperationException("Cloud storage doesn't support a root folder");
    }
}
