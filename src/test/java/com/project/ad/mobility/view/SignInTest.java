package com.project.ad.mobility.view;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        startServer();
        pointAppAtServer("0021");
        allowUnknownSources();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void signInOnlineOpensWorkOrders() {
        Intent next = signIn("ivanov", "1234");
        assertEquals("navWorkOrder", next.getStringExtra("BACK_STACK"));
        assertEquals("57", SharedPreferenceEditor.getFromSharedPreference(app(), "token"));
        assertEquals("true", SharedPreferenceEditor.getFromSharedPreference(app(), "is_update_auth_ivanov"));
    }
}
