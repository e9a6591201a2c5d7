package com.bradanor.mobilemet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanor.mobilemet.activities.LandingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start command (README): starts the app from its launcher activity, with the stand-in server
 * answering, accepts the terms, and writes target/screen.png and target/screen.txt of the screen it reaches.
 * Not a test (surefire runs it only when named: -Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void start() throws Exception {
		android.app.Activity screen = AppDriver.start(LandingPageActivity.class);
		// Accepts the terms, as the user does on the first start.
		android.support.v4.app.Fragment terms = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("accept_terms");
		if (terms != null) terms.getView().findViewById(R.id.accept_terms).performClick();
		AppDriver.run(3000);
		View root = screen.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
			out.println(screen.getClass().getName());
			texts(root, out);
		}
	}

	private static void texts(View v, PrintWriter out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
