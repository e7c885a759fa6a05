/*
 * Runs the role-dealing screen of a Mafia game. It reads the stored player names and role counts,
 * builds a role list padded out with civilians, and deals one role at random to each player. The
 * start button reveals each role in the list rows. The restart button, once confirmed, rebuilds
 * and redeals the roles and hides them again. Tapping a row asks whether to mark that player dead,
 * which records the name in a shared set and colours it red. State lives in static fields so that
 * the static enable() and disable() can reach the views and the role map.
 */
package com.games.inosh.mafia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PassAround extends AppCompatActivity {
    private Toolbar mTopToolbar;
    /**
     * These are static so the static methods and dialog listeners can change them; each onCreate
     * replaces them with the new activity's views.
     */
    public static FloatingActionButton floatingActionButtonStart;
    public static FloatingActionButton floatingActionButtonReStart;
    public static ListView passAroundList;
    /**
     * The current activity, used as the Context for dialogs, resources and colours inside the
     * static methods; it is set in onCreate.
     */
    public static Context con;
    Set<String> playerNames;
    public static CustomAdapterPassAround listAdapt;
    /**
     * Player names in the order they are handed to the adapter, filled once in onCreate from the
     * stored name set.
     */
    public static ArrayList<String> players;
    /**
     * Roles still to be dealt: initList fills it and initMaping takes each dealt role out, so one
     * deal uses it up.
     */
    public static List<String> charactors;
    /**
     * Maps player name to dealt role; it is rebuilt on every deal, and enable() and disable() look
     * it up by each row's name text.
     */
    public static Map<String, String> playerCharacter;
    public static TextView textView;
    public static TextView textView2;
    /**
     * Both are reset to 0 and false by initMaping and by the restart handler; only the start
     * button sets started to true.
     */
    public static int viewedCount = 0;
    public static boolean started = false;
    // Who has seen their role and who is marked dead, so that a redrawn row keeps its state.
    public static Set<String> viewed = new HashSet<>();
    public static Set<String> dead = new HashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_around);


        mTopToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mTopToolbar);

        floatingActionButtonStart = findViewById(R.id.floatingActionButtonStart);
        floatingActionButtonReStart = findViewById(R.id.floatingActionButtonReStart);
        PassAround.con = PassAround.this;

        passAroundList = findViewById(R.id.pass_around_list);

        textView = findViewById(R.id.textView);
        textView2 = findViewById(R.id.textView2);

        playerNames = Preference.getStringSet(this,Constants.PREF_PLAYERS);
        players = new ArrayList<>();
        players.addAll(playerNames);
        listAdapt = new CustomAdapterPassAround(this,players);
        passAroundList.setAdapter(listAdapt);
        listAdapt.notifyDataSetChanged();
        // Roles are built and dealt after players is filled, because initMaping deals one role per
        // entry of players.
        initList();
        initMaping();

        floatingActionButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reveals the roles in the visible rows and clears the dead set, then swaps the
               // start button for the restart button.
               PassAround.enable();
                PassAround.floatingActionButtonStart.setVisibility(View.GONE);
                PassAround.floatingActionButtonReStart.setVisibility(View.VISIBLE);
                started = true;
            }
        });

        floatingActionButtonReStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // A confirmed restart puts the screen back to its state before the start: start button
        // shown, prompt texts restored, counters cleared, a fresh role list dealt and roles hidden
        // again.
        new SweetAlertDialog(PassAround.con, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(con.getResources().getString(R.string.sure))
                .setContentText(con.getResources().getString(R.string.new_game))
                .setCancelText(con.getResources().getString(R.string.no))
                .setConfirmText(con.getResources().getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        PassAround.floatingActionButtonStart.setVisibility(View.VISIBLE);
                        PassAround.floatingActionButtonReStart.setVisibility(View.GONE);
                        textView.setText(con.getResources().getString(R.string.pass_it_around));
                        textView2.setText(con.getResources().getString(R.string.tap_on_your));
                        started = false;
                        viewedCount = 0;
                        initList();
                        initMaping();
                        // disable runs after the redeal, so the hidden role text already holds the
                        // new role; initMaping has already cleared the dead set, which matches the
                        // black names that disable sets.
                        disable();
                        sDialog.cancel();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();

            }
        });

        passAroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The name is read from the tapped row's text view rather than from players, so
                // the displayed text is what becomes the key in dead.
                final TextView playerNameTV = view.findViewById(R.id.playerNameTV);
                new SweetAlertDialog(PassAround.con, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(con.getResources().getString(R.string.sure))
                        .setContentText(con.getResources().getString(R.string.wanna_mark)+ " " + playerNameTV.getText().toString()+ " "+ con.getResources().getString(R.string.dead) )
                        .setCancelText(con.getResources().getString(R.string.no))
                        .setConfirmText(con.getResources().getString(R.string.yes))
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Marking works whether or not the game has started, and a later
                                // enable() or deal clears the dead set again; adding a name
                                // already present leaves the set unchanged.
                                dead.add(playerNameTV.getText().toString());
                                playerNameTV.setTextColor(con.getResources().getColor(R.color.md_red_A700));
                                sDialog.cancel();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();


            }
        });



    }

    /**
     * Shows each player's role in their row and resets the name colour to black, which clears any
     * dead marking. It changes the rows on screen; the adapter draws the others the same way.
     */
    public static void enable(){
        dead.clear();
        for (int i = 0; i < passAroundList.getChildCount(); i++)  {
           View v = passAroundList.getChildAt(i);
            TextView et = v.findViewById(R.id.playerDetails);
            TextView playerNameTV = v.findViewById(R.id.playerNameTV);
            et.setText(playerCharacter.get(playerNameTV.getText().toString()));
            playerNameTV.setTextColor(con.getResources().getColor(R.color.md_black_1000));
            et.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the role in each visible row, shows its delete button and resets the name to black.
     * The role text is still refreshed from the current map even though it is hidden. Unlike
     * enable(), it leaves the dead set alone.
     */
    public static void disable(){
        for (int i = 0; i < passAroundList.getChildCount(); i++)  {
            View v = passAroundList.getChildAt(i);
            TextView et = v.findViewById(R.id.playerDetails);
            TextView playerNameTV = v.findViewById(R.id.playerNameTV);
            et.setText(playerCharacter.get(playerNameTV.getText().toString()));
            playerNameTV.setTextColor(con.getResources().getColor(R.color.md_black_1000));
            et.setVisibility(View.GONE);
            ImageButton ib = v.findViewById(R.id.playerDeleteIB);
            ib.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the full role list for one deal: mafia first, then any doctor, godfather and police
     * counts, then civilians up to the stored total. For example, total 7, mafia 2, doctor 1,
     * police 1 and no godfather gives 4 special roles and civil = 7 - 4 = 3, so 7 entries. If the
     * special roles reach or pass the total, civil is zero or negative and no civilians are added.
     */
    private void initList() {
        charactors = new ArrayList<>();
        // Total and mafia are parsed with no null check, unlike the three optional counts below,
        // so both must be stored as digit strings; otherwise parseInt throws
        // NumberFormatException.
        Integer total = Integer.parseInt(Preference.getString(this,Constants.PREF_TOTAL));

        Integer mafia = Integer.parseInt(Preference.getString(this,Constants.PREF_MAFIA));
        int x;
        for (x = 0; x < mafia; x++) {
            charactors.add("mafia");
        }
        if (Preference.getString(this,Constants.PREF_DOCTOR) != null){
            Integer doctor = Integer.parseInt(Preference.getString(this,Constants.PREF_DOCTOR));
            for (x = 0; x < doctor; x++) {
                charactors.add("doctor");
            }
        }

        if(Preference.getString(this,Constants.PREF_GODFATHER) != null) {
            Integer godfather = Integer.parseInt(Preference.getString(this,Constants.PREF_GODFATHER));
            for (x = 0; x < godfather; x++) {
                charactors.add("godfather");
            }
        }
        if(Preference.getString(this,Constants.PREF_POLICE) != null) {
            Integer police = Integer.parseInt(Preference.getString(this,Constants.PREF_POLICE));
            for (x = 0; x < police; x++) {
                charactors.add("police");
            }
        }

        // This is computed only after every special role has been added, so civilians fill just
        // the remainder.
        int civil = total-charactors.size();
        for (x = 0; x < civil; x++) {
            charactors.add("civil");
        }



    }

    /**
     * Deals one random role to each player, keyed by player name. Names come from a Set, so keys
     * are unique. It also resets viewedCount, started and the viewed and dead players.
     */
    private void initMaping() {
        viewedCount = 0;
        started = false;
        viewed.clear();
        dead.clear();
        // Each removal below shrinks charactors itself, so every call here must come right after
        // initList(), as in onCreate and the restart handler.
        playerCharacter = new HashMap<String, String>();
        Random r = new Random();
        for (int x = 0; x < players.size(); x++) {
            // With one role left, that role is handed out without being removed, so every
            // remaining player gets the same role. For example, 5 players and 3 roles: players one
            // and two draw and remove roles, and players three to five all get the last one. If
            // the list is empty, nextInt(0) throws IllegalArgumentException.
            if(charactors.size() == 1){
                playerCharacter.put(players.get(x), charactors.get(0));
            }else{
            // Gives an index from 0 to size-1. For example, with 5 roles left, the index is 0 to
            // 4. The chosen role is then removed, so no role is dealt twice.
            int i = r.nextInt(charactors.size());
            // Logs the remaining count and the chosen index, and printList then dumps the list as
            // it stood before the removal.
            System.out.println(charactors.size()+ " asa "+i);
            String character = charactors.get(i);
                printList(charactors);
            charactors.remove(i);
            playerCharacter.put(players.get(x), character);
        }}
    }

    /**
     * Writes every entry of the list to standard output, followed by its size.
     */
    private static void printList(List<String> myList) {
        for (String string : myList) {
            // Print each character to console
            System.out.println(string);
        }
        System.out.println("size "+myList.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Once confirmed, this opens MainActivity and finishes this screen, so Back does not
        // return to the current deal.
        if (item.getItemId() == R.id.action_favorite) {
            new SweetAlertDialog(con, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(con.getResources().getString(R.string.edit_player))
                    .setContentText(con.getResources().getString(R.string.edit_really))
                    .setCancelText(con.getResources().getString(R.string.no))
                    .setConfirmText(con.getResources().getString(R.string.yes))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent i = new Intent(PassAround.this,MainActivity.class);
                            startActivity(i);
                            finish();
                            sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();

            return true;

        }

        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
