package com.oblano.activity;

import static org.robolectric.Shadows.shadowOf;

import com.oblano.shangshanlaixi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app at its launcher, SplashScreen, against the server -Dbhfy.server names (README); not a test. */
public class AppStart extends AppTest {

    @Override
    public void startServer() {
    }

    @Test
    public void start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        open(shadowOf(splash).getNextStartedActivity());
        System.out.println("MainX5Activity loaded " + page.getLastLoadedUrl());
    }
}
