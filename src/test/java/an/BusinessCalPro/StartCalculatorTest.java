/*
 * Robolectric tests that drive StartCalculator the way a user would, tapping menu buttons, keypad
 * keys and Calc, and then check the status text, dialogs and launch counter. The helpers click and
 * back always idle the main looper, so any work the activity posts has run before a test asserts.
 * calculate chains launch, menu choice, enter and Calc, and enter chains requestFocus with one
 * click per character. Counter state lives in a file in the app's files directory, and tests
 * delete it to get back first-launch behaviour.
 */
package an.BusinessCalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartCalculatorTest {

    /**
     * Ordered so that index i is the key for digit i; enter indexes it with c - '0'.
     */
    private static final int[] DIGITS = {R.id.bnull3, R.id.beins3, R.id.bzwei3, R.id.bdrei3, R.id.bvier3,
            R.id.bfuenf3, R.id.bsechs3, R.id.bsieben3, R.id.bacht3, R.id.bneun3};

    private StartCalculator launch() {
        return Robolectric.buildActivity(StartCalculator.class).setup().get();
    }

    private File counterFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "businesscalpro_count");
    }

    /**
     * Idling after the click lets posted UI work finish, such as a screen switch or a dialog,
     * before the caller looks at views.
     */
    private void click(StartCalculator activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the field, then presses the keypad keys for the digits and '.' of value. */
    private void enter(StartCalculator activity, int field, String value, int pointKey) {
        activity.findViewById(field).requestFocus();
        // Only digits and '.' are expected; any other character gives an index outside DIGITS and
        // throws.
        for (char c : value.toCharArray()) {
            click(activity, c == '.' ? pointKey : DIGITS[c - '0']);
        }
    }

    /** Opens a calculator from the menu, enters the values into num, num2 and num3, and presses Calc. */
    private String calculate(int menuButton, String... values) {
        StartCalculator activity = launch();
        click(activity, menuButton);
        // Values fill num, num2 and num3 in order, so more than three values would overrun this
        // array.
        int[] fields = {R.id.num, R.id.num2, R.id.num3};
        for (int i = 0; i < values.length; i++) {
            enter(activity, fields[i], values[i], R.id.bpunkt);
        }
        click(activity, R.id.buttoncalc);
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    private void back(StartCalculator activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog latestDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Also checks that the dialog icon was built from R.drawable.icon.
        assertEquals(R.drawable.icon, shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        return dialog;
    }

    /**
     * Only the first line is read; the activity is expected to keep the launch count there as
     * decimal text.
     */
    private String readCounter() throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(counterFile()))) {
            return reader.readLine();
        }
    }

    @Test
    public void launchShowsMenuAndCountsLaunches() throws Exception {
        for (int launch = 1; launch <= 3; launch++) {
            StartCalculator activity = launch();
            for (int id : new int[] {R.id.profit, R.id.price, R.id.operating, R.id.effective, R.id.vat, R.id.breakeven}) {
                assertTrue(activity.findViewById(id).isShown());
            }
            // Each launch within one test should raise the stored count by one: 1, 2, 3.
            assertEquals(String.valueOf(launch), readCounter());
        }
    }

    @Test
    public void profit() {
        // Sale 100 and cost 80 give 20 gross profit, which is 20 % of 100 and 25 % of 80.
        assertEquals("Gross Profit: \n=20.0 (20.0 %)\nMarkup: \n=20.0 (25.0 %)\n", calculate(R.id.profit, "100", "80"));
    }

    @Test
    public void price() {
        // Cost 80 at a 20 % margin gives price 100, and 20 on 80 is a 25 % markup.
        assertEquals("Markup = 25.0 %\nPrice = 100.0", calculate(R.id.price, "80", "20"));
    }

    @Test
    public void operating() {
        assertEquals("= 25.0%", calculate(R.id.operating, "30", "120"));
    }

    @Test
    public void vat() {
        // 19 % of 200 is 38, so 238 including VAT.
        assertEquals("VAT = 38.0\nPrice incl. VAT = 238.0", calculate(R.id.vat, "200", "19"));
    }

    @Test
    public void breakeven() {
        // 1000 / (15 - 5) gives 100 units.
        assertEquals("= 100 units", calculate(R.id.breakeven, "1000", "5", "15"));
    }

    @Test
    public void effectiveRateUsesTheNumberOfPeriods() {
        // Nominal 6 % over 4 periods: (1 + 0.06/4)^4 - 1 ≈ 6.13636 %.
        assertEquals("= 6.13636 %", calculate(R.id.effective, "6", "4"));
    }

    @Test
    public void keypadEditsAtTheCursorOfTheFocusedField() {
        StartCalculator activity = launch();
        click(activity, R.id.effective);
        enter(activity, R.id.num2, "123", R.id.bdiv);
        EditText num2 = activity.findViewById(R.id.num2);
        // The cursor sits between "12" and "3", so bdel removes the '2' and leaves the cursor at
        // 1.
        num2.setSelection(2);
        click(activity, R.id.bdel);
        assertEquals("13", num2.getText().toString());
        // bmin then bdiv insert at the cursor, giving "1-.3" with the cursor after the third
        // character, while num stays empty.
        click(activity, R.id.bmin);
        click(activity, R.id.bdiv);
        assertEquals("1-.3", num2.getText().toString());
        assertEquals(3, num2.getSelectionStart());
        assertEquals("", ((EditText) activity.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void invalidValueShowsErrorAndExitReturnsToMenu() {
        StartCalculator activity = launch();
        click(activity, R.id.price);
        // A lone "." cannot be parsed as a number, so Calc shows the error dialog.
        enter(activity, R.id.num, ".", R.id.bpunkt);
        click(activity, R.id.buttoncalc);
        latestDialog("Error", "Value is not valid!");
        click(activity, R.id.exitbutton);
        assertNotNull(activity.findViewById(R.id.profit));
    }

    @Test
    public void backReturnsToMenuThenCloses() {
        // The first launch sets the counter to 1, so on this second launch back closes without the
        // rating dialog.
        launch();
        StartCalculator activity = launch();
        click(activity, R.id.vat);
        back(activity);
        assertNotNull(activity.findViewById(R.id.vat));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchBackAsksForRating() {
        StartCalculator activity = launch();
        back(activity);
        latestDialog("Rate this App!", "Please Rate this App.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=an.BusinessCalPro", started.getDataString());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        // Deleting the counter makes the next launch count as the first again, so back shows the
        // rating dialog once more.
        counterFile().delete();
        activity = launch();
        back(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        counterFile().delete();
        // With this set, starting an activity that nothing resolves throws, so the market intent
        // fails and the activity shows its error dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = launch();
        back(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        latestDialog("Error", "You need an internet connection!");
    }
}
