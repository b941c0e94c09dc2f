/*
 * Lists a user's exam records with title, start time, full and passing scores, achieved score and
 * cover image. Two "Y" flags on each entity control what the user sees. One decides whether the
 * achieved score is shown. The other decides whether tapping the row opens the wrong-answer review
 * screen or only shows a toast. The position for a click comes from tag R.id.tag_first, set at
 * bind time.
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
import android.widget.Toast;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.personal.exam.WrongSubjectActivity;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.ErrorTopicEntity;
import com.norvino.ioc.utils.other.ViewUtils;

public class StatisticsAdapter extends RecycleViewBaseAdapter<ErrorTopicEntity, StatisticsAdapter.StatisticsViewHolder> {

    private Context context;

    public StatisticsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_statistics, parent, false);
        StatisticsViewHolder holder = new StatisticsViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the view may now show a different row.
                int position = (int) v.getTag(R.id.tag_first);
                ErrorTopicEntity entity = getItem(position);
                // Only the exact string "Y" grants access; null, "N" or any other value falls to
                // the toast, and calling equals on the literal keeps a null flag from throwing.
                if ("Y".equals(entity.getIsShowWrongSubject())) {
                    Intent intent = new Intent(context, WrongSubjectActivity.class);
                    // The review screen receives the exam paper id under "tblExamPaperId".
                    intent.putExtra("tblExamPaperId", entity.getTblExamPaperId());
                    context.startActivity(intent);
                } else {
                    // Shows a long toast with a fixed message, and the current screen stays open.
                    Toast.makeText(context, "不好意思，你没有查看这道错题的权限！", Toast.LENGTH_LONG).show();
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(StatisticsViewHolder holder, int position) {
        // Stored on every bind so clicks resolve the current item.
        holder.itemView.setTag(R.id.tag_first, position);
        ErrorTopicEntity entity = getItem(position);
        ViewUtils.setText(holder.titleTv, entity.getTitle());
        ViewUtils.setText(holder.timeTv, entity.getBeginExamTimeShow());
        ViewUtils.setText(holder.fullScoreTv, entity.getFullScore());
        ViewUtils.setText(holder.passScoreTv, entity.getPassScore());
        // The same "Y" rule as the click flag applies here: any other value, including null, hides
        // the score.
        if ("Y".equals(entity.getIsShowScore())) {
            // The suffix is a space plus the exam status in parentheses, so a status of X gives "
            // (X)" after the score.
            ViewUtils.setTextAfter(holder.examScoreTv, entity.getExamScore(), " (" + entity.getExamStatusShow() + ")");
        } else {
            // A fixed text replaces the score when it may not be shown.
            ViewUtils.setText(holder.examScoreTv, "无法查看");
        }

        // courses_default is passed as the default drawable for the cover.
        ImageLoaderBiz.displayImage(context, entity.getCoverUrlShow(), R.drawable.courses_default, holder.icon);
    }

    public class StatisticsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView timeTv;
        public TextView fullScoreTv;
        public TextView passScoreTv;
        public TextView examScoreTv;
        public ImageView icon;

        public StatisticsViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            fullScoreTv = (TextView) itemView.findViewById(R.id.fullScoreTv);
            passScoreTv = (TextView) itemView.findViewById(R.id.passScoreTv);
            examScoreTv = (TextView) itemView.findViewById(R.id.examScoreTv);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
