/*
 * RecyclerView adapter over an internal member list. Position 0 is always a header row giving the
 * member count. Members follow from position 1, each showing its name, team size and tribute.
 * Header and members share the item_team layout and holder.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The team: a header row with the member count at position 0, so a count of 1 means no members,
 * then a row per member (item_team).
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamHolder> {
    private final Context context;
    private final List<User> members = new ArrayList<>();

    public TeamAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<User> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        // Null clears the list; the change is notified either way.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Never 0: an empty team still shows the header row.
        return members.size() + 1;
    }

    @Override
    public TeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One view type for both row kinds, so a recycled header row can become a member row and
        // the reverse.
        return new TeamHolder(LayoutInflater.from(context).inflate(R.layout.item_team, parent, false));
    }

    @Override
    public void onBindViewHolder(TeamHolder holder, int position) {
        if (position == 0) {
            holder.name.setText("团队成员");
            // Shows members.size(), not getItemCount, so an empty team reads 0人.
            holder.info.setText(members.size() + "人");
        } else {
            // Shifts past the header: position 1 shows the first member.
            User user = members.get(position - 1);
            holder.name.setText(user.name);
            holder.info.setText("团队" + user.teamCount + "人  贡献" + user.tribute);
        }
    }

    static class TeamHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;

        TeamHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            info = (TextView) itemView.findViewById(R.id.info);
        }
    }
}
