package com.tencent.toybrick.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.toybrick.action.DiffAction;
import com.tencent.toybrick.brick.ToyBrick;
import com.tencent.toybrick.brick.VerticalToyBrick;
import com.tencent.toybrick.builder.VerticalToyBuilder;
import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.ui.BaseToyUI;
import com.tencent.toybrick.ui.VerticalToyUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 垂直积木适配器<br>
 * One row per brick. Each brick has a view type of its own, so a holder is only ever bound to the
 * brick that made it.
 */
public class VerticalToyAdapter extends RecyclerView.Adapter<ToyBrickViewHolder> {

    private final VerticalToyUI mToyUI;
    private List<VerticalToyBrick> mToyBricks;

    public VerticalToyAdapter(VerticalToyUI toyUI, VerticalToyBuilder.Config config) {
        mToyUI = toyUI;
        mToyBricks = new ArrayList<>(config.toyBricks);
    }

    public ToyBrick getToyBrick(int position) {
        return mToyBricks.get(position);
    }

    @Override
    public int getItemCount() {
        return mToyBricks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return System.identityHashCode(mToyBricks.get(position));
    }

    @Override
    public ToyBrickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (VerticalToyBrick toyBrick : mToyBricks) {
            if (System.identityHashCode(toyBrick) == viewType) {
                View view = LayoutInflater.from(mToyUI).inflate(toyBrick.getLayoutResource(), parent, false);
                return toyBrick.createViewHolder(view);
            }
        }
        throw new IllegalStateException("no toy brick for view type " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ToyBrickViewHolder holder, int position) {
        VerticalToyBrick toyBrick = mToyBricks.get(position);
        holder.registerToyBrick(toyBrick);
        toyBrick.onBindView(holder);
    }

    public void addToyBrick(VerticalToyBrick toyBrick) {
        List<VerticalToyBrick> newList = new ArrayList<>(mToyBricks);
        newList.add(toyBrick);
        update(newList);
    }

    public void removeToyBrick(VerticalToyBrick toyBrick) {
        List<VerticalToyBrick> newList = new ArrayList<>(mToyBricks);
        newList.remove(toyBrick);
        update(newList);
    }

    private void update(List<VerticalToyBrick> newList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffAction(mToyBricks, newList));
        mToyBricks = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    public void notifyToyBrick(ToyBrick toyBrick, BaseToyUI.Type type) {
        if (!(toyBrick instanceof VerticalToyBrick)) {
            return;
        }
        switch (type) {
            case CHANGE:
                int position = mToyBricks.indexOf(toyBrick);
                if (position >= 0) {
                    notifyItemChanged(position);
                }
                break;
            case INSERT:
                if (!mToyBricks.contains(toyBrick)) {
                    addToyBrick((VerticalToyBrick) toyBrick);
                }
                break;
            case REMOVE:
                removeToyBrick((VerticalToyBrick) toyBrick);
                break;
            default:
                break;
        }
    }
}
