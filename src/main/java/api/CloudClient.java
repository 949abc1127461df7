package api;

import android.text.TextUtils;

import utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import filesystem.ApiException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide singleton that holds the connection state: base URL, Basic token, project list and
 * current project. Every call builds a fresh HTTP client. Calls that set the project header need
 * connect to have filled currentProject first.
 */
public class CloudClient {

    private String authToken;
    private String baseUrl;
    private List<models.Project> projects;
    private models.Project currentProject;
    /**
     * Both static fields are written only inside getInstance.
     */
    private static volatile CloudClient instance;
    private static volatile ClientFactory clientFactory;

    private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    private static final MediaType octetMediaType = MediaType.get("application/octet-stream; charset=utf-8");

    private boolean useProductionServer;

    private void authenticate(String baseUrl, String login, String password)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        //Prepare auth fields
        this.baseUrl = baseUrl;
        // Production is recognised by an exact string match. A missing trailing slash or a
        // different host falls back to the default client.
        this.useProductionServer = baseUrl.equals("https://api.cloud.example/v1/");
        authToken = clientFactory.makeBasicAuth(login,password);

        //Create HTTP client
        OkHttpClient httpclient = clientFactory.createClient(useProductionServer);

        //Prepare request
        Request request = new Request.Builder()
                .url(baseUrl)
                .addHeader("Authorization", "Basic " + authToken)
                .build();

