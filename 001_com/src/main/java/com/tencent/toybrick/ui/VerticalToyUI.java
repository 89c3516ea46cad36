/*
 * Activity showing one brick per row in a vertical RecyclerView. onCreate first creates the
 * optional view-compat object from bindViewCompat, then initView gets a builder from
 * attachToyBuilder, builds its config and hands that config to the adapter and divider.
 * addToyBrick and removeToyBrick update the base map and, once the adapter exists, the adapter
 * too. inflateAddToyBrick instead feeds the builder and copies the brick into a matching public
 * field of the view-compat object.
 */
package com.tencent.toybrick.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.ui.WeUILog;
import com.tencent.mm.uikit.R;
import com.tencent.toybrick.adapter.ToyBrickPool;
import com.tencent.toybrick.adapter.VerticalToyAdapter;
import com.tencent.toybrick.adapter.VerticalToyDividerDecoration;
import com.tencent.toybrick.brick.ToyBrick;
import com.tencent.toybrick.brick.VerticalToyBrick;
import com.tencent.toybrick.builder.VerticalToyBuilder;
import com.tencent.toybrick.interfaces.IToyViewCompat;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Description: 垂直产品页<br>
 * 每一行一个积木
 */
public abstract class VerticalToyUI<T extends IToyViewCompat> extends BaseToyUI<VerticalToyBrick> {

    private static final String TAG = "VerticalToyUI";

    /**
     * 适配器
     */
    private VerticalToyAdapter mVerticalToyAdapter;

    protected T ViewCompat = null;

    /**
     * 构建前配置
     */
    private VerticalToyBuilder.Config mConfig;

    /**
     * ToyBuilder
     */
    private VerticalToyBuilder mVerticalToyBuilder;

    /**
     * Lazily built map from each view-compat field name, minus its first character, to that field.
     */
    private HashMap<String, Field> mFieldsMap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class viewCompatClass = bindViewCompat();
            // Uses the public no-argument constructor; instantiation or access failures are logged
            // and leave ViewCompat null, and initView still runs.
            if (viewCompatClass != null) ViewCompat = (T) viewCompatClass.newInstance();
        } catch (InstantiationException e) {
            WeUILog.printErrStackTrace(TAG, e, "");
        } catch (IllegalAccessException e) {
            WeUILog.printErrStackTrace(TAG, e, "");
        }
        initView();
    }

    protected T getViewCompat() {
        return ViewCompat;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vertical_toy_ui;
    }

    private void initView() {
        mVerticalToyBuilder = attachToyBuilder();
        // The config is built before the adapter and divider exist, and both receive this same
        // config object.
        mConfig = mVerticalToyBuilder.build();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vertical_toy_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        // Sets how many rows to prefetch when this list is nested in another RecyclerView.
        layoutManager.setInitialPrefetchItemCount(4);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mVerticalToyAdapter = new VerticalToyAdapter(this, mConfig));
        recyclerView.setRecycledViewPool(ToyBrickPool.getInstance());
        recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                // Returning null makes the recycler fall back to its own caches, the pool and the
                // adapter for every position.
                return null;
            }
        });
        VerticalToyDividerDecoration divider = new VerticalToyDividerDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setConfig(mConfig);
        recyclerView.addItemDecoration(divider);
        notifyScreen();
    }

    /**
     * Called by the XML inflater: stores the brick in the base map without touching the adapter,
     * passes it to the builder's after, then fills the matching public field of ViewCompat. A
     * field named mTitle gets key Title, so a brick with identity Title is assigned to it.
     * ViewCompat must be non-null when the map is first built.
     */
    public void inflateAddToyBrick(VerticalToyBrick toyBrick) {
        super.addToyBrick(toyBrick);
        mVerticalToyBuilder.after(toyBrick);

        // 字段名去掉首字符后与积木ID对应
        if (mFieldsMap == null) {
            mFieldsMap = new HashMap<>();
            for (Field field : ViewCompat.getClass().getFields()) {
                mFieldsMap.put(field.getName().substring(1), field);
            }
        }

        try {
            Field field = mFieldsMap.get(toyBrick.getIdentity());
            // A brick whose identity matches no field stays registered; only the assignment is
            // skipped.
            if (field == null) return;
            field.set(ViewCompat, toyBrick);
        } catch (IllegalAccessException e) {
            WeUILog.printErrStackTrace(TAG, e, "");
        }
    }

    @Override
    public void addToyBrick(VerticalToyBrick toyBrick) {
        super.addToyBrick(toyBrick);
        // Before initView creates the adapter, the brick is only kept in the map.
        if (null == mVerticalToyAdapter) return;
        mVerticalToyAdapter.addToyBrick(toyBrick);
    }

    @Override
    public void removeToyBrick(VerticalToyBrick toyBrick) {
        super.removeToyBrick(toyBrick);
        if (null == mVerticalToyAdapter) return;
        mVerticalToyAdapter.removeToyBrick(toyBrick);
    }

    /**
     * Unchecked cast to whatever brick type the caller expects; a wrong type fails with
     * ClassCastException at the call site.
     */
    protected <T extends VerticalToyBrick> T as(Object obj) {
        return (T) obj;
    }

    /**
     * 创建用于构建页面的ToyBuilder，子类可覆写
     */
    protected VerticalToyBuilder attachToyBuilder() {
        return new VerticalToyBuilder(this);
    }


    @Override
    public void notifyScreen() {
        // Does nothing until initView has created the adapter; initView calls it once the adapter
        // is attached.
        if (null != mVerticalToyAdapter)
            mVerticalToyAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyToyBrick(ToyBrick toyBrick, BaseToyUI.Type type) {
        if (null != mVerticalToyAdapter)
            mVerticalToyAdapter.notifyToyBrick(toyBrick, type);
    }

    /**
     * Subclasses return their view-compat class; the default null leaves ViewCompat unset.
     */
    protected Class bindViewCompat() {
        return null;
    }
}
