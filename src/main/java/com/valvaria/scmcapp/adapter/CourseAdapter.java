/*
 * Binds course progress entries to list rows showing the name, progress percent, view and comment
 * counts and a cover image, and opens the resource detail page when a row is tapped. The click
 * listener is attached once per view holder. At bind time the row's position is stored as a view
 * tag, so that shared listener can look up the item the row currently shows. The compulsory flag
 * set on the adapter goes to every detail page it opens.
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
import com.valvaria.scmcapp.entity.CoursePersonEntity;
import com.norvino.ioc.utils.other.ViewUtils;

/**
 * 课程列表的Adapter。
 */
public class CourseAdapter extends RecycleViewBaseAdapter<CoursePersonEntity, CourseAdapter.CourseViewHolder> {

    private Context context;
    private boolean isCompulsory;// 是否是必修课，会传给资源详情页面


    public CourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 是否是必修课
     *
     * @param compulsory true必修课
     */
    public void setCompulsory(boolean compulsory) {
        // Takes effect on the next tap without rebinding, because the listener reads the field
        // only when clicked.
        isCompulsory = compulsory;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_course, parent, false);
        final CourseViewHolder holder = new CourseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position from the latest onBindViewHolder for this view, so
                // after recycling it points at the item now shown rather than the first one bound.
                int position = (int) v.getTag(R.id.tag_first);
                CoursePersonEntity coursePersonEntity = getItem(position);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // Appending an empty string sends the id as a String extra whatever its numeric
                // type.
                intent.putExtra("id", coursePersonEntity.getTblStudyDataId() + "");
                intent.putExtra("isCompulsory", isCompulsory);
                context.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // Stored before anything else is bound, keeping the tag in step with the item this view
        // displays.
        holder.itemView.setTag(R.id.tag_first, position);
        CoursePersonEntity item = getItem(position);
        ViewUtils.setText(holder.titleTv, item.getName());
        // A progress of 40 shows as "40%".
        ViewUtils.setText(holder.progressTv, item.getProgress() + "%");
        ViewUtils.setText(holder.viewNumTv, item.getViewNum() + "");
        ViewUtils.setText(holder.commentNumTv, item.getCommentNum() + "");
        ImageLoaderBiz.displayImage(holder.itemView.getContext(), item.getAttachUrl(), R.drawable
                .courses_default, holder.icon);
    }

    /**
     * Finds each child view once when the holder is created, so binding only sets values.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;

        public TextView progressTv;

        public TextView viewNumTv;

        public TextView commentNumTv;

        public ImageView icon;

        public CourseViewHolder(View itemView) {
            super(itemView);

            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            progressTv = (TextView) itemView.findViewById(R.id.progressTv);
            viewNumTv = (TextView) itemView.findViewById(R.id.viewNumTv);
            commentNumTv = (TextView) itemView.findViewById(R.id.commentNumTv);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
