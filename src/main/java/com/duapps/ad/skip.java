/*
 * Runnable that writes to the video_pref_def preferences. run first sets du_ad_network_init to 1.
 * It then asks ParamsProvider for the common parameters for the current network type and stores
 * them under key_vsdk_params as a JSON array of objects with name and value, for example
 * [{"name":"a","value":"1"}].
 */
package com.duapps.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONStringer;

public final class skip implements Runnable {

    final Context context;

    public skip(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // A failed flag write is ignored and does not stop the parameter save below.
            context.getSharedPreferences("video_pref_def", 0).edit().putInt("du_ad_network_init",
                    1).apply();
        } catch (Exception exception) {
        }

        // This call is outside any try, so an exception from it ends run.
        List<CommonParam> params = ParamsProvider.getCommonParams(context, NetworkTypeHelper.getNetworkType(context), true);
        Context mContext = context;
        try {
            // Mode 0 is MODE_PRIVATE. Any failure while building or saving the JSON is logged and
            // leaves the stored value unchanged.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("video_pref_def", 0);
            JSONStringer jsonStringer = (new JSONStringer()).array();
            for (CommonParam param : params) {
                jsonStringer.object().key("name").value(param.name).key("value").value(param.value).endObject();
            }
            jsonStringer.endArray();
            sharedPreferences.edit().putString("key_vsdk_params", jsonStringer.toString()).apply();
        } catch (Exception exception) {
            Logger.log("commonParams", "error in save common params:" + exception.getMessage());
        }
    }
}
