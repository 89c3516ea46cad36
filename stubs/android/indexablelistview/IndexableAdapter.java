package android.indexablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the indexable list library's adapter: it sorts the bound entries (header entries
 * that the spliter picks first), files them in sections under a title row each, and binds the
 * subclass's title and item views.
 */
public abstract class IndexableAdapter<T extends IndexEntity> extends BaseAdapter implements SectionIndexer {

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Splits the entries into those shown first (header items) and the rest. */
    public abstract static class AbstractSpliter<T extends IndexEntity> {
        private final List<T> mHeaderItems = new ArrayList<>();
        private final List<T> mNormalItems = new ArrayList<>();

        protected abstract void onSplit(T entry);

        protected void appendHeaderItem(T entry) {
            mHeaderItems.add(entry);
        }

        protected void appendNormalItem(T entry) {
            mNormalItems.add(entry);
        }
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    /** The entry of each row; a title row holds the first entry of its section. */
    private final List<T> mRowEntities = new ArrayList<>();
    /** The section title of each title row, null for item rows. */
    private final List<String> mRowTitles = new ArrayList<>();
    private final List<String> mSections = new ArrayList<>();
    private final List<Integer> mSectionPositions = new ArrayList<>();
    private AbstractSpliter<T> mSpliter;
    private IndexableStickyListView.OnItemContentClickListener mOnItemContentClickListener;

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    /** positionInSection runs from 0 to sectionSize - 1. */
    protected abstract void onBindViewHolder(ViewHolder holder, T entity, int positionInSection, int sectionSize);

    /** Returns the view of a section title row; the adapter sets its text. */
    public abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected void onBindTitleViewHolder(T entity, TextView holder, String indexTitle) {
    }

    public void setSpliter(AbstractSpliter<T> spliter) {
        mSpliter = spliter;
    }

    void setOnItemContentClickListener(IndexableStickyListView.OnItemContentClickListener listener) {
        mOnItemContentClickListener = listener;
        notifyDataSetChanged();
    }

    /** Shows the entries whose name holds the filter text, ignoring case. */
    @SuppressWarnings("unchecked")
    void setDatas(List<? extends IndexEntity> datas, String filter) {
        List<T> shown = new ArrayList<>();
        String key = filter.toLowerCase();
        for (IndexEntity data : datas) {
            String name = data.getName();
            if (key.isEmpty() || (name != null && name.toLowerCase().contains(key))) {
                shown.add((T) data);
            }
        }
        List<T> ordered = new ArrayList<>();
        if (mSpliter == null) {
            ordered.addAll(sort(shown));
        } else {
            mSpliter.mHeaderItems.clear();
            mSpliter.mNormalItems.clear();
            for (T data : shown) {
                mSpliter.onSplit(data);
            }
            ordered.addAll(sort(mSpliter.mHeaderItems));
            ordered.addAll(sort(mSpliter.mNormalItems));
        }
        mRowEntities.clear();
        mRowTitles.clear();
        mSections.clear();
        mSectionPositions.clear();
        for (T data : ordered) {
            String title = data.getFirstSpell();
            if (mSections.isEmpty() || !title.equals(mSections.get(mSections.size() - 1))) {
                mSections.add(title);
                mSectionPositions.add(mRowEntities.size());
                mRowEntities.add(data);
                mRowTitles.add(title);
            }
            mRowEntities.add(data);
            mRowTitles.add(null);
        }
        notifyDataSetChanged();
    }

    /** Orders by priority, then section ("#" last), then name. */
    private List<T> sort(List<T> list) {
        Collections.sort(list, (a, b) -> {
            if (a.getPriority() != b.getPriority()) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
            String spellA = a.getFirstSpell();
            String spellB = b.getFirstSpell();
            if (!spellA.equals(spellB)) {
                return "#".equals(spellA) ? 1 : "#".equals(spellB) ? -1 : spellA.compareTo(spellB);
            }
            return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        });
        return list;
    }

    String getSectionTitle(int position) {
        return mSections.get(getSectionForPosition(position));
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || mSections.isEmpty()) {
            return 0;
        }
        return sectionIndex < mSections.size() ? mSectionPositions.get(sectionIndex) : getCount();
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        while (section + 1 < mSectionPositions.size() && mSectionPositions.get(section + 1) <= position) {
            section++;
        }
        return section;
    }

    @Override
    public int getCount() {
        return mRowEntities.size();
    }

    @Override
    public T getItem(int position) {
        return mRowEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRowTitles.get(position) != null ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mRowTitles.get(position) == null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T entity = mRowEntities.get(position);
        String title = mRowTitles.get(position);
        if (title != null) {
            TextView titleView = convertView instanceof TextView ? (TextView) convertView : onCreateTitleViewHolder(parent);
            titleView.setText(title);
            onBindTitleViewHolder(entity, titleView, title);
            return titleView;
        }
        ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder
                ? (ViewHolder) convertView.getTag() : onCreateViewHolder(parent);
        holder.itemView.setTag(holder);
        int section = getSectionForPosition(position);
        int start = mSectionPositions.get(section);
        int end = section + 1 < mSectionPositions.size() ? mSectionPositions.get(section + 1) : getCount();
        onBindViewHolder(holder, entity, position - start - 1, end - start - 1);
        final IndexableStickyListView.OnItemContentClickListener listener = mOnItemContentClickListener;
        if (listener == null) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setLongClickable(false);
        } else {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, entity));
            holder.itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(v, entity);
                return true;
            });
        }
        return holder.itemView;
    }
}
