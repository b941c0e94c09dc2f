/*
 * Base RecyclerView adapter that keeps items in a LinkedList and pairs each list change with the
 * matching RecyclerView notification, so subclasses only create and bind views. Subclasses read
 * rows through getItem and getItemCount. The add, remove, replace, update and clear methods keep
 * the list and the display in step.
 */
package com.valvaria.scmcapp.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class RecycleViewBaseAdapter<E, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    /**
     * Backing list shared with subclasses; it starts empty and is never replaced in this class.
     */
    protected LinkedList<E> datas = new LinkedList<>();

    public RecycleViewBaseAdapter() {

    }

    /**
     * Copies the given items; null gives an empty adapter.
     */
    public RecycleViewBaseAdapter(List<E> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public void add(E entity) {
        datas.add(entity);
        // Notifies the new last index: with three items, adding one makes the size 4 and notifies
        // position 3.
        notifyItemInserted(datas != null ? datas.size() - 1 : 0);
        notifyItemRangeChanged(datas != null ? datas.size() - 1 : 0, 1);
    }

    /**
     * 在第一条位置加入数据
     *
     * @param entity
     */
    public void addFirst(E entity) {
        datas.addFirst(entity);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, 1);
    }

    public void add(List<E> eList) {
        if (eList != null) {
            datas.addAll(eList);
            notifyDataSetChanged();
        }
    }


    public void remove(int position) {
        // Positions at or past the end are ignored without error.
        if (datas != null && position < datas.size()) {
            datas.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, 1);
        }
    }

    public void replace(int position, E entity) {
        if (datas != null && position < datas.size()) {
            datas.set(position, entity);
            notifyItemRangeChanged(position, 1);
        }
    }


    /**
     * Replaces all contents; a null list just clears the adapter.
     */
    public void update(List<E> eList) {
        datas.clear();
        if (eList == null) {
            eList = new LinkedList<>();
        }
        datas.addAll(eList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy, so changing it directly skips the notifications.
     */
    public List<E> getAdapterDatas() {
        return datas;
    }

    /**
     * 获取Item数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 得到某个位置上的item
     *
     * @param position
     * @return
     */
    public E getItem(int position) {
        // Delegates to LinkedList.get, so an out-of-range position throws.
        return datas == null ? null : datas.get(position);
    }

}
