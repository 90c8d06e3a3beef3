package com.android.back.garden;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import backend.BackendServer;

/**
 * Runs app tests against the backend replacement: one server per JVM on a free loopback port, with
 * garden.api, garden.im and garden.weixin pointing at it before any app class loads.
 */
public class GardenTestRunner extends RobolectricTestRunner {
    static {
        try {
            BackendServer server = BackendServer.start(0);
            String base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("garden.api", base + "index.php/Api/");
            System.setProperty("garden.im", base + "im/");
            System.setProperty("garden.weixin", base + "weixin/");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public GardenTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return GardenTestLifecycle.class;
    }

    /** The server's classes stay outside the sandbox, so tests see the running server's state. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquireClass(GardenTestRunner.class.getName())
                .build();
    }
}
