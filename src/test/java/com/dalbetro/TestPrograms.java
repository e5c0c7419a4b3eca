package com.dalbetro;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.dalbetro.backend.StubBackend;
import com.dalbetro.db.DataManager;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.model.Kapp;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub backend's programs stored as SaveTask stores them, waiting on background work, and intents as delivered. */
public final class TestPrograms {

    private TestPrograms() {
    }

    /** Stores the backend's program with this key code the way SaveTask does and returns it. */
    public static Kapp store(String keyCode) throws Exception {
        Kapp kapp = new Gson().fromJson(StubBackend.start().program(keyCode), Kapp.class);
        kapp.setKeyCode(kapp.getConfigObject().getKeyCode());
        assertTrue(new DataManager(FourGuest.getSession()).saveProgram(RuntimeEnvironment.getApplication(), kapp));
        return kapp;
    }

    /** The intent as the system hands it to another component: through a Parcel, its items detached copies. */
    public static Intent parcelled(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent intent = Intent.CREATOR.createFromParcel(parcel);
            intent.setExtrasClassLoader(TestPrograms.class.getClassLoader());
            return intent;
        } finally {
            parcel.recycle();
        }
    }

    /** Runs the main looper until the condition holds (Volley, AsyncTask and the backend run on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
