/*
 * Lists meeting notices as rows showing the title and creation time, and opens the detail screen
 * for the tapped notice. Each row view gets one click listener when it is created. Every bind
 * stores the row's current position in the view tag R.id.tag_first, and the listener reads that
 * tag at click time to fetch the entity, so a recycled view opens the notice it now shows.
 */
package com.valvaria.scmcapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.personal.meeting.MeetingDetailActivity;
import com.valvaria.scmcapp.entity.NoticeEntity;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.List;

public class MeetingNoticeAdapter extends RecycleViewBaseAdapter<NoticeEntity, MeetingNoticeAdapter.MeetingViewHolder> {
    /**
     * Used both to build the detail Intent and to start it; only the Context constructor sets it.
     */
    private Context context;

    public MeetingNoticeAdapter(Context context) {
        // Starts with an empty list; rows arrive later through add or update.
        super(null);
        this.context = context;
    }

    public MeetingNoticeAdapter(List<NoticeEntity> datas) {
        super(datas);
    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meeting_item, parent, false);
        MeetingViewHolder holder = new MeetingViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured here, because this
                // holder is reused for different positions.
                int position = (int) v.getTag(R.id.tag_first);
                NoticeEntity entity = getItem(position);
                Intent intent = new Intent(context, MeetingDetailActivity.class);
                // The id is sent as a string extra, built by appending an empty string to it.
                intent.putExtra("id", entity.getId() + "");
                context.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {
        // Must run on every bind so the click listener sees the position now shown.
        holder.itemView.setTag(R.id.tag_first, position);
        NoticeEntity entity = getItem(position);
        ViewUtils.setText(holder.titleTv, entity.getTitle());
        ViewUtils.setText(holder.timeTv, entity.getCreateTimeShow());
    }

    public class MeetingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView timeTv;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.noticeTitle);
            timeTv = (TextView) itemView.findViewById(R.id.noticeTime);
        }
    }
}
