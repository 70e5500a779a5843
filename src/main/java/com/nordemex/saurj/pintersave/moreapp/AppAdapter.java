/*
 * Fills list rows from a list of App entries, reusing recycled row views, setting name and
 * description text and loading each icon from its URL with Glide.
 */
package com.nordemex.saurj.pintersave.moreapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordemex.saurj.pintersave.R;

import java.util.List;

public class AppAdapter extends ArrayAdapter<App> {

    public AppAdapter(Context context, List<App> apps) {
        // Resource id 0 is unused because getView inflates its own row layout.
        super(context, 0, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false);
        }
        App app = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.name);
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(app.description);
        Glide.with(getContext()).load(app.imageUrl).into((ImageView) convertView.findViewById(R.id.iv_icon));
        return convertView;
    }
}
