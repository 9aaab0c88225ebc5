/*
 * Sends an installation notice by HTTP POST and records success as a record store.
 * sendNotification returns at once after its first call in a class load, then checks whether the
 * store exists; only when it is missing does it try up to three POSTs. The first attempt that gets
 * any response code creates the store, so later launches skip the notice, while three failed
 * attempts leave it missing and the next launch tries again.
 */
package com.brabetix.instrumentation.midp;

import com.brabetix.billing.midp.MasUrl;
import com.sincetimes.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class InstallNotify {

    /**
     * Copied once when this class initializes; assigning the MasUrl fields later has no effect
     * here.
     */
    public static String OTA_NOTIFICATION_RECORD_STORE = MasUrl.OTA_NOTIFICATION_RECORD_STORE;
    public static String OTA_NOTIFICATION_URL = MasUrl.OTA_NOTIFICATION_URL;

    private static void createRecord() {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
            DataOutputStream dos = new DataOutputStream(baos);

            // Opening with create=true makes the store. The record holding the int 1 is only a
            // marker, because isFirstLaunch checks whether the store exists and never reads its
            // records.
            RecordStore rs =
                RecordStore.openRecordStore(OTA_NOTIFICATION_RECORD_STORE, true);
            dos.writeInt(1);
            byte[] buf = baos.toByteArray();
            rs.addRecord(buf, 0, buf.length);
            rs.closeRecordStore();

        } catch (Exception e) {
        }
    }

    /**
     * Any failure to open the store counts as a first launch, not just a missing store, so the
     * notice is sent again in that case.
     */
    private static boolean isFirstLaunch() {

        try {
            RecordStore.openRecordStore(OTA_NOTIFICATION_RECORD_STORE, false).closeRecordStore();
            return false;
        } catch (RecordStoreNotFoundException rsx) {
            return true;
        } catch (Exception ex) {
            return true;
        }

    }

    /**
     * send OTA installation notification by HTTP POST, up to 3 attempts;
     * just run one time, it will check the flag automatically!
     */
    private static boolean _isMasOTAStarted = false;
    public static void sendNotification() {
        if (_isMasOTAStarted) {
            return;
        } else {
            // The flag is set before any network work, so every later call returns here even if
            // the notice was never delivered.
            _isMasOTAStarted = true;
        }
        if (!isFirstLaunch()) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            HttpConnection conn = null;
            try {
                conn = (HttpConnection)Connector.open(OTA_NOTIFICATION_URL,Connector.WRITE);
                conn.setRequestMethod(HttpConnection.POST);
                // The X-Online-Host header is added only when Constants.OTA_IP is set and
                // non-empty.
                if (Constants.OTA_IP != null && Constants.OTA_IP.length() > 0) {
                    conn.setRequestProperty("X-Online-Host", Constants.OTA_IP);
                }
                OutputStream os = conn.openOutputStream();
                os.write("900 Success".getBytes());
                os.close();
                // Any response code counts as delivered: a status other than 200 is only printed
                // before the marker is written.
                int status = conn.getResponseCode();
                conn.close();
                if (status != HttpConnection.HTTP_OK) {
                    System.out.println("status = " + status);
                }
                // record the flag!
                createRecord();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // On a failed attempt the connection is closed and the loop moves on to the next
                // of the three tries.
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
}
