/*
 * Shows departments as a picker. Each row displays the department name. Tapping a row returns that
 * department's name and number to the calling screen as a RESULT_OK result, then closes the
 * screen. The click listener is attached once per view and reads the row position from tag
 * R.id.tag_first, which binding refreshes.
 */
package com.valvaria.scmcapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.entity.NursesChooseEntity;
import com.norvino.ioc.utils.other.ViewUtils;

public class NursesChooseAdapter extends RecycleViewBaseAdapter<NursesChooseEntity, NursesChooseAdapter.NursesChooseHolder> {

    /**
     * Must be the hosting Activity, since the click handler casts it to Activity to set the result
     * and finish.
     */
    private Context context;

    /**
     * Relies on the base no-argument constructor, so the list starts empty.
     */
    public NursesChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NursesChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_choose_item, parent, false);
        NursesChooseHolder holder = new NursesChooseHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.tag_first);
                NursesChooseEntity department = getItem(position);
                // No target class: this Intent only carries the result data back.
                Intent intent = new Intent();
                intent.putExtra("departmentName", department.getDepartmentName());
                // The receiving screen must read the extras "departmentName" and "departmentNo"
                // under these same keys.
                intent.putExtra("departmentNo", department.getDepartmentNo());
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NursesChooseHolder holder, final int position) {
        holder.itemView.setTag(R.id.tag_first, position);
        final NursesChooseEntity entity = getItem(position);
        ViewUtils.setText(holder.titleTv, entity.getDepartmentName());

    }

    public class NursesChooseHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;

        public NursesChooseHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.textName);
        }
    }
}
