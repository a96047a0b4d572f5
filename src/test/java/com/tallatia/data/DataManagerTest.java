package com.tallatia.data;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tallatia.core.TallatiaCoreInfo;
import com.tallatia.core.TallatiaCoreUtils;
import com.tallatia.data.listeners.OnDataSendingCompleteCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataManagerTest extends ServiceTestBase {

    @Before
    public void setUp() throws Exception {
        TallatiaCoreUtils.clearUserData(app);
        TallatiaCoreInfo.initCoreInfo(app);
        TallatiaCoreInfo.setCoreInfo(app, TallatiaCoreInfo.COREINFO_PARTNER_SCRIPT_ID, "psid-1");
    }

    @Test
    public void beginAndroidDataSendsTheGrantedSmsAndNoUngrantedContacts() throws Exception {
        Robolectric.setupContentProvider(TwoRowProvider.class, "sms");
        Robolectric.setupContentProvider(TwoRowProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        TallatiaCoreUtils.setIsDataSdkSendingFailed(app, true);

        DataManager.beginAndroidData(app, "app-1");

        List<String> bodies = service.received(TallatiaClient.DATA_URL, 1, 5000);
        assertEquals(1, bodies.size());
        JSONObject payload = new JSONObject(bodies.get(0));
        assertEquals("app-1", payload.getString("application_id"));
        assertEquals(TallatiaCoreUtils.getInstallationId(app), payload.getString("installation_id"));
        assertEquals("psid-1", payload.getString("partner_script_id"));
        assertEquals(TallatiaCoreUtils.getTimeZone(), payload.getString("time_zone"));
        JSONObject data = payload.getJSONObject("data");
        JSONArray sms = data.getJSONArray("sms");
        assertEquals(2, sms.length());
        assertEquals("body-1", sms.getJSONObject(1).getString("body"));
        assertFalse(data.has("contacts"));
        for (int i = 0; i < 50 && TallatiaCoreUtils.getIsDataSdkSendingFailed(app); i++) {
            Thread.sleep(100);
        }
        assertFalse(TallatiaCoreUtils.getIsDataSdkSendingFailed(app));
    }

    @Test
    public void anErrorStatusSetsTheFlagAndReachesTheCallback() throws Exception {
        service.answerWith(500);
        final CountDownLatch called = new CountDownLatch(1);
        final int[] status = new int[1];
        options.setCallback(new OnDataSendingCompleteCallback() {
            @Override
            public void onDataSendingError(int statusCode, String message) {
                status[0] = statusCode;
                called.countDown();
            }
        });

        DataManager.beginAndroidData(app, "app-1");

        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertEquals(500, status[0]);
        assertTrue(TallatiaCoreUtils.getIsDataSdkSendingFailed(app));
    }

    /**
     * Answers any query with two rows of the asked columns, each value the column name and row.
     */
    public static class TwoRowProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int row = 0; row < 2; row++) {
                Object[] values = new Object[projection.length];
                for (int column = 0; column < projection.length; column++) {
                    values[column] = projection[column] + "-" + row;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
