/*
 * Builds the home page as a vertical list of departments. Each row holds the department name, a
 * "more" link and a nested horizontal list of that department's courses. Binding a row gives its
 * inner RecyclerView a fresh layout manager, animator and HomeItemAdapter; row 0 uses the larger
 * item layout and hides its more link. Tapping more opens SearchActivity in its department mode
 * with that department's number and name.
 */
package com.valvaria.scmcapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.search.SearchActivity;
import com.valvaria.scmcapp.entity.CourseBriefEntity;
import com.valvaria.scmcapp.entity.DepartmentEntity;

import java.util.List;

public class HomeAdapter extends RecycleViewBaseAdapter<DepartmentEntity, HomeAdapter.HomeViewHolder> {

    private Context context;

    /**
     * Sets no context; the one used to start SearchActivity and build item adapters comes only
     * from the Context constructor.
     */
    public HomeAdapter(List<DepartmentEntity> datas) {
        super(datas);
    }

    public HomeAdapter(Context context) {
        // Starts with no data list; entries are supplied later through the base adapter.
        super(null);
        this.context = context;
    }


    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        DepartmentEntity item = getItem(position);
        holder.departmentNameTv.setText(item.getDepartmentName());
        holder.moreTv.setTag(R.id.tag_first, position);
        // A new listener is set on every bind; it reads the position from the tag instead of
        // capturing it, so a tap uses the position last bound to this row.
        holder.moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.tag_first);
                DepartmentEntity item = getItem(position);
                Intent intent = new Intent(context, SearchActivity.class);
                // These three extras are what SearchActivity reads to load that department's
                // course list and label it.
                intent.putExtra("isCourseMore", true);
                intent.putExtra("departmentNo", item.getDepartmentNo());
                intent.putExtra("departmentName", item.getDepartmentName());
                context.startActivity(intent);
            }
        });

        // Row 0 is the featured row: its more link is hidden and its courses use the first-item
        // layout; recycled rows get visibility reset either way.
        if (position == 0) {
            holder.moreTv.setVisibility(View.GONE);
            initRecyclerViewItem(holder.recyclerViewItem, item.getValue(), true);// 第一个item
        } else {
            holder.moreTv.setVisibility(View.VISIBLE);
            initRecyclerViewItem(holder.recyclerViewItem, item.getValue(), false);
        }
    }

    private void initRecyclerViewItem(RecyclerView recyclerView,
                                      List<CourseBriefEntity> data, boolean isFirst) {
        // Each bind replaces the inner list's layout manager and adapter, so a recycled row shows
        // only the newly bound department's courses.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new HomeItemAdapter(context, data, isFirst));
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        public TextView departmentNameTv; // 科室名称

        public TextView moreTv; // 更多

        public RecyclerView recyclerViewItem; // 该科室下的课程横向列表

        public HomeViewHolder(View itemView) {
            super(itemView);

            departmentNameTv = (TextView) itemView.findViewById(R.id.departmentNameTv);
            moreTv = (TextView) itemView.findViewById(R.id.moreTv);
            recyclerViewItem = (RecyclerView) itemView.findViewById(R.id.recyclerViewItem);
        }
    }
}
