package com.renrodex;

import net.neoforged.fml.loading.StandInLoader;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the loader, and with it Mixin, as the test JVM's launcher session opens: finding the
 * tests loads the game classes their methods name, and a class loaded before Mixin keeps no mixins.
 */
public class LaunchBeforeDiscovery implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Surefire also lists the tests inside Maven's own JVM, through an isolated class loader.
        if (getClass().getClassLoader() == ClassLoader.getSystemClassLoader()) StandInLoader.start();
    }
}
