/*
 * Lists the brief course entries of one home page department side by side, each with a name, a
 * view count and an image. Tapping one opens the resource detail page with that course's id.
 * Positions pass from bind to click through the R.id.tag_first view tag, the same scheme the other
 * adapters use.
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
import com.valvaria.scmcapp.entity.CourseBriefEntity;

import java.util.List;

/**
 * Horizontal course list inside one home page row; isFirst picks the larger layout used by the
 * first row.
 */
public class HomeItemAdapter extends RecycleViewBaseAdapter<CourseBriefEntity, HomeItemAdapter.HomeItemViewHolder> {

    private Context context;

    /**
     * Fixed at construction; onCreateViewHolder checks it for each new holder, so one adapter
     * never mixes the two layouts.
     */
    private boolean isFirst;

    public HomeItemAdapter(Context context, List<CourseBriefEntity> datas, boolean isFirst) {
        super(datas);
        this.context = context;
        this.isFirst = isFirst;
    }


    @Override
    public HomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts must contain courseImage, nameTv and viewNumTv, since the same holder looks
        // them up in either.
        if (isFirst) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_first_item, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item, parent, false);
        }

        HomeItemViewHolder homeItemViewHolder = new HomeItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set at the last bind, so a recycled item opens
                // the course it currently shows.
                int position = (int) v.getTag(R.id.tag_first);
                CourseBriefEntity courseBriefEntity = getItem(position);
                // 跳转到资源详情页面
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // Only the course id is passed, sent as a String; no compulsory flag goes with it.
                intent.putExtra("id", courseBriefEntity.getId() + "");
                context.startActivity(intent);
            }
        });
        return homeItemViewHolder;
    }

    @Override
    public void onBindViewHolder(HomeItemViewHolder holder, int position) {
        // Set first so the tag always matches the entry bound below.
        holder.itemView.setTag(R.id.tag_first, position);
        CourseBriefEntity courseBriefEntity = getItem(position);
        holder.nameTv.setText(courseBriefEntity.getName());
        // Turned into text first, since TextView.setText with an int argument would look up a
        // string resource instead.
        holder.viewNumTv.setText(courseBriefEntity.getViewNum() + "" );
        ImageLoaderBiz.displayImage(holder.itemView.getContext(), courseBriefEntity.getAttachUrl(), R.drawable.home_item_default, holder
                .courseImage);
    }

    public class HomeItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView courseImage;
        public TextView nameTv;
        public TextView viewNumTv;

        /**
         * Looks up the three child views once per holder; binding then only fills them.
         */
        public HomeItemViewHolder(View itemView) {
            super(itemView);

            courseImage = (ImageView) itemView.findViewById(R.id.courseImage);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            viewNumTv = (TextView) itemView.findViewById(R.id.viewNumTv);
        }
    }
}
