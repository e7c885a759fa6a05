/*
 * Shows one row per name in MainActivity's static listdata, each with a delete button, and reads
 * that shared list directly on every call. A delete edits the list, redraws through MainActivity's
 * adapter and hides the start button, because the roster is then no longer full.
 */
package com.games.inosh.mafia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    Context con;
    public CustomAdapter(Context context, ArrayList<String> listdata) {
        con = context;
    }

    @Override
    public int getCount() {
        return MainActivity.listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return MainActivity.listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.player_rw, parent, false);
        TextView text = rowView.findViewById(R.id.playerNameTV);
        text.setText(MainActivity.listdata.get(position));

        ImageButton ib = rowView.findViewById(R.id.playerDeleteIB);
        // The tag holds the name, so the click removes by value and still hits the right entry
        // after earlier deletions have shifted the positions.
        ib.setTag(MainActivity.listdata.get(position));
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.listdata.remove(view.getTag());
                MainActivity.listAdapt.notifyDataSetChanged();
                MainActivity.floatingActionButton.setVisibility(View.GONE);
            }
        });
        return rowView;
    }
}
