/*
 * Wires an A-to-Z index bar to a RecyclerView through one presenter that both sides share. The
 * static with(data) creates a presenter over an AZListGroup. setIndexerView or attach then links
 * the bar and the presenter in both directions, setListView hands over the list, and build pushes
 * the group titles to the bar. Touching a letter on the bar calls back into the presenter, which
 * looks up the flat position of that group's header and scrolls the list there. A with method must
 * be called first, because every other method uses the presenter it sets.
 */
package com.tencent.wework.common.list.az;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AZIndexerBarBuilder {
    private AZIndexerBarContract.Presenter presenter;

    /**
     * Returns a fresh builder around the given presenter and leaves the receiving builder
     * unchanged, so the chain must continue on the returned object.
     */
    public AZIndexerBarBuilder with(AZIndexerBarContract.Presenter presenter) {
        final AZIndexerBarBuilder builder = new AZIndexerBarBuilder();
        builder.presenter = presenter;
        return builder;
    }

    public static <T> AZIndexerBarBuilder with(final AZListUtil.AZListGroup<T> data) {

        final AZIndexerBarBuilder builder = new AZIndexerBarBuilder();
        builder.presenter = new AZIndexerBarContract.Presenter() {
            private AZIndexerBarContract.View indexerView;
            private RecyclerView listView;

            @Override
            public void setIndexerView(AZIndexerBarContract.View view) {
                this.indexerView = view;
            }

            @Override
            public void setListView(RecyclerView view) {
                this.listView = view;
            }

            @Override
            public void updateIndex() {
                // Titles are pushed only once an indexer view is set, so build has no visible
                // effect if it runs before setIndexerView or attach.
                if (indexerView == null) {
                    return;
                }

                indexerView.updateIndexTitle(data.getGroupTitles());
            }

            @Override
            public void onTouchingIndexChanged(int adapterPosition, String indexString) {
                // This is the flat position of a header row. For example, with group A holding two
                // items and C holding one, touching B gives 3, the C header. The result is -1 for
                // strings outside A to Z and #, or for strings that sort after every group.
                int groupData = data.groupIndexOf(indexString);
                if (this.listView != null) {
                    final RecyclerView.LayoutManager layoutManager = this.listView
                            .getLayoutManager();
                    // An offset of 0 pins the header row to the top of the list, whereas
                    // scrollToPosition only scrolls until the row is visible.
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(
                                groupData, 0);
                    } else {
                        this.listView.scrollToPosition(groupData);
                    }
                }
            }
        };

        return builder;
    }

    public AZIndexerBarBuilder setIndexerView(AZIndexerBarContract.View view) {
        view.setPresenter(presenter);
        presenter.setIndexerView(view);
        return this;
    }

    public AZIndexerBarBuilder attach(ViewGroup viewGroup) {
        final AZIndexerBarContract.View azIndexerBar = AZIndexerBarDefault.infalte(viewGroup);
        azIndexerBar.setPresenter(presenter);
        presenter.setIndexerView(azIndexerBar);
        return this;
    }

    public AZIndexerBarBuilder setListView(RecyclerView view) {
        presenter.setListView(view);

        return this;
    }

    /**
     * Call this after the views are set; it fills the bar with the group keys in their map order.
     */
    public void build() {
        presenter.updateIndex();
    }

    public interface AZIndexerBarContract {
        interface Presenter {

            void setIndexerView(View view);

            void setListView(RecyclerView view);

            void updateIndex();

            void onTouchingIndexChanged(int adapterPosition, String indexString);
        }
        interface View {
            void updateIndexTitle(String[] indexStrings);

            void setPresenter(Presenter presenter);
        }
    }
}
