package com.belvilio.russian.flag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		Robolectric.buildActivity(Aviso.class).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("TITLE " + shadowOf(d).getTitle());
	}
}
