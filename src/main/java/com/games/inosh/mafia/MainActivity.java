/*
 * Collects the setup for a round of the game in two steps and then hands off to PassAround. The
 * counts form is checked by validateCount, which also stores the parsed counts. Next then saves
 * the raw field text, switches to the names form and reloads any saved player set through
 * refillPlayers. Names are added to the static listdata, shown by CustomAdapter, until it holds
 * the total; at that point the floating button appears, and pressing it saves the names as a set
 * and starts PassAround. On creation, refill offers to put the last saved counts back into the
 * form. listdata, listAdapt and floatingActionButton are static so that CustomAdapter can delete
 * names and hide the button.
 */
package com.games.inosh.mafia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    /**
     * Parsed counts, filled by validateCount; totalCount also caps how many names can be added.
     */
    int doctorCount = 0, policeCount = 0,godfatherCount = 0;
    int totalMafia = 0;
    int totalCount = 0;
    /**
     * The roster for the names form. It is replaced with a new list on each Next press and by
     * refillPlayers, and edited in place by CustomAdapter's delete buttons.
     */
    public static ArrayList<String> listdata;
    public static CustomAdapter listAdapt;
    /**
     * Start button, made visible once listdata reaches totalCount and hidden when a name is
     * deleted or refillPlayers loads a list that is not full.
     */
    public static FloatingActionButton floatingActionButton;
    /**
     * Confirm button of the popup that trims an oversized saved roster.
     */
    public static FloatingActionButton floatingActionButton2;
    Button next;
    Button nameOfPlayer;

    EditText total;
    EditText mafia;
    EditText playerName;
    EditText doctor;
    EditText police;
    EditText godfather;

    ListView playersList;

    RelativeLayout namesLayout;
    RelativeLayout countLayout;
    Context c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        doctorCount = 0;
        policeCount = 0;
        godfatherCount = 0;
        totalMafia = 0;
        totalCount = 0;

        next = findViewById(R.id.next);
        nameOfPlayer = findViewById(R.id.name_of_player);
        total = findViewById(R.id.total);
        mafia = findViewById(R.id.mafia);
        playerName = findViewById(R.id.player_name);
        doctor = findViewById(R.id.doctor);
        police = findViewById(R.id.police);
        godfather = findViewById(R.id.godfather);

        namesLayout = findViewById(R.id.namesLayout);
        countLayout = findViewById(R.id.countLayout);
        playersList = findViewById(R.id.players_list);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        c = this;

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh empty list is made on every press, even when validation then fails, so
                // names typed before a change of counts are dropped unless a saved set refills
                // them.
                listdata = new ArrayList<String>();

                if(validateCount()){
                    TextView textView6 = findViewById(R.id.textView6);
                    textView6.setText(getResources().getString(R.string.total_players)+":"+totalCount);
                    namesLayout.setVisibility(View.VISIBLE);
                    countLayout.setVisibility(View.GONE);

                    // Old field values are removed first because the optional fields below are
                    // written only when non-empty; a cleared field then leaves no key, and refill
                    // leaves that field as it is.
                    Preference.removePreference(c,Constants.PREF_TOTAL);
                    Preference.removePreference(c,Constants.PREF_MAFIA);
                    Preference.removePreference(c,Constants.PREF_DOCTOR);
                    Preference.removePreference(c,Constants.PREF_POLICE);
                    Preference.removePreference(c,Constants.PREF_GODFATHER);

                    Preference.putString(c, Constants.PREF_TOTAL,total.getText().toString());
                    Preference.putString(c,Constants.PREF_MAFIA,mafia.getText().toString());

                    if(doctor.getText()!= null && !doctor.getText().toString().isEmpty()){
                        Preference.putString(c,Constants.PREF_DOCTOR,doctor.getText().toString());
                    }
                    if(police.getText()!= null && !police.getText().toString().isEmpty()){
                        Preference.putString(c,Constants.PREF_POLICE,police.getText().toString());
                    }
                    if(godfather.getText()!= null && !godfather.getText().toString().isEmpty()){
                        Preference.putString(c,Constants.PREF_GODFATHER,godfather.getText().toString());
                    }



                    // Runs after the counts are set so that refillPlayers can compare the saved
                    // names against the new totalCount.
                    refillPlayers();
                }
            }
        });

        nameOfPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards a press on the names button before any list exists.
                if (listdata == null) {
                    listdata = new ArrayList<String>();
                }
                if (playerName.getText().toString() != null && !playerName.getText().toString().isEmpty()) {
                    // Names are matched exactly, so a duplicate gets an error, but a name
                    // differing in case or spacing counts as a new player.
                    if (listdata.size() <= 0 || !listdata.contains(playerName.getText().toString())) {

                        // When the list is already full, the name is not added and stays in the
                        // field, and the start button is shown; with totalCount 5 and five names,
                        // a sixth is ignored.
                        if (listdata.size() >= totalCount) {
                            floatingActionButton.setVisibility(View.VISIBLE);
                        } else {
                            floatingActionButton.setVisibility(View.GONE);
                            listdata.add(playerName.getText().toString());

                            // One adapter is kept. Because CustomAdapter reads the static listdata
                            // itself, it also shows a list that was replaced after the adapter was
                            // made.
                            if (listAdapt == null) {
                                listAdapt = new CustomAdapter(c, listdata);
                            }

                            playersList.setAdapter(listAdapt);
                            listAdapt.notifyDataSetChanged();

                            // The add that fills the list shows the start button at once, for
                            // example the fifth of 5 names.
                            if(listdata.size() == totalCount){
                                floatingActionButton.setVisibility(View.VISIBLE);
                            }

                            playerName.setText("");
                        }
                    } else {
                        playerName.setError(getResources().getString(R.string.player_exist));
                    }
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The names go into a HashSet, so the saved roster keeps no order of entry.
                Set<String> set = new HashSet<String>();
                set.addAll(listdata);
                Preference.putStringSet(c,Constants.PREF_PLAYERS, set);
                Intent i = new Intent(MainActivity.this, PassAround.class);
                startActivity(i);
                // finish() removes this setup screen, so Back does not return to it from
                // PassAround.
                finish();
            }
        });

        // Runs last, after every view and listener is set up, because its dialog fills the count
        // fields.
        refill();
    }

    /**
     * Loads the player set saved by the start button into listdata. If the set fits totalCount, it
     * is shown directly, with the start button only when it is exactly full. If it is larger, a
     * warning is followed by a full-screen popup of tags where each tap removes a name and
     * rewrites the saved set, and the popup's button closes it once the list fits.
     */
    private void refillPlayers() {

        // With no saved set, nothing happens and listdata stays the empty list made by Next.
        if(Preference.getStringSet(c, Constants.PREF_PLAYERS)!= null){
            Set<String> playersSaved = Preference.getStringSet(c, Constants.PREF_PLAYERS);

            listdata = new ArrayList<String>();
            listdata.addAll(playersSaved);

            // With totalCount 5, a saved set of 4 names is shown and waits for one more; a set of
            // 5 shows the start button at once; a set of 7 opens the trimming popup.
            if (playersSaved.size() <= totalCount) {
                floatingActionButton.setVisibility(View.GONE);

                if (listAdapt == null) {
                    listAdapt = new CustomAdapter(c, listdata);
                }

                playersList.setAdapter(listAdapt);
                listAdapt.notifyDataSetChanged();

                if(listdata.size() == totalCount){
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.Oh))
                        .setContentText(getResources().getString(R.string.in_last)+" "+playersSaved.size()+" "+getResources().getString(R.string.players)+ getResources().getString(R.string.but_now)+" "+totalCount+" "+getResources().getString(R.string.players)+getResources().getString(R.string.in_next))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

                                dialog.setContentView(R.layout.popup);

                                final TagView tagView = dialog.findViewById(R.id.tag_group);
                                floatingActionButton2 = dialog.findViewById(R.id.floatingActionButton2);


                                List<Tag> tags = new ArrayList<>();

                                for (int x = 0; x < listdata.size(); x++) {

                                    Tag tag = new Tag(listdata.get(x));
                                    tags.add(tag);
                                }



                                tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                                    @Override
                                    public void onTagClick(Tag tag, int position) {

                                        // Removal is by the tag's text, and the saved set is
                                        // rewritten after each tap, so a later run starts from the
                                        // trimmed roster.
                                        listdata.remove(tag.text);
                                        Set<String> set = new HashSet<String>();
                                        set.addAll(listdata);
                                        Preference.putStringSet(c,Constants.PREF_PLAYERS, set);
                                        tagView.remove(position);
                                    }

                                });

                                floatingActionButton2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The popup stays open while the list is still too long;
                                        // with 7 saved names and totalCount 5, two tags must be
                                        // tapped before this button closes it.
                                        if(listdata.size() <= totalCount){
                                            listAdapt = new CustomAdapter(c, listdata);
                                            playersList.setAdapter(listAdapt);
                                            listAdapt.notifyDataSetChanged();

                                            if(listdata.size() == totalCount){
                                                floatingActionButton.setVisibility(View.VISIBLE);
                                            }
                                            dialog.dismiss();
                                        }
                                    }

                                });


                                // Tags are added after both listeners are attached, and the
                                // warning dialog is closed only once the popup is showing.
                                tagView.addTags(tags);
                                dialog.show();
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * A saved total means an earlier setup passed the Next step. Confirming only refills the count
     * fields, and the user must still press Next to validate them and load the saved names.
     */
    private void refill() {

        if(Preference.getString(this,Constants.PREF_TOTAL) != null){
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.resume_old))
                    .setContentText(getResources().getString(R.string.resume_from))
                    .setCancelText(getResources().getString(R.string.no))
                    .setConfirmText(getResources().getString(R.string.yes))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            total.setText(Preference.getString(MainActivity.this,Constants.PREF_TOTAL));
                            mafia.setText(Preference.getString(MainActivity.this,Constants.PREF_MAFIA));

                            // Optional counts are restored only when a key exists, since Next
                            // stores them only when the field was filled.
                            if(Preference.getString(MainActivity.this,Constants.PREF_DOCTOR)!= null){
                                doctor.setText(Preference.getString(MainActivity.this,Constants.PREF_DOCTOR));
                            }
                            if(Preference.getString(MainActivity.this,Constants.PREF_POLICE)!= null){
                                police.setText(Preference.getString(MainActivity.this,Constants.PREF_POLICE));
                            }
                            if(Preference.getString(MainActivity.this,Constants.PREF_GODFATHER)!= null){
                                godfather.setText(Preference.getString(MainActivity.this,Constants.PREF_GODFATHER));
                            }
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
    }

    /**
     * Checks the fields in order and returns false at the first failure that returns early. The
     * total must be filled, mafia must be at least 1 and below the total, and all special roles
     * together must leave at least one civilian. Doctor, police and godfather counts are stored
     * under the Constants keys as they are parsed, even if the final check fails; totalCount and
     * totalMafia are stored only on success.
     */
    private boolean validateCount() {
        boolean va = false;
        if (total.getText() != null && !total.getText().toString().isEmpty()) {
            totalCount = Integer.parseInt(total.getText().toString());
            // A non-positive total only marks the field and continues; the mafia check then fails
            // anyway, as with total 0 and mafia 1, since 1 is not below 0.
            if(totalCount <= 0){
                total.setError(getResources().getString(R.string.toal_zero));
            }
        } else {
            total.setError(getResources().getString(R.string.toal_zero));
            return va;
        }
        if (mafia.getText() != null && !mafia.getText().toString().isEmpty()) {

            totalMafia = Integer.parseInt(mafia.getText().toString());
            if(totalMafia <= 0){
                mafia.setError(getResources().getString(R.string.mafia_zero));
                return va;
            }else if(totalMafia >= totalCount){
                mafia.setError(getResources().getString(R.string.more_mafia));
                return va;
            }
        } else {
            mafia.setError(getResources().getString(R.string.mafia_zero));
            return va;
        }

        if (doctor.getText() != null && !doctor.getText().toString().isEmpty()) {
            doctorCount = Integer.parseInt(doctor.getText().toString());
            Preference.putInt(c,Constants.doctor,doctorCount);
        }else{
            // An empty optional field counts as zero, and zero is stored too, so a count from an
            // earlier setup does not linger.
            doctorCount = 0;
            Preference.putInt(c,Constants.doctor,0);
        }

        if (police.getText() != null && !police.getText().toString().isEmpty()) {
            policeCount = Integer.parseInt(police.getText().toString());
            Preference.putInt(c,Constants.police,policeCount);
        }else{
            policeCount = 0;
            Preference.putInt(c,Constants.police,0);
        }

        if (godfather.getText() != null && !godfather.getText().toString().isEmpty()) {
            godfatherCount = Integer.parseInt(godfather.getText().toString());
            Preference.putInt(c,Constants.godfather,godfatherCount);
        }else{
            godfatherCount = 0;
            Preference.putInt(c,Constants.godfather,0);
        }

        // With total 8, mafia 2 and one each of doctor, police and godfather, the sum of 5 is
        // below 8 and leaves 3 civilians; with total 5, the same roles fail.
        int totalSpecialCharacters = totalMafia + doctorCount + policeCount + godfatherCount;

        if(totalSpecialCharacters >= totalCount){
            total.setError(getResources().getString(R.string.non_civil));
        }else{
            Preference.putInt(c,Constants.totalCount,totalCount);
            Preference.putInt(c,Constants.totalMafia,totalMafia);
            va = true;
        }
        return va;
    }
}
