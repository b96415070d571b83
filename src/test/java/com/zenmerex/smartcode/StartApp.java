package com.zenmerex.smartcode;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavik.module.core.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.BackendServer;

/**
 * The start (README): mvn -o -q test -Dtest=StartApp. Starts the backend stand-in, then runs the app as Android starts
 * it under Robolectric (ePortalApplication.onCreate, then the launcher MainActivity to resumed), waits for the home
 * data, prints the visible texts of the window and writes target/start.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		try {
			AppConfig.BASE_SERVERURL = server.getBaseUrl();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View marquee = activity.findViewById(R.id.home_marquee_text);
			long deadline = System.currentTimeMillis() + 15000;
			while (marquee.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// the tiles' images come a little later and fade in
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			decor.draw(new Canvas(bitmap));

			System.out.println("---- " + activity.getClass().getName() + ": visible texts ----");
			printTexts(decor);
			FileOutputStream out = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("---- window " + bitmap.getWidth() + "x" + bitmap.getHeight() + " written to target/start.png ----");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
