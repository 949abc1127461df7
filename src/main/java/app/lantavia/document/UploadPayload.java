/*
 * Holds the nine text fields of an upload form as one immutable value. Every constructor argument
 * is checked for null at runtime. Being Serializable lets it travel inside a Bundle;
 * UploadRserverDialogFragment puts one there under "upload_rserver_extra_data".
 */
package app.lantavia.document;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every field is a String, so default Java serialization covers the whole object.
 */
public final class UploadPayload implements Serializable {
    private final String account;
    private final String comment;
    private final String jobNumber;
    private final String location;
    private final String name;
    private final String nodeId;
    private final String techId;
    private final String techName;
    private final String type;

    /**
     * Arguments come in the order name, jobNumber, nodeId, account, location, comment, type,
     * techId, techName, which differs from the field order. The save handler in
     * UploadRserverDialogFragment passes values in exactly this order. Since all of them are
     * Strings, reordering the parameters would silently swap fields instead of failing to compile.
     */
    public UploadPayload(String name, String jobNumber, String nodeId, String account, String location, String comment, String type, String techId, String techName) {
        // Each check throws on a null argument and names that parameter; empty strings pass.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(jobNumber, "jobNumber");
        Intrinsics.checkNotNullParameter(nodeId, "nodeId");
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(techId, "techId");
        Intrinsics.checkNotNullParameter(techName, "techName");
        this.name = name;
        this.jobNumber = jobNumber;
        this.nodeId = nodeId;
        this.account = account;
        this.location = location;
        this.comment = comment;
        this.type = type;
        this.techId = techId;
        this.techName = techName;
    }

    public final String getAccount() {
        return this.account;
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getJobNumber() {
        return this.jobNumber;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNodeId() {
        return this.nodeId;
    }

    public final String getTechId() {
        return this.techId;
    }

    public final String getTechName() {
        return this.techName;
    }
}
