// Stand-in for Alibaba vlayout's DelegateAdapter: joins sub-adapters, in order, into one adapter; each sub-adapter is
// a section of the VirtualLayoutManager list.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<Adapter> adapters = new ArrayList<>();
    private final VirtualLayoutManager layoutManager;
    private final boolean hasConsistItemType;
    private final List<Object[]> viewTypes = new ArrayList<>();
    // Every sub-adapter change here, ranged or not, recomputes the span count and becomes a full
    // notifyDataSetChanged. The library's DelegateAdapter instead forwards ranged notifications,
    // shifted by the section's start position.
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            changed();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            changed();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            changed();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            changed();
        }
    };

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistItemType = hasConsistItemType;
        layoutManager.delegate = this;
    }

    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    public void addAdapter(Adapter adapter) {
        addAdapter(adapters.size(), adapter);
    }

    public void addAdapter(int index, Adapter adapter) {
        adapter.registerAdapterDataObserver(observer);
        adapters.add(Math.min(Math.max(index, 0), adapters.size()), adapter);
        changed();
    }

    public void addAdapters(List<Adapter> list) {
        for (Adapter adapter : list) {
            adapter.registerAdapterDataObserver(observer);
            adapters.add(adapter);
        }
        changed();
    }

    public void setAdapters(List<Adapter> list) {
        clear();
        addAdapters(list);
    }

    public void clear() {
        for (Adapter adapter : adapters) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapters.clear();
        changed();
    }

    private void changed() {
        layoutManager.updateSpanCount();
        notifyDataSetChanged();
    }

    int[] locate(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        Adapter adapter = adapters.get(at[0]);
        int subType = adapter.getItemViewType(at[1]);
        for (int type = 0; type < viewTypes.size(); type++) {
            Object[] entry = viewTypes.get(type);
            if ((int) entry[1] == subType && (hasConsistItemType || entry[0] == adapter)) {
                return type;
            }
        }
        viewTypes.add(new Object[]{adapter, subType});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] entry = viewTypes.get(viewType);
        return ((Adapter) entry[0]).onCreateViewHolder(parent, (int) entry[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }
}
