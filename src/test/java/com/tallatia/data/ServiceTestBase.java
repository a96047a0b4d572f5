package com.tallatia.data;

import android.app.Application;

import com.tallatia.data.models.ClientOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServiceStub;

/**
 * Starts the service stand-in for each test and points fresh ClientOptions at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    protected Application app;
    protected ServiceStub service;
    protected ClientOptions options;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = new ServiceStub(0);
        options = new ClientOptions();
        options.setServiceUrl(service.getAddress());
        DataManager.getInstance(app).setClientOptions(options);
    }

    @After
    public void stopService() {
        service.stop();
    }
}
