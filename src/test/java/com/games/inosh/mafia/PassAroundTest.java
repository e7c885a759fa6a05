/*
 * Drives PassAround through Robolectric after seeding the preferences the setup screen would save.
 * It then checks the deal, the one-by-one reveal, the narrator view, marking a player dead and
 * dealing again. Assertions read PassAround's static fields (deal map, list, adapter, buttons,
 * text views and viewedCount) and reuse MainActivityTest's dialog and role helpers. Twelve-player
 * games combined with redraw() check that each row keeps its state after scrolling or rebinding,
 * not only on first layout.
 */
package com.games.inosh.mafia;

import static com.games.inosh.mafia.MainActivityTest.answer;
import static com.games.inosh.mafia.MainActivityTest.idle;
import static com.games.inosh.mafia.MainActivityTest.latest;
import static com.games.inosh.mafia.MainActivityTest.roles;
import static com.games.inosh.mafia.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The pass-around screen, and the deal it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PassAroundTest {

    /** Saves the counts and names as the setup screen does, then opens PassAround. */
    static PassAround passAround(String mafia, String... names) {
        Context context = RuntimeEnvironment.getApplication();
        // The total always equals the number of names, and only mafia is set here. Any other count
        // comes from what the test saved before calling.
        Preference.putString(context, Constants.PREF_TOTAL, String.valueOf(names.length));
        Preference.putString(context, Constants.PREF_MAFIA, mafia);
        Preference.putStringSet(context, Constants.PREF_PLAYERS, new HashSet<>(Arrays.asList(names)));
        // The activity is built without an intent, so it reads everything from preferences.
        PassAround activity = Robolectric.buildActivity(PassAround.class).setup().get();
        idle();
        return activity;
    }

    static View row(int position) {
        // getChildAt takes an index among the laid-out rows, not an adapter position. After a
        // scroll, index 0 is the first row on screen.
        return PassAround.passAroundList.getChildAt(position);
    }

    static TextView name(int position) {
        return row(position).findViewById(R.id.playerNameTV);
    }

    /** Twelve players, more than the screen shows at once. */
    static String[] twelve() {
        String[] names = new String[12];
        for (int i = 0; i < 12; i++) {
            names[i] = "P" + i;
        }
        return names;
    }

    /** Scrolls the list to a position, or redraws every row when it is already there. */
    static void redraw(int position) {
        // setSelection alone does nothing when the list is already at that position.
        // notifyDataSetChanged then makes every visible row bind again, which tests the rebinding
        // path.
        PassAround.passAroundList.setSelection(position);
        PassAround.listAdapt.notifyDataSetChanged();
        idle();
    }

    static void assertRolesShown() {
        for (int i = 0; i < PassAround.passAroundList.getChildCount(); i++) {
            TextView role = row(i).findViewById(R.id.playerDetails);
            assertEquals(View.VISIBLE, role.getVisibility());
            // Each row's role text must match the deal map entry for the name shown in that same
            // row.
            assertEquals(PassAround.playerCharacter.get(name(i).getText().toString()), role.getText().toString());
        }
    }

    static void assertRolesHidden() {
        for (int i = 0; i < PassAround.passAroundList.getChildCount(); i++) {
            assertEquals(View.GONE, row(i).findViewById(R.id.playerDetails).getVisibility());
            // In the hidden state, the role text is gone and the row's playerDeleteIB button is
            // visible again.
            assertEquals(View.VISIBLE, row(i).findViewById(R.id.playerDeleteIB).getVisibility());
        }
    }

    static int color(int id) {
        // The single-argument getColor resolves the resource without a theme. The result is the
        // packed int that getCurrentTextColor is compared against.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void dealHoldsEverySavedRoleAndFillsUpWithCivil() {
        Context context = RuntimeEnvironment.getApplication();
        Preference.putString(context, Constants.PREF_DOCTOR, "1");
        Preference.putString(context, Constants.PREF_GODFATHER, "1");
        Preference.putString(context, Constants.PREF_POLICE, "1");
        passAround("2", "A", "B", "C", "D", "E", "F", "G");
        // Seven players with 2 mafia and one each of doctor, godfather and police leave 7 − 5 = 2
        // civilians.
        assertEquals(Arrays.asList("civil", "civil", "doctor", "godfather", "mafia", "mafia", "police"), roles());
    }

    @Test
    public void eachPlayerRevealsOnceThenTheNarratorGetsTheStartButton() {
        passAround("1", "Ann", "Bob");
        View button = row(0).findViewById(R.id.playerDeleteIB);
        button.performClick();
        // Cancelling the prompt neither reveals the role nor counts it as viewed.
        answer(SweetAlertDialog.BUTTON_CANCEL);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0, PassAround.viewedCount);

        button.performClick();
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        String player = name(0).getText().toString();
        // The title is the you_are string, a space, then the role from the deal map.
        assertEquals(text(R.string.you_are) + " " + PassAround.playerCharacter.get(player), latest().getTitleText());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(color(R.color.md_red_400), name(0).getCurrentTextColor());
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        assertTrue(!latest().isShowing());
        // The gone button and red name must survive a rebind of the row, not just the click.
        redraw(0);
        assertEquals(View.GONE, row(0).findViewById(R.id.playerDeleteIB).getVisibility());
        assertEquals(color(R.color.md_red_400), name(0).getCurrentTextColor());

        row(1).findViewById(R.id.playerDeleteIB).performClick();
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        // Once both players have viewed, the next dialog tells them to pass the device to the
        // narrator.
        assertEquals(text(R.string.pass_narrator), latest().getTitleText());
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals(View.VISIBLE, PassAround.floatingActionButtonStart.getVisibility());
        assertEquals(text(R.string.game_in), PassAround.textView.getText().toString());
        assertEquals(text(R.string.game_in_detail), PassAround.textView2.getText().toString());
    }

    @Test
    public void narratorStartShowsEveryRoleInItsRow() {
        passAround("1", twelve());
        // Start is pressed with no reveals first, so showing the roles does not wait for
        // viewedCount.
        PassAround.floatingActionButtonStart.performClick();
        assertRolesShown();
        // Scrolling to the last of twelve rows brings in rows that were not drawn before. Those
        // must show their roles too.
        redraw(11);
        assertRolesShown();
        assertEquals(View.GONE, PassAround.floatingActionButtonStart.getVisibility());
        assertEquals(View.VISIBLE, PassAround.floatingActionButtonReStart.getVisibility());
    }

    @Test
    public void tappingARowMarksThatPlayerDead() {
        passAround("1", "Ann", "Bob");
        // This is an item click at adapter position 1 with id 0, separate from the row's own
        // button.
        PassAround.passAroundList.performItemClick(row(1), 1, 0);
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals(color(R.color.md_red_A700), name(1).getCurrentTextColor());
        redraw(1);
        assertEquals(color(R.color.md_red_A700), name(1).getCurrentTextColor());
    }

    @Test
    public void newGameDealsAgainAndHidesTheRoles() {
        passAround("1", twelve());
        row(0).findViewById(R.id.playerDeleteIB).performClick();
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        PassAround.floatingActionButtonStart.performClick();
        // The reference is kept so the test can compare it after restart.
        Map<String, String> firstDeal = PassAround.playerCharacter;

        PassAround.floatingActionButtonReStart.performClick();
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        // assertNotSame checks only for a new map object. With eleven civilians and one mafia, the
        // same assignment could come up again.
        assertNotSame(firstDeal, PassAround.playerCharacter);
        // Eleven civilians then "mafia" is already in sorted order, matching what roles() returns.
        List<String> dealt = new ArrayList<>(Collections.nCopies(11, "civil"));
        dealt.add("mafia");
        assertEquals(dealt, roles());
        assertEquals(0, PassAround.viewedCount);
        // Hidden roles are checked on the first screen and after scrolling to the end, so recycled
        // rows are reset too.
        assertRolesHidden();
        redraw(11);
        assertRolesHidden();
        assertEquals(View.VISIBLE, PassAround.floatingActionButtonStart.getVisibility());
        assertEquals(View.GONE, PassAround.floatingActionButtonReStart.getVisibility());
        assertEquals(text(R.string.pass_it_around), PassAround.textView.getText().toString());
        assertEquals(text(R.string.tap_on_your), PassAround.textView2.getText().toString());
    }

    @Test
    public void editPlayersMenuReturnsToTheSetupScreen() {
        PassAround activity = passAround("1", "Ann", "Bob");
        // The menu item action_favorite asks for confirmation, then goes back to setup and
        // finishes PassAround.
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        answer(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
