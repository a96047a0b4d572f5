package com.tallatia.core;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TallatiaCoreUtilsTest {

    @Test
    public void createQueryStringEncodesValuesAndDropsNulls() {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "a b&c=d");
        params.put("project", "authorize.platform");
        params.put("missing", null);

        ArrayList<String> query = TallatiaCoreUtils.createQueryString(params);
        Collections.sort(query);

        assertEquals("[event=a+b%26c%3Dd, project=authorize.platform]", query.toString());
    }

    @Test
    public void isJSONValidRejectsBrokenJson() {
        assertTrue(TallatiaCoreUtils.isJSONValid("{\"a\":[1,2]}"));
        assertFalse(TallatiaCoreUtils.isJSONValid("{\"a\":[1,2}"));
    }

    @Test
    public void checkIfSelfPermissionGrantedFollowsTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(TallatiaCoreUtils.checkIfSelfPermissionGranted(app, Manifest.permission.READ_SMS));

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        assertTrue(TallatiaCoreUtils.checkIfSelfPermissionGranted(app, Manifest.permission.READ_SMS));
    }
}
