/*
 * Holds one selectable issue as an id and a name. It is built either from a server object, where a
 * null object leaves both fields null, or from given values.
 */
package com.prirovan.model;

import org.json.JSONObject;

public class NudgesIssue {

    private String id;
    private String issueName;

    public String getId() {
        return id;
    }

    public String getIssueName() {
        return issueName;
    }

    public NudgesIssue(JSONObject object) {
        if (object != null) {
             id = object.optString("id");
            issueName = object.optString("issue_name");
        }
    }

    public NudgesIssue(String id, String issueName) {
        this.id = id;
        this.issueName = issueName;
    }
}
