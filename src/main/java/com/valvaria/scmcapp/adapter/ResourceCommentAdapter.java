/*
 * Displays comments on a study resource, with the author's name, photo, text, time and good and
 * bad counts, and lets the user vote on a comment. Tapping a count posts the comment id, vote type
 * and stored userId through the shared HttpManager. When the response arrives, the entity's
 * matching count is incremented and the row is rebound. The displayed numbers therefore change
 * only after the request returns, not at the tap.
 */
package com.valvaria.scmcapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.CommentEntity;
import com.valvaria.scmcapp.entity.RootEntity;
import com.valvaria.scmcapp.utils.HttpManager;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceCommentAdapter extends RecycleViewBaseAdapter<CommentEntity, ResourceCommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * Shared instance from HttpManager.getInstance, used for every vote request.
     */
    private HttpManager mHttpManager = HttpManager.getInstance();

    public ResourceCommentAdapter(Context context) {
        this.context = context;
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_resource_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        // Entity and position are final so the click listeners below can capture them.
        final CommentEntity entity = getItem(position);
        ViewUtils.setText(holder.nameTv, entity.getTrueName());
        ViewUtils.setText(holder.commentContentTv, entity.getContent());
        ViewUtils.setText(holder.commentTimeTv, entity.getCreateTimeShow());
        ViewUtils.setText(holder.goodNumTv, entity.getGoodNum() + "");
        ViewUtils.setText(holder.badNumTv, entity.getBadNum() + "");
        // Loads the photo with the item view's context, passing user_header_default as the default
        // drawable.
        ImageLoaderBiz.displayImage(holder.itemView.getContext(), entity.getPhotoShow(),
                R.drawable.user_header_default, holder.userImage);

        // type 0: good, type 1: bad
        holder.goodNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are reattached on every bind, replacing the previous ones, so a
                // recycled view votes for the comment it currently shows.
                addCommentNum(position, entity, 0);
            }
        });
        holder.badNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCommentNum(position, entity, 1);
            }
        });

    }

    /**
     * Sends one vote for the comment; type selects which counter changes on success.
     */
    private void addCommentNum(final int position, final CommentEntity entity, final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", entity.getId() + "");
        params.put("type", type + "");
        // The userId comes from the app's stored preferences rather than from the comment.
        params.put("userId", PreferencesUtils.getString(context, "userId"));
        mHttpManager.postAsync("http://api.example/superscmc/studydata/update_comment.action", params, new ObjectCallback<RootEntity>(context, RootEntity.class) {
            @Override
            public void onResponse(RootEntity response, int id) {
                // Any type other than 0 or 1 leaves both counts unchanged but still refreshes the
                // row.
                if (type == 0) {
                    entity.addGoodNum();
                } else if (type == 1) {
                    entity.addBadNum();
                }
                // Rebinds only this row so the new count appears, using the position captured at
                // bind time.
                notifyItemRangeChanged(position, 1);
            }
        });

    }

    /**
     * Holds direct references to the row's views so binding skips repeated lookups.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView userImage;
        public TextView nameTv;
        public TextView commentContentTv;
        public TextView commentTimeTv;
        public TextView goodNumTv;
        public TextView badNumTv;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            commentContentTv = (TextView) itemView.findViewById(R.id.commentContentTv);
            commentTimeTv = (TextView) itemView.findViewById(R.id.commentTimeTv);
            goodNumTv = (TextView) itemView.findViewById(R.id.goodNumTv);
            badNumTv = (TextView) itemView.findViewById(R.id.badNumTv);
        }
    }
}
