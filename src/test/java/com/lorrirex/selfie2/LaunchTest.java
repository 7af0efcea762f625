package com.lorrirex.selfie2;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lorrirex.selfie2.activity.CameraLauncher;
import com.lorrirex.selfie2.activity.CameraPotrait;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Backend;
import standin.CameraStandIn;
import standin.Kiosk;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi", shadows = CameraStandIn.class)
public class LaunchTest {
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(new File("stubs/backend"), Files.createTempDirectory("uploads").toFile(), 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launch() throws Exception {
        Kiosk.provision(RuntimeEnvironment.getApplication(), backend.url(), Setting.RunAs.PLUG_IN);
        System.out.println("FOLDER_APP=" + Setting.FOLDER_APP + " API=" + Setting.API_BASE_URL);
        CameraLauncher launcher = Robolectric.buildActivity(CameraLauncher.class).setup().get();
        Kiosk.answerPermissions(launcher);
        final Activity[] cam = new Activity[1];
        assertTrue(Kiosk.runUntil(() -> (cam[0] = Kiosk.next(launcher)) != null));
        assertTrue(cam[0] instanceof CameraPotrait);
        Kiosk.runUntil(() -> false);
    }
}
