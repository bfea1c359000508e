/*
 * Turns the "moat" object found in a JSON array of settings into a MoatConfig, and can write that
 * config back out as JSON. fromJsonArray is the only builder. It scans the array, reads the flags
 * and partner code, and flattens the clientLevels and clientSlicers arrays into clientMap under
 * numbered keys. toString rebuilds the two arrays by key prefix, so both methods rely on the same
 * prefixes.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the moat configuration parsed from a JSON array.
 */
final class MoatConfig {

    private static final String LOG_TAG = "s";
    private boolean enabled;
    private boolean instrumentVideo;
    private String partnerCode;
    /**
     * Insertion-ordered, so toString emits each array in its original index order; keys are
     * "moatClientLevel" or "moatClientSlicer" plus a 1-based index.
     */
    private HashMap<String, String> clientMap = new LinkedHashMap<>();

    public boolean isEnabled() {
        return enabled;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public HashMap<String, String> getClientMap() {
        return clientMap;
    }

    @Override
    public String toString() {
        JSONObject moatJson = new JSONObject();
        try {
            // Written as the string "true" or "false", not as a JSON boolean.
            moatJson.put("enabled", Boolean.toString(enabled));
            // A null partnerCode leaves the key out of the output.
            moatJson.put("partnerCode", partnerCode);
            JSONArray levelCodeArray = new JSONArray();
            // Neither prefix is a prefix of the other, so each map value lands in exactly one of
            // the two arrays.
            for (String key : clientMap.keySet()) {
                if (key.startsWith("moatClientLevel")) {
                    levelCodeArray.put(clientMap.get(key));
                }
            }
            moatJson.put("clientLevels", levelCodeArray);
            JSONArray slicerCodeArray = new JSONArray();
            for (String key : clientMap.keySet()) {
                if (key.startsWith("moatClientSlicer")) {
                    slicerCodeArray.put(clientMap.get(key));
                }
            }
            moatJson.put("clientSlicers", slicerCodeArray);
        } catch (JSONException ie) {
            // ignore
        }
        return moatJson.toString();
    }

    public static MoatConfig fromJsonArray(JSONArray jsonArray) {
        JSONObject moatJson = null;
        if (null == jsonArray) {
            return null;
        }
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                // Any element that is not a JSON object throws here, and the parse returns null;
                // only the first element with a "moat" key is used.
                JSONObject js = jsonArray.getJSONObject(i);
                if (js.has("moat")) {
                    moatJson = js.getJSONObject("moat");
                    break;
                }
            }
            if (moatJson == null) {
                return null;
            }
            MoatConfig moatConfig = new MoatConfig();
            // "enabled" is required: if it is missing or not a boolean, the exception is logged
            // and null is returned.
            moatConfig.enabled = moatJson.getBoolean("enabled");
            moatConfig.instrumentVideo = moatJson.optBoolean("instrumentVideo", false);
            moatConfig.partnerCode = moatJson.optString("partnerCode", null);
            JSONArray levelCodeArray = moatJson.optJSONArray("clientLevels");
            if (levelCodeArray != null) {
                int size = levelCodeArray.length();
                for (int i = 0; i < size; ++i) {
                    // For clientLevels ["a","b"] this stores moatClientLevel1="a" and
                    // moatClientLevel2="b".
                    moatConfig.clientMap.put("moatClientLevel" + (i + 1), levelCodeArray.getString(i));
                }
            }
            JSONArray slicerCodeArray = moatJson.optJSONArray("clientSlicers");
            if (slicerCodeArray != null) {
                for (int i = 0, size = slicerCodeArray.length(); i < size; ++i) {
                    moatConfig.clientMap.put("moatClientSlicer" + (i + 1), slicerCodeArray.getString(i));
                }
            }
            return moatConfig;
        } catch (JSONException je) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, je.getMessage());
        }
        return null;
    }
}