        //Send request and wait for response
        try {
            Response response = httpclient.newCall(request).execute();
            response.close();
            // When the check fails, the server's status message is turned into an ApiException.
            // The body is not read.
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
        } catch (IOException e) {
            // The exception's own message is preferred; this text is used only when it has none.
            throw buildError(e, "Input/Output Authorization error");
        }
    }

    /**
     * The filename is URL-encoded as UTF-8 to keep the header ASCII. URLEncoder turns spaces into
     * '+', so "my file.txt" becomes "my+file.txt".
     */
    private void setContentDisposition(Request.Builder builder, String value) throws UnsupportedEncodingException {
        builder.addHeader("Content-Disposition","attachment; filename=\""+URLEncoder.encode(value,"utf-8")+"\"");
    }

    private void setJsonContentType(Request.Builder builder) {
        builder.addHeader("Content-type", "application/json");
    }

    private void setOctetContentType(Request.Builder builder) {
        builder.addHeader("Content-type", "application/octet-stream");
    }

    private void setGzipEncoding(Request.Builder builder) {
        builder.addHeader("Content-Encoding", "gzip");
    }

    private void setProjectHeader(Request.Builder builder) {
        // Needs a current project. While currentProject is null this throws NullPointerException.
        builder.addHeader("X-Project-id",currentProject.id);
    }

    private void setAuthHeader(Request.Builder builder) {
        builder.addHeader("Authorization", "Basic " + authToken);
    }

    /**
     * Check is connected with cloud and throw error if not
     *
     * @throws ApiException if not connected with cloud
     */
    private void checkConnection() throws ApiException {
        // isConnected only checks that baseUrl and authToken are non-null. It never contacts the
        // server.
        if (!isConnected()) {
            throw new ApiException("No connection to cloud!");
        }
    }

    /**
     * Synchronized so the instance and the shared ClientFactory are created together, once.
     */
    public static synchronized CloudClient getInstance() {
        if (instance == null) {
            instance = new CloudClient();
            clientFactory = new ClientFactory();
        }
        return instance;
    }


    /**
     * Projects keep the order of the server's JSON array. connect takes the first one as current.
     */
    private List<models.Project> fetchProjects() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        checkConnection();

        //Create HTTP client
        OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

        //Prepare request
        String url = baseUrl + "projects";
        Request.Builder builder = new Request.Builder()
                .url(url);
        setAuthHeader(builder);
        Request request = builder.build();

        //Send request and wait for response
        try {
            Response response = httpclient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw buildServerError(response);
            } else {
                //Build list of projects available
                JSONArray jsonArray = new JSONArray(response.body().string());
                List<models.Project> projectList = new ArrayList<models.Project>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    models.Project p = new models.Project(jsonArray.getJSONObject(i));
                    projectList.add(p);
                }
                return projectList;
            }
        } catch (JSONException e0) {
            // The JSON cause is dropped; only this fixed message reaches the caller.
            throw new ApiException("Generate project's models error");
        } catch (IOException e1) {
            throw buildError(e1, "Input/Output get projects error");
        }
    }


    private ApiException buildError(Exception e, String message) {
        // Falls back to the given text when the exception is null or carries no message.
        return new ApiException(e != null && e.getMessage() != null ? e.getMessage(): message);
    }

    /**
     * The same wording is used for every rejected response, which is closed. The status message is
     * appended only when it is non-empty.
     */
    private ApiException buildServerError(Response response) {
        response.close();
        String message = response.message();
        if (!TextUtils.isEmpty(message)) {
            return new ApiException("Internal server error (" + message + ")!");
        } else {
            return new ApiException("Internal server error!");
        }
    }

    /**
     * Declares no checked exceptions, yet ApiException and security exceptions still escape
     * through sneakyThrow. Returns true or throws; it never returns false.
     */
    public boolean updateFileData(String file_id, byte[] data) {
        try {
            checkConnection();

            //Create HTTP client
            try {
                OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

                //Prepare request
                String url = baseUrl + "files/" + file_id + "/data";
                Request.Builder builder = new Request.Builder()
                        .url(url);
                setAuthHeader(builder);
                setProjectHeader(builder);
                setOctetContentType(builder);
                // The body is sent exactly as given under a gzip Content-Encoding header; nothing
                // here compresses it.
                setGzipEncoding(builder);
                builder.put(RequestBody.create(octetMediaType,data));
                Request request = builder.build();

                //Send request and wait for response
                Response response = httpclient.newCall(request).execute();
                response.close();
                if (!response.isSuccessful()){
                    throw buildServerError(response);
                }
                else {
                    return true;
                }
            } catch (Exception e) {
                // Also catches the ApiException built just above. It is rebuilt with the same
                // message, so the text survives.
                throw buildError(e, "Input/Output update file error");
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked or not.
            throw sneakyThrow(t);
        }
    }

    /**
     * Connects to cloud and request for all projects available
     * @param baseUrl - base URL of HTTP server
     * @param login - user's name to get access to the cloud
     * @param password - user's password to get access to the cloud
     */
    public void connect(String baseUrl, String login, String password)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        // Authentication must come first; fetchProjects relies on baseUrl and authToken being set.
        authenticate(baseUrl, login, password);
        //Get list of projects available
        projects = fetchProjects();
        // An empty project list leaves no current project.
        currentProject = projects.isEmpty() ? null : projects.get(0);
    }

    /**
     * Create an empty collection in parentCollection
     * @param name name of the collection
     * @param parentId parent of the new collection
     * @return collection created
     * @throws ApiException - Resend to caller
     */
    public models.Item createCollection(String name, String parentId) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        // Throws ApiException before any request when not connected.
        checkConnection();

        //Create HTTP client
        OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);
        //Prepare request
        String url = baseUrl + "collections";
        Request.Builder builder = new Request.Builder()
                .url(url);
        setAuthHeader(builder);
        setProjectHeader(builder);
        setJsonContentType(builder);

        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject();
            //Add name and parent id, if parent id is not null
            jsonObject.putOpt("name", name);
            // parentId is only sent when non-empty; null or "" leaves the field out of the body.
            if (!StringUtils.isEmpty(parentId)) {
                jsonObject.put("parentId", parentId);
            }
        } catch (JSONException e) {
            // putOpt skips a null name, so the body may have no "name" field at all.
            throw new ApiException("No valid name or collection error");
        }
        //Set JSON request body
        builder.post(RequestBody.create(
                jsonMediaType,
                jsonObject.toString()
        ));
        Request request = builder.build();
        //Send request and wait for response
        try {
            Response response = httpclient.newCall(request).execute();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                JSONObject  js = new JSONObject(response.body().string());

                models.Item collection = models.Item.collectionFromJson(js);
                return collection;
            }
        } catch (JSONException e0) {
            throw new ApiException("Generate collection's model error");
        } catch (IOException e1) {
            throw buildError(e1,"Input/Output create collection error");
        }
    }

    /**
     * Create a new file in parentCollection
     * @param name name of the file
     * @param parentId parent's id of the new file
     * @param data file's data
     * @return file created
     * @throws ApiException
     */
    public models.Item createFile(String name, String parentId, byte[] data) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException{
        checkConnection();

        try {
            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + "files" +
                    "?collectionId=" + (StringUtils.isEmpty(parentId) ? "null" : parentId) +
                    "&mode=rename";

            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            setGzipEncoding(builder);
            setOctetContentType(builder);
            setContentDisposition(builder, name);
            //Set binary request body with file's data
            builder.post(RequestBody.create(octetMediaType, data));

            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                JSONObject js = new JSONObject(response.body().string());

                models.Item file = models.Item.fileFromJson(js);
                return file;
            }
        } catch (IOException e1) {
            throw buildError(e1,"Input/Output create file error");
        } catch (JSONException e) {
            throw new ApiException("Generate file's model error");
        }
    }

    /**
     * Returns true or throws; false is never returned.
     */
    public boolean deleteCollection(String collectionId) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        checkConnection();

        try {
            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + "collections/" + collectionId;

            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            builder.delete();

            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            response.close();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                return true;
            }
        } catch (IOException e1) {
            throw buildError(e1,"Input/Output delete collection error");
        }
    }

    public boolean deleteFile(String file_id) throws ApiException {
        // Same contract as deleteCollection. Here every Exception, server errors included, is
        // rewrapped through buildError.
        checkConnection();

        try {
            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + "files/" + file_id;

            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            builder.delete();

            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            response.close();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                return true;
            }
        } catch (Exception e1) {
            throw buildError(e1,"Input/Output delete file error");
        }
    }

    /**
     * Clear base URL and credentials
     */
    public void clearCredentials() {
        // Clearing these makes isConnected false. projects and currentProject are left as they
        // were.
        this.baseUrl = null;
        this.authToken = null;
    }

    /**
     * List all collections available
     * @param parentId parent of collections: a different value from null means parent is a collection
     * @return list of collections
     */
    public List<models.Item> listCollections(String parentId) {
        // Like updateFileData, it declares no checked exceptions but can still throw them through
        // sneakyThrow.
        try {
            checkConnection();

            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            StringBuilder url = new StringBuilder();
            url.append(baseUrl);
            url.append("collections");
            // Without a parentId the query string is left off entirely.
            if (!StringUtils.isEmpty(parentId)) {
                url.append("?parentId=");
                url.append(parentId);
            }
            Request.Builder builder = new Request.Builder()
                    .url(url.toString());
            setAuthHeader(builder);
            setProjectHeader(builder);
            Request request = builder.build();

            //Send request and wait for response
            try {
                Response response = httpclient.newCall(request).execute();
                if (!response.isSuccessful()){
                    throw buildServerError(response);
                }
                else {
                    //Build list of collections available
                    JSONArray js = new JSONArray(response.body().string());
                    List<models.Item> collectionList = new ArrayList<models.Item>();
                    models.Item collection = null;
                    for (int i = 0; i < js.length(); i++) {
                        collection = models.Item.collectionFromJson(js.getJSONObject(i));
                        collectionList.add(collection);
                    }
                    return collectionList;
                }
            } catch (JSONException e0) {
                throw new ApiException("Generate collection's models error");
            } catch (IOException e1) {
                throw buildError(e1,"Input/Output get collections error");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Get info about item
     * @param item_id item's id to get info
     * @param item_type item's type
     * @return item info or null if no item exits
     */
    public models.Item getItem(String item_id, models.Item.ItemType item_type ) throws ApiException {
        // Throws ApiException when not connected, before the try block.
        checkConnection();

        //Create HTTP client
        try {
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + (item_type == models.Item.ItemType.File ? "files/" : "collections/") + item_id;

            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            builder.get();

            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            // Unlike the other calls, a rejected response gives null instead of an exception. That
            // covers any failure status, not only a missing item.
            if (response.isSuccessful()){
                JSONObject js = new JSONObject(response.body().string());
                models.Item item = (item_type == models.Item.ItemType.File) ? models.Item.fileFromJson(js) : models.Item.collectionFromJson(js);
                return item;
            } else {
                response.close();
                return null;
            }
        } catch (Exception ex1) {
            throw buildError(ex1,"Input/Output delete file error");
        }
    }


    /**
     * Get file's data
     * @param file_id file's id to get info
     * @return file's data
     */
    public byte[] getFileData(String file_id) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        checkConnection();

        //Create HTTP client
        try {
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + "files/" + file_id + "/data";

            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            setGzipEncoding(builder);
            setOctetContentType(builder);

            builder.get();

            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                // The whole body is read into memory and returned as raw bytes.
                return response.body().bytes();
            }
        } catch (IOException e1) {
            throw buildError(e1, "Input/Output file's data error");
        }
    }

    /**
     * List files available in a collection
     * @param collectionId collection id or null for root collection
     * @return a list of files or an empty list if no files
     */
    public List<models.Item> listFiles(String collectionId) {
        // Same unchecked-signature pattern as listCollections. A null or empty collectionId is
        // sent as the literal "null".
        try {
            checkConnection();

            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);
            //Prepare request
            StringBuilder url = new StringBuilder();
            url.append(baseUrl)
                    .append("files")
                    .append("?collectionId=")
                    .append(StringUtils.isEmpty(collectionId) ? "null" : collectionId)
                    .append("&pageSize=all");
            Request.Builder builder = new Request.Builder()
                    .url(url.toString());
            setAuthHeader(builder);
            setProjectHeader(builder);
            Request request = builder.build();

            //Send request and wait for response
            try {
                Response response = httpclient.newCall(request).execute();
                if (!response.isSuccessful()){
                    throw buildServerError(response);
                }
                else {
                    //Build list of files available
                    JSONArray js = new JSONArray(response.body().string());
                    List<models.Item> fileList = new ArrayList<models.Item>();
                    models.Item file = null;
                    for (int i = 0; i < js.length(); i++) {
                        file = models.Item.fileFromJson(js.getJSONObject(i));
                        fileList.add(file);
                    }
                    return fileList;
                }
            } catch (JSONException e0) {
                throw new ApiException("Generate file's models error");
            } catch (IOException e1) {
                throw buildError(e1,"Input/Output get files in collection error");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Get current project
     * @return current project
     */
    public models.Project getCurrentProject() {
        return currentProject;
    }

    /**
     * Get projects available
     * @return projects available
     */
    public List<models.Project> getProjects() {
        return projects;
    }


    /**
     * Returns whether API is connected to cloud
     * @return true if is connected
     */
    public boolean isConnected() {
        // Only local state is checked. A server that has since rejected the token still counts as
        // connected.
        return baseUrl != null && authToken != null;
    }

    /**
     * Rename the file
     * @param newName new file's name
     * @param file_id file's id
     * @return true if successful
     */
    public boolean renameFile(String newName, String file_id)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException
    {
        checkConnection();

        try {
            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + "files/" + file_id;
            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            setJsonContentType(builder);
            JSONObject jsonObject = new JSONObject();
            //Add new name
            jsonObject.putOpt("name", newName);
            // Returns true or throws; false is never returned.
            builder.patch(RequestBody.create(jsonMediaType, jsonObject.toString()));
            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            response.close();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                return true;
            }
        } catch (IOException e) {
            throw buildError(e, "Input/Output rename file error");
        } catch (JSONException e1) {
            throw new ApiException("No valid name error");
        }
    }

    /**
     * Rename the collection
     * @param newName new collection's name
     * @param collection_id collection's id
     * @return true if successful
     */
    public boolean renameCollection(String newName, String collection_id)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException
    {
        checkConnection();

        try {
            //Create HTTP client
            OkHttpClient httpclient = CloudClient.clientFactory.createClient(useProductionServer);

            //Prepare request
            String url = baseUrl + "collections/" + collection_id;

            Request.Builder builder = new Request.Builder()
                    .url(url);
            setAuthHeader(builder);
            setProjectHeader(builder);
            setJsonContentType(builder);
            JSONObject jsonObject = new JSONObject();
            //Add new name
            jsonObject.putOpt("name", newName);
            builder.patch(RequestBody.create(jsonMediaType, jsonObject.toString()));
            Request request = builder.build();
            //Send request and wait for response
            Response response = httpclient.newCall(request).execute();
            response.close();
            if (!response.isSuccessful()){
                throw buildServerError(response);
            }
            else {
                return true;
            }
        } catch (IOException e) {
            throw buildError(e, "Input/Output rename collection error");
        } catch (JSONException e1) {
            throw new ApiException("Generate new file's name error");
        }
    }

    /**
     * Change to a project id between projects available
     * @param project - project to be selected
     */
    public void setCurrentProject(models.Project project) {
        // Not checked against the projects list. Setting null makes every later project-scoped
        // call fail with NullPointerException.
        this.currentProject = project;
    }

    /**
     * Rethrows any throwable without declaring checked exceptions
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the throwable is thrown as is. The return type
        // only lets callers write "throw sneakyThrow(t)" to end a branch.
        throw (T) thrown;
    }
}
