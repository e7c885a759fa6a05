/*
 * Lists PassAround's static players for the pass-the-device role reveal, colouring each row from
 * PassAround's viewed, started and dead state. Tapping a row's button asks for confirmation, then
 * shows the player's role from playerCharacter, marks the player as viewed and counts them in
 * viewedCount. Once that count equals the number of players, closing the role dialog opens a
 * narrator hand-over dialog. Confirming that dialog shows PassAround's start button and replaces
 * its two header texts. The state this adapter reads and writes lives in PassAround's static
 * fields, so it and that screen work on the same lists.
 */
package com.games.inosh.mafia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

public class CustomAdapterPassAround extends BaseAdapter {

    Context con;

    public CustomAdapterPassAround(Context context, ArrayList<String> listdata) {
        con = context;
    }

    @Override
    public int getCount() {
        return PassAround.players.size();
    }

    @Override
    public Object getItem(int position) {
        return PassAround.players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.player_pass_around_row, parent, false);
        // These are final because the nested dialog handlers recolour this name and hide the
        // button after getView has returned.
        final TextView text = rowView.findViewById(R.id.playerNameTV);
        text.setText(PassAround.players.get(position));

        final ImageButton ib = rowView.findViewById(R.id.playerDeleteIB);
        ib.setTag(PassAround.players.get(position));
        // A row drawn again, after a scroll or a redraw, shows what its player has done.
        if (PassAround.viewed.contains(PassAround.players.get(position))) {
            ib.setVisibility(View.GONE);
            // Red marks a player who has already seen their role.
            text.setTextColor(con.getResources().getColor(R.color.md_red_400));
        }
        // Once the game has started, the role is printed under the name and the name turns black,
        // overriding the viewed colour set above.
        if (PassAround.started) {
            TextView et = rowView.findViewById(R.id.playerDetails);
            et.setText(PassAround.playerCharacter.get(PassAround.players.get(position)));
            text.setTextColor(con.getResources().getColor(R.color.md_black_1000));
            et.setVisibility(View.VISIBLE);
        }
        // Checked last so that a dead player's colour wins over both the viewed and the started
        // colour.
        if (PassAround.dead.contains(PassAround.players.get(position))) {
            text.setTextColor(con.getResources().getColor(R.color.md_red_A700));
        }
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                new SweetAlertDialog(con, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(con.getResources().getString(R.string.sure))
                        .setContentText(con.getResources().getString(R.string.about_to_see)+" "
                                + view.getTag().toString() + con.getResources().getString(R.string.do_you_want))
                        .setCancelText(con.getResources().getString(R.string.no))
                        .setConfirmText(con.getResources().getString(R.string.yes))
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // The role is looked up by the name carried in the button's tag,
                                // not by the row position.
                                new SweetAlertDialog(con, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(con.getResources().getString(R.string.you_are)+" "
                                                + PassAround.playerCharacter.get(view.getTag().toString()))
                                        .setContentText(con.getResources().getString(R.string.pass_remember))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // viewedCount was already raised for this player
                                                // when this dialog was shown, so the test passes on
                                                // the last reveal; with 5 players, closing the fifth
                                                // role dialog opens the narrator dialog.
                                                if(PassAround.viewedCount == PassAround.players.size()){
                                                    new SweetAlertDialog(con, SweetAlertDialog.SUCCESS_TYPE)
                                                            .setTitleText(con.getResources().getString(R.string.pass_narrator))
                                                            .setContentText(con.getResources().getString(R.string.narrator))
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                    // The start button and the game-in-progress texts
                                                                    // appear only after the narrator confirms this last
                                                                    // dialog.
                                                                    if(PassAround.viewedCount == PassAround.players.size()){
                                                                        PassAround.floatingActionButtonStart.setVisibility(View.VISIBLE);
                                                                        PassAround.textView.setText(con.getResources().getString(R.string.game_in));
                                                                        PassAround.textView2.setText(con.getResources().getString(R.string.game_in_detail));
                                                                    }
                                                                    sDialog.cancel();
                                                                }
                                                            })
                                                            .show();
                                                }
                                                sDialog.cancel();
                                            }
                                        })
                                        .show();
                                // These lines run straight after the role dialog is shown, before
                                // the user closes it, which is why the count already includes this
                                // player when that dialog's confirm handler compares it.
                                PassAround.viewedCount++;
                                PassAround.viewed.add(view.getTag().toString());
                                // Hiding the button, here and when the row is drawn again, blocks a
                                // second reveal, so one player cannot add to viewedCount twice.
                                ib.setVisibility(View.GONE);
                                // Only the confirmation dialog is closed here; the role dialog
                                // shown above stays open until the player confirms it.
                                sDialog.cancel();
                                text.setTextColor(con.getResources().getColor(R.color.md_red_400));
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Declining closes the dialog without counting the player, so the
                                // button stays available.
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
        });
        return rowView;
    }
}
