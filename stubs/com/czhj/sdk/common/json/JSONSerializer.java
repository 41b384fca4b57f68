// Stand-in for the Sigmob common JSON serializer (com.czhj.sdk.common.json): a map becomes a JSON object.
package com.czhj.sdk.common.json;

import org.json.JSONObject;

import java.util.Map;

public class JSONSerializer {
    public static String Serialize(Map<?, ?> map) throws Exception {
        return new JSONObject(map).toString();
    }
}
