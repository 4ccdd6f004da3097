// Stand-in for the support library's RecyclerView: a scrolling list with one row per adapter
// item, in as many columns as its layout manager asks for. Every data-set change builds and binds
// the rows afresh.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    public abstract static class LayoutManager {
        int columns = 1;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item this holder was last bound to. */
        public final int getAdapterPosition() {
            return position;
        }

        /** Holders are never reused here, so there is nothing to change. */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebuilds the rows of the list showing this adapter. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.refresh();
            }
        }
    }

    private final LinearLayout rows;
    private Adapter adapter;
    private int columns = 1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        columns = layoutManager.columns;
        refresh();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        refresh();
    }

    /** One holder per item, made and bound by the adapter, placed columns to a row. */
    @SuppressWarnings("unchecked")
    private void refresh() {
        rows.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // viewType is always 0 because this Adapter has no getItemViewType, and every item
            // gets a new holder, where the library reuses holders.
            ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(columns);
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams cell = params instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) params)
                    : new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            // Every cell takes an equal share of its row, so an item's own width is ignored even
            // with one column; the library's LinearLayoutManager honors it.
            cell.width = 0;
            cell.weight = 1;
            row.addView(holder.itemView, cell);
        }
    }
}
