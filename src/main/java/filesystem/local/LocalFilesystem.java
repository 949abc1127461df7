/*
 * Adapts a device document tree, given as a DocumentFile, to the CloudService contract.
 * isAvailable is always true. Login, logout and the three project methods throw
 * UnsupportedOperationException. Nodes become reachable only after setRoot wraps the tree in a
 * LocalNodeResolver that shares this instance's Context and type registry; until then getRootNode
 * returns null.
 */
package filesystem.local;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import filesystem.AuthResult;
import filesystem.CloudService;
import filesystem.FileTypeRegistry;
import filesystem.NodeResolver;
import models.Project;

public class LocalFilesystem implements CloudService {

    private final Context context;
    private final FileTypeRegistry mapper;
    private NodeResolver root;

    public LocalFilesystem(Context context, FileTypeRegistry typesMapper) {
        this.context = context;
        this.mapper = typesMapper;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public AuthResult login(String serverUrl, Pair<String, String> credentials, boolean isPublicClient) {
        // failAuth always throws, so the null return below is never reached.
        failAuth();
        return null;
    }

    @Override
    public void logout() {
        failAuth();
    }

    @Override
    public Project getProject() {
        failProject();
        return null;
    }

    @Override
    public List<Project> getProjects() {
        failProject();
        return null;
    }

    private void failAuth() {
        throw new UnsupportedOperationException("Local filesystem doesn't support authentication");
    }

    private void failProject() {
        throw new UnsupportedOperationException("Local filesystem doesn't support project");
    }

    @Override
    public String getType() {
        // Same scheme string that LocalNode.getLocator puts on its paths, so the two must stay in
        // step.
        return "com-optixsoft-filesystem-local";
    }

    @Override
    public LiveData<AuthState> getAuthStates() {
        return null;
    }

    @Override
    public NodeResolver getRootNode() {
        return root;
    }

    @Override
    public void setProject(Project project) {
        failProject();
    }

    @Override
    public void setRoot(DocumentFile root) {
        // Each call replaces the resolver; nodes from the earlier one keep pointing at the old
        // tree.
        this.root = new LocalNodeResolver(context, root, mapper);
    }
}
