/*
 * Shows course search results as rows with name, view count, comment count and cover image, and
 * opens the resource detail screen for the tapped course. One click listener per row view reads
 * the row's current position from tag R.id.tag_first. Each bind refreshes that tag, so recycled
 * views open the right course.
 */
package com.valvaria.scmcapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.resource.ResourceDetailActivity;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.CourseDetailEntity;
import com.norvino.ioc.utils.other.ViewUtils;

public class SearchAdapter extends RecycleViewBaseAdapter<CourseDetailEntity, SearchAdapter.SearchViewHolder> {

    private Context context;

    public SearchAdapter(Context context) {
        this.context = context;
    }


    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so RecyclerView can add it itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_search_item, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag at click time, since the holder may have been
                // rebound to another item.
                int position = (int) v.getTag(R.id.tag_first);
                CourseDetailEntity entity = getItem(position);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // The id goes in as getId returns it, unlike the string id in
                // MeetingNoticeAdapter, so ResourceDetailActivity must read the matching type.
                intent.putExtra("id", entity.getId());
                context.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Needed on every bind to keep the click handler's lookup current.
        holder.itemView.setTag(R.id.tag_first, position);
        CourseDetailEntity entity = getItem(position);
        ViewUtils.setText(holder.titleTv, entity.getName());
        ViewUtils.setText(holder.viewNumTv, entity.getViewNum());
        ViewUtils.setText(holder.commentNumTv, entity.getCommentNum());

        // courses_default is passed as the default drawable for the cover image.
        ImageLoaderBiz.displayImage(context, entity.getAttachUrlShow(), R.drawable.courses_default, holder.icon);
    }

    /**
     * View references for one search row, looked up once per created view.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView viewNumTv;
        public TextView commentNumTv;
        public ImageView icon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            viewNumTv = (TextView) itemView.findViewById(R.id.viewNumTv);
            commentNumTv = (TextView) itemView.findViewById(R.id.commentNumTv);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
