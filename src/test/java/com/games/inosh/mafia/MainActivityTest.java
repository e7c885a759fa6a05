/*
 * Drives MainActivity through Robolectric: each test builds the activity, types into its five
 * count fields, presses Next or the name controls, then reads back views, dialogs and saved
 * preferences. PassAroundTest imports several helpers from here. Assertions read MainActivity's
 * and PassAround's static fields directly, so state set on one screen is checked through those
 * statics. Dialog buttons are pressed on the latest SweetAlertDialog, and idle() runs queued
 * main-looper work before each check.
 */
package com.games.inosh.mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cunoraz.tagview.TagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The setup screen, and the count rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshList() {
        // listAdapt is static, so this reset keeps each test from starting with an adapter left
        // over from an earlier one.
        MainActivity.listAdapt = null;
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted work such as showing a dialog or
        // laying out list rows is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SweetAlertDialog latest() {
        // The cast throws ClassCastException if the dialog on top is a plain Dialog, such as the
        // names popup, rather than a SweetAlertDialog.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the confirm or cancel button of the SweetAlertDialog on top. */
    static void answer(int button) {
        latest().getButton(button).performClick();
        idle();
    }

    static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    static void type(MainActivity activity, int id, String text) {
        field(activity, id).setText(text);
    }

    static CharSequence error(MainActivity activity, int id) {
        // getError() is null when no error is set; callers wrap it in String.valueOf, so a missing
        // error fails the comparison as the text "null" rather than throwing.
        return field(activity, id).getError();
    }

    /** The roles of the last deal, sorted. */
    static List<String> roles() {
        // The deal map goes from player to role; sorting the roles makes the check ignore which
        // player got which role.
        List<String> roles = new ArrayList<>(PassAround.playerCharacter.values());
        Collections.sort(roles);
        return roles;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the setup screen, types the counts (total, mafia, doctor, police, godfather) and presses Next. */
    static MainActivity next(String... counts) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The order of this array fixes what each argument of next() means. For example, next("6",
        // "2", "1") sets total 6, mafia 2 and doctor 1, and leaves police and godfather as they
        // loaded.
        int[] fields = {R.id.total, R.id.mafia, R.id.doctor, R.id.police, R.id.godfather};
        for (int i = 0; i < counts.length; i++) {
            type(activity, fields[i], counts[i]);
        }
        activity.findViewById(R.id.next).performClick();
        idle();
        return activity;
    }

    static void addName(MainActivity activity, String name) {
        type(activity, R.id.player_name, name);
        activity.findViewById(R.id.name_of_player).performClick();
        idle();
    }

    /**
     * Only child views that are laid out are counted, so this sees the visible rows. The names are
     * sorted so that the list's order does not matter.
     */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.playerNameTV)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void setupScreenOpensAndResumesASavedSetupOnYesOnly() {
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.countLayout).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.namesLayout).getVisibility());
        // With nothing saved yet, no resume dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        Preference.putString(fresh, Constants.PREF_TOTAL, "6");
        Preference.putString(fresh, Constants.PREF_MAFIA, "2");
        Preference.putString(fresh, Constants.PREF_POLICE, "1");
        MainActivity no = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new activity finds the saved counts and asks to resume. Cancel leaves the form blank.
        answer(SweetAlertDialog.BUTTON_CANCEL);
        assertEquals("", field(no, R.id.total).getText().toString());

        MainActivity yes = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals("6", field(yes, R.id.total).getText().toString());
        assertEquals("2", field(yes, R.id.mafia).getText().toString());
        assertEquals("1", field(yes, R.id.police).getText().toString());
        // No doctor count was saved, so the doctor field stays empty after resuming.
        assertEquals("", field(yes, R.id.doctor).getText().toString());
    }

    @Test
    public void validCountsAreSavedAndOpenTheNamesScreen() {
        MainActivity activity = next("6", "2", "1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.namesLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.countLayout).getVisibility());
        assertEquals(text(R.string.total_players) + ":6",
                ((TextView) activity.findViewById(R.id.textView6)).getText().toString());
        assertEquals("6", Preference.getString(activity, Constants.PREF_TOTAL));
        assertEquals("1", Preference.getString(activity, Constants.PREF_DOCTOR));
        // Police was left blank, and a blank count leaves no value under its key.
        assertNull(Preference.getString(activity, Constants.PREF_POLICE));

        // One mafia plus three doctors uses all four players and leaves no civilian, so this Next
        // is refused. Clearing the doctor count makes the same form valid.
        MainActivity retried = next("4", "1", "3");
        type(retried, R.id.doctor, "");
        retried.findViewById(R.id.next).performClick();
        // This is checked without idle(), so the test expects the switch to the names screen to
        // happen during the click itself.
        assertEquals(View.VISIBLE, retried.findViewById(R.id.namesLayout).getVisibility());
    }

    @Test
    public void eachRefusedCountKeepsTheFormWithItsError() {
        // Each case traces to one rule. Blank or zero total gives toal_zero on total. Blank or
        // zero mafia gives mafia_zero on mafia. Mafia equal to total (3 of 3) gives more_mafia.
        // Three players as 1 mafia, 1 doctor and 1 police leave no civilian and give non_civil on
        // total.
        String[][] cases = {{""}, {"0", "1"}, {"5", ""}, {"5", "0"}, {"3", "3"}, {"3", "1", "1", "1"}};
        int[] fields = {R.id.total, R.id.total, R.id.mafia, R.id.mafia, R.id.mafia, R.id.total};
        int[] errors = {R.string.toal_zero, R.string.toal_zero, R.string.mafia_zero, R.string.mafia_zero,
                R.string.more_mafia, R.string.non_civil};
        for (int i = 0; i < cases.length; i++) {
            MainActivity activity = next(cases[i]);
            // Arrays.toString(cases[i]) is the failure message, so a failing run names the case.
            assertEquals(Arrays.toString(cases[i]), text(errors[i]), String.valueOf(error(activity, fields[i])));
            assertEquals(View.GONE, activity.findViewById(R.id.namesLayout).getVisibility());
        }
    }

    @Test
    public void resumeAfterRefusedCountsRefillsTheSavedText() {
        next("6", "2", "1");
        // The second Next is refused. Resuming afterwards still fills the doctor field with "1".
        next("3", "1", "1", "1");
        MainActivity resumed = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals("1", field(resumed, R.id.doctor).getText().toString());
    }

    @Test
    public void namesAreAddedUntilTheListHoldsTheTotal() {
        MainActivity activity = next("2", "1");
        View start = activity.findViewById(R.id.floatingActionButton);
        // A blank name adds nothing. A repeated name sets player_exist on the name field and is
        // not added.
        addName(activity, "");
        addName(activity, "Ann");
        addName(activity, "Ann");
        assertEquals(text(R.string.player_exist), String.valueOf(error(activity, R.id.player_name)));
        assertEquals(Arrays.asList("Ann"), MainActivity.listdata);
        // The start button stays hidden while the list holds fewer names than the total of 2.
        assertEquals(View.GONE, start.getVisibility());
        addName(activity, "Bob");
        assertEquals(Arrays.asList("Ann", "Bob"), rows(activity.findViewById(R.id.players_list)));
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void rowDeleteButtonRemovesThePlayerAndHidesStart() {
        MainActivity activity = next("2", "1");
        addName(activity, "Ann");
        addName(activity, "Bob");
        ListView list = activity.findViewById(R.id.players_list);
        // Rows are read in sorted order, and the one left is Bob. The start button hides again
        // because 1 name is below the total of 2.
        list.getChildAt(0).findViewById(R.id.playerDeleteIB).performClick();
        idle();
        assertEquals(Arrays.asList("Bob"), rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.floatingActionButton).getVisibility());
    }

    @Test
    public void savedNamesComeBackAfterNext() {
        // Two saved names against a total of 3 fill the list, and the start button stays hidden
        // because the list is one short.
        Preference.putStringSet(RuntimeEnvironment.getApplication(), Constants.PREF_PLAYERS,
                new HashSet<>(Arrays.asList("Ann", "Bob")));
        MainActivity activity = next("3", "1");
        assertEquals(Arrays.asList("Ann", "Bob"), rows(activity.findViewById(R.id.players_list)));
        assertEquals(View.GONE, activity.findViewById(R.id.floatingActionButton).getVisibility());
    }

    @Test
    public void popupRemovesTappedNamesAndClosesOnlyOnceTheListFits() {
        Preference.putStringSet(RuntimeEnvironment.getApplication(), Constants.PREF_PLAYERS,
                new HashSet<>(Arrays.asList("Ann", "Bob", "Cid")));
        MainActivity activity = next("2", "1");
        // Three saved names exceed the total of 2, so a SweetAlertDialog comes first; confirming
        // it opens the popup of name tags.
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        Dialog popup = ShadowDialog.getLatestDialog();
        View close = popup.findViewById(R.id.floatingActionButton2);
        // While 3 names remain for 2 seats, the close button leaves the popup open.
        close.performClick();
        assertTrue(popup.isShowing());

        TagView tags = popup.findViewById(R.id.tag_group);
        // The label text is read before the click, because the click removes that label from the
        // TagView.
        String removed = ((TextView) tags.getChildAt(1)).getText().toString();
        tags.getChildAt(1).performClick();
        assertEquals(2, tags.getChildCount());
        // Each removal is written back, so the saved set equals the in-memory list.
        assertEquals(new HashSet<>(MainActivity.listdata), Preference.getStringSet(activity, Constants.PREF_PLAYERS));
        assertTrue(!MainActivity.listdata.contains(removed));

        // With 2 names for a total of 2, close now dismisses the popup, the list shows both rows,
        // and start appears.
        close.performClick();
        idle();
        assertTrue(!popup.isShowing());
        assertEquals(2, ((ListView) activity.findViewById(R.id.players_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatingActionButton).getVisibility());
    }

    @Test
    public void startSavesTheNamesAndPassAroundDealsTheSavedCounts() {
        MainActivity activity = next("6", "2", "1");
        List<String> names = Arrays.asList("A", "B", "C", "D", "E", "F");
        for (String name : names) {
            addName(activity, name);
        }
        activity.findViewById(R.id.floatingActionButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassAround.class.getName(), started.getComponent().getClassName());
        // Start launches PassAround, finishes the setup screen and saves the six names as a set.
        assertTrue(activity.isFinishing());
        assertEquals(new HashSet<>(names), Preference.getStringSet(activity, Constants.PREF_PLAYERS));

        Robolectric.buildActivity(PassAround.class, started).setup();
        assertEquals(new HashSet<>(names), PassAround.playerCharacter.keySet());
        // A deal of 6 with mafia 2 and doctor 1 (police never typed) gives 6 − 2 − 1 = 3
        // civilians.
        assertEquals(Arrays.asList("civil", "civil", "civil", "doctor", "mafia", "mafia"), roles());
    }
}
