/*
 * Holder carrying version information as a parsed JSON object.
 */
package com.app.core.tools.event;

import org.json.JSONObject;

public class VersionEvent {

    public JSONObject info;
}
