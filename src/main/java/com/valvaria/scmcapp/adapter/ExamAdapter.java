/*
 * Lists exams by title and cover image and opens the exam detail page for a tapped row. It passes
 * the exam id as the String extra "id". Each row's bound position is kept in a view tag, which the
 * listener created with the holder reads back on click.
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
import com.valvaria.scmcapp.activities.personal.exam.ExamDetailActivity;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.ExaminationEntity;
import com.norvino.ioc.utils.other.ViewUtils;

public class ExamAdapter extends RecycleViewBaseAdapter<ExaminationEntity, ExamAdapter.ExamViewHolder> {

    /**
     * Used both to inflate rows and to start ExamDetailActivity, so it has to be a context that
     * can start activities.
     */
    private Context context;


    public ExamAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_exam_item, parent, false);
        final ExamViewHolder holder = new ExamViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position tagged in onBindViewHolder instead of capturing one, so a
                // recycled view opens the exam it now shows.
                int position = (int) v.getTag(R.id.tag_first);
                ExaminationEntity examinationEntity = getItem(position);
                context.startActivity(new Intent(context, ExamDetailActivity.class).putExtra("id", examinationEntity
                        .getId() + ""));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        // Keeps the tag in step with the item bound here; the click listener depends on it.
        holder.itemView.setTag(R.id.tag_first, position);
        ExaminationEntity item = getItem(position);
        ViewUtils.setText(holder.titleTv, item.getTitle());
        // Loads the cover with the adapter's context and the default course drawable as its
        // fallback argument.
        ImageLoaderBiz.displayImage(context, item.getCoverUrlShow(), R.drawable.courses_default, holder.icon);
    }

    public class ExamViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;

        public ImageView icon;

        /**
         * Finds the title and image views once per holder so binding only sets their contents.
         */
        public ExamViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
