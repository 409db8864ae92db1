package com.pax.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pax.edc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of icons with their names, laid out in a grid of so many columns, a page of so many items
 * at a time; more items than a page holds go on to the next page, which a swipe brings. A click
 * hands the item's index, in the order the items were added, to the {@link OnProcessListener}.
 */
public class MenuPage extends ViewPager {

    /**
     * One item of a menu: its name and its icon.
     */
    public static class TransItem {
        private final String name;
        private final int imageId;

        public TransItem(String name, int imageId) {
            this.name = name;
            this.imageId = imageId;
        }

        public String getName() {
            return name;
        }

        public int getImageId() {
            return imageId;
        }
    }

    public interface OnProcessListener {
        void process(int index);
    }

    /**
     * Collects the items. A transaction and an action take their place in the same order, so the
     * index a click hands on counts both.
     */
    public static class Builder {
        private final Context context;
        private final int pageSize;
        private final int columns;
        private final List<TransItem> items = new ArrayList<>();

        public Builder(Context context, int pageSize, int columns) {
            this.context = context;
            this.pageSize = pageSize;
            this.columns = columns;
        }

        public Builder addTransItem(String name, int imageId) {
            items.add(new TransItem(name, imageId));
            return this;
        }

        public Builder addActionItem(String name, int imageId) {
            return addTransItem(name, imageId);
        }

        public MenuPage create() {
            return new MenuPage(context, items, pageSize, columns);
        }
    }

    private OnProcessListener listener;

    private MenuPage(Context context, final List<TransItem> items, final int pageSize, final int columns) {
        super(context);
        final int pages = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int page) {
                GridLayout grid = new GridLayout(container.getContext());
                grid.setColumnCount(columns);
                int end = Math.min(items.size(), (page + 1) * pageSize);
                for (int i = page * pageSize; i < end; i++) {
                    grid.addView(createItemView(grid, items.get(i), i));
                }
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    private View createItemView(GridLayout grid, TransItem item, final int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, grid, false);
        ((ImageView) view.findViewById(R.id.iv_item)).setImageResource(item.getImageId());
        ((AlwaysMarqueeTextView) view.findViewById(R.id.tv_item)).setText(item.getName());
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0;
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        view.setLayoutParams(params);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.process(index);
            }
        });
        return view;
    }

    public void setOnProcessListener(OnProcessListener listener) {
        this.listener = listener;
    }
}
