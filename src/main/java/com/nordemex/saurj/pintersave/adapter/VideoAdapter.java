/*
 * Shows saved InstaEntity items as list rows with a title, an owner, a thumbnail and a play badge
 * for videos. getView inflates a new row or reuses an old one, then binds the item at that
 * position. It also wires two taps: the options button opens OptionDialogFragment for the item,
 * and the row body opens PlayerActivity or PhotoActivity with the item's localUrl under the "Uri"
 * extra.
 */
package com.nordemex.saurj.pintersave.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nordemex.saurj.pintersave.OptionDialogFragment;
import com.nordemex.saurj.pintersave.PhotoActivity;
import com.nordemex.saurj.pintersave.R;
import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.player.PlayerActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<InstaEntity> {

    public VideoAdapter(Context context, List<InstaEntity> dataModelList) {
        // The resource id is 0 because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, dataModelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder; // view lookup cache stored in tag.

        if (convertView == null) {
            // Only a fresh row pays for inflation and the findViewById lookups; a recycled
            // convertView already carries its holder in the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.ivThumb = convertView.findViewById(R.id.ivThumb);
            viewHolder.tvOwner = convertView.findViewById(R.id.tvOwner);
            viewHolder.ibOptions = convertView.findViewById(R.id.ib_options);
            viewHolder.mainContent = convertView.findViewById(R.id.main_content);
            viewHolder.ivPlay = convertView.findViewById(R.id.iv_play);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        InstaEntity video = getItem(position);
        viewHolder.tvTitle.setText(video.name);
        viewHolder.tvOwner.setText(video.ownerName);

        // The thumbnail is loaded from the locally stored copy, not from the remote url.
        Glide.with(getContext()).load(video.localUrl).into(viewHolder.ivThumb);
        // GONE rather than INVISIBLE, so photo rows give up the badge's space.
        viewHolder.ivPlay.setVisibility(video.isVideo ? View.VISIBLE : View.GONE);

        // Listeners are set on every bind, not only on inflation, so a recycled row acts on the
        // item now at this position and not on the one it first showed.
        viewHolder.ibOptions.setOnClickListener(view -> {
            // The adapter's context must be a FragmentActivity; any other context makes this cast
            // throw when the button is tapped.
            OptionDialogFragment.newInstance(video).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "option_fragment");
        });

        viewHolder.mainContent.setOnClickListener(v -> {
            if (video.isVideo) {
                Intent i = new Intent(getContext(), PlayerActivity.class);
                i.putExtra("Uri", video.localUrl);
                getContext().startActivity(i);
            } else {
                Intent i = new Intent(getContext(), PhotoActivity.class);
                i.putExtra("Uri", video.localUrl);
                getContext().startActivity(i);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public ImageButton ibOptions;
        TextView tvTitle;
        TextView tvOwner;
        ImageView ivThumb;
        ImageView ivOwner;
        ImageView ivPlay;
        View mainContent;
    }

}
