/*
 * Launches the activity class named by the "variant" system property, defaulting to MainActivity,
 * under Robolectric. It then prints what the player would see: the loading messages, the game
 * view's URL and any alert that is still showing.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentalio.chuanqi.ewan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game shell in Robolectric, its host here: the MainActivity variant named by the
 * system property "variant", and prints what a player gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Class<?> variant = Class.forName(System.getProperty("variant", "com.fentalio.chuanqi.ewan.MainActivity"));
		// setup() takes the activity through create, start, resume and visible, so its layout and
		// dialogs exist before anything is inspected.
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) variant).setup().get();
		// Runs the tasks queued on the main looper, so anything posted during startup has happened
		// before dialogs and views are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("started: " + variant.getName());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				System.out.println("loading: " + shadowOf((ProgressDialog) dialog).getMessage());
			}
		}
		// The demo_webview container must hold a WebView as its first child for the cast on the
		// next line to succeed.
		ViewGroup gameView = (ViewGroup) activity.findViewById(R.id.demo_webview);
		String url = shadowOf((android.webkit.WebView) gameView.getChildAt(0)).getLastLoadedUrl();
		if (url != null) {
			System.out.println("game view loads: " + url);
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only an alert that is still showing is
		// reported.
		if (latest instanceof AlertDialog && latest.isShowing()) {
			AlertDialog dialog = (AlertDialog) latest;
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = dialog.getButton(which);
				System.out.println("  button: " + button.getText());
			}
		}
	}
}
