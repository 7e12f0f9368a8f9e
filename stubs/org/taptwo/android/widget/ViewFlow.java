// Stand-in for android-viewflow (org.taptwo.android.widget): a horizontally swiped pager that shows
// each view of its Adapter as one page and tells its FlowIndicator which page shows.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Paging and swiping are left to ViewPager, whereas the library's ViewFlow is an AdapterView that
 * lays out and scrolls its own child views.
 */
public class ViewFlow extends ViewPager {

    /** Told which page (its view and position) now shows. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private final SparseArray<View> mPages = new SparseArray<>();
    private Adapter mAdapter;
    private FlowIndicator mIndicator;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onSwitched(mPages.get(position), position);
                }
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        final PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return mAdapter == null ? 0 : mAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mAdapter.getView(position, null, container);
                container.addView(page);
                mPages.put(position, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                mPages.remove(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    pages.notifyDataSetChanged();
                    updateIndicator();
                }
            });
        }
        super.setAdapter(pages);
        updateIndicator();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
        updateIndicator();
    }

    int getPageCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.onSwitched(mPages.get(getCurrentItem()), getCurrentItem());
        }
    }
}
