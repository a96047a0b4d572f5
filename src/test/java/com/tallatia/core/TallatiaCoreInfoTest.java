package com.tallatia.core;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TallatiaCoreInfoTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TallatiaCoreUtils.clearUserData(app);
    }

    @Test
    public void initCoreInfoMakesIdsOnceAndStoresManifestMetaData() {
        Bundle metaData = new Bundle();
        metaData.putString("userId", "user-1");
        metaData.putString("partnerScriptId", "psid-1");
        metaData.putString("partnerApiSecret", "secret-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        TallatiaCoreInfo.initCoreInfo(app, "abc");
        String installationId = TallatiaCoreUtils.getInstallationId(app);
        String applicationId = TallatiaCoreUtils.getApplicationId(app);
        assertNotNull(java.util.UUID.fromString(installationId));
        assertTrue(applicationId.matches("abc[0-9a-zA-Z]{7}"));
        assertEquals("user-1", TallatiaCoreInfo.getCoreInfo(app, TallatiaCoreInfo.COREINFO_USER_ID));
        assertEquals("psid-1", TallatiaCoreInfo.getCoreInfo(app, TallatiaCoreInfo.COREINFO_PARTNER_SCRIPT_ID));
        assertEquals("secret-1", TallatiaCoreInfo.getCoreInfo(app, TallatiaCoreInfo.COREINFO_API_SECRET));

        // A second init, even with another prefix, keeps both ids.
        TallatiaCoreInfo.initCoreInfo(app, "xyz");
        assertEquals(installationId, TallatiaCoreUtils.getInstallationId(app));
        assertEquals(applicationId, TallatiaCoreUtils.getApplicationId(app));

        TallatiaCoreUtils.clearUserData(app);
        assertTrue(TallatiaCoreUtils.getUserSharedPreferences(app).getAll().isEmpty());
    }

    @Test
    public void initCoreInfoWithoutPrefixOrMetaDataSetsOnlyTheInstallationId() {
        TallatiaCoreInfo.initCoreInfo(app);

        assertFalse(TallatiaCoreUtils.getInstallationId(app).isEmpty());
        assertNull(TallatiaCoreInfo.getCoreInfo(app, TallatiaCoreInfo.COREINFO_APPLICATION_ID));
        assertNull(TallatiaCoreInfo.getCoreInfo(app, TallatiaCoreInfo.COREINFO_USER_ID));
    }
}
