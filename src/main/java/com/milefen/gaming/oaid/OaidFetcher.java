package com.milefen.gaming.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

/**
 * The OAID without the ByteDance library: the stored one, else the system's id provider
 * (content://com.vivo.vms.IdProvider/IdentifierId/OAID). Whatever is found is stored in
 * LocalConfigManager, the one store events read through getOaid.
 */
public class OaidFetcher {
    private static Logger logger = new Logger("GalnovioSDK");

    public interface OaidListener {
        void OnGetOaid(String oaid);
    }

    public static String getOaid(Context context) {
        return LocalConfigManager.getInstance().getOaid();
    }

    /**
     * Looks on a worker thread and answers there, with null when no OAID is to be had.
     */
    public void fetch(final Context context, final OaidListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = getOaid(context);
                if (oaid == null || oaid.isEmpty()) {
                    oaid = fromProvider(context);
                    if (oaid != null && !oaid.isEmpty()) {
                        LocalConfigManager.getInstance().setOaid(oaid);
                    }
                }
                if (listener != null) {
                    listener.OnGetOaid(oaid);
                }
            }
        }).start();
    }

    private static String fromProvider(Context context) {
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            logger.infoLog("no oaid provider: " + e);
        }
        return null;
    }
}
