package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

/**
 * Stand-in for hlistview's AbsHListView: the adapter binding, the checked items and the
 * horizontal scrolling of a list whose items sit side by side. Every adapter item gets a child
 * view; on a data change the old children are handed back to the adapter as convert views.
 * Choice modes are ListView's CHOICE_MODE_* values.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Layout params of the item views; the list measures items as wide as they want to be. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /** The adapter's view type of the item, so a convert view only goes to a matching item. */
        int viewType;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private ListAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private int mChoiceMode = ListView.CHOICE_MODE_NONE;
    private final SparseBooleanArray mCheckStates = new SparseBooleanArray();

    /** Width of all items plus padding, set by the subclass's layout pass. */
    protected int mContentWidth;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private float mDownX;
    private float mLastX;
    private boolean mIsBeingDragged;
    private View mPressedChild;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mCheckStates.clear();
        removeAllViews();
        scrollTo(0, 0);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        populate();
    }

    /** Rebuilds the children from the adapter, reusing the old ones as convert views. */
    private void populate() {
        // Rebuilds a child for every item on each data change, unlike hlistview, which lays out
        // only the visible items and recycles the ones that scroll off.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int position = 0; position < count; position++) {
            int viewType = mAdapter.getItemViewType(position);
            View convert = null;
            if (position < old.length
                    && ((LayoutParams) old[position].getLayoutParams()).viewType == viewType) {
                convert = old[position];
            }
            View child = mAdapter.getView(position, convert, this);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            LayoutParams lp;
            if (p == null) {
                lp = generateDefaultLayoutParams();
            } else if (p instanceof LayoutParams) {
                lp = (LayoutParams) p;
            } else {
                lp = generateLayoutParams(p);
            }
            lp.viewType = viewType;
            addView(child, lp);
        }
        // Checks at positions past the new count are dropped and the rest stay on their positions,
        // unlike hlistview, which re-matches checked items by id when the adapter has stable ids.
        for (int i = mCheckStates.size() - 1; i >= 0; i--) {
            if (mCheckStates.keyAt(i) >= count) {
                mCheckStates.removeAt(i);
            }
        }
        updateCheckedViews();
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    /** In single choice mode, checking an item unchecks the others. No effect without a mode. */
    public void setItemChecked(int position, boolean value) {
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            return;
        }
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && value) {
            mCheckStates.clear();
        }
        if (value) {
            mCheckStates.put(position, true);
        } else {
            mCheckStates.delete(position);
        }
        updateCheckedViews();
    }

    /** The checked item in single choice mode, else INVALID_POSITION (-1). */
    public int getCheckedItemPosition() {
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && mCheckStates.size() == 1) {
            return mCheckStates.keyAt(0);
        }
        return ListView.INVALID_POSITION;
    }

    public void clearChoices() {
        mCheckStates.clear();
        updateCheckedViews();
    }

    private void updateCheckedViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean checked = mCheckStates.get(i, false);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else {
                child.setActivated(checked);
            }
        }
    }

    /** A tap checks the item (single choice: only that one; multiple: toggles it), then reports. */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        } else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setItemChecked(position, !mCheckStates.get(position, false));
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- horizontal scrolling ----

    private int getMaxScrollX() {
        return Math.max(0, mContentWidth - getWidth());
    }

    /**
     * Scrolling moves this view's scrollX, clamped to the content, with no overscroll glow, unlike
     * hlistview, which offsets its children and draws edge effects when pulled past an end.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return Math.max(mContentWidth, getWidth());
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop && getMaxScrollX() > 0) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastX = ev.getX();
                mPressedChild = mIsBeingDragged ? null : childAt(ev.getX(), ev.getY());
                if (mPressedChild != null) {
                    mPressedChild.setPressed(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop && getMaxScrollX() > 0) {
                    mIsBeingDragged = true;
                    releasePressed();
                }
                if (mIsBeingDragged) {
                    scrollTo(getScrollX() + (int) (mLastX - ev.getX()), 0);
                    mLastX = ev.getX();
                }
                return true;
            // Only taps and flings end here, with no long press, unlike hlistview, which reports
            // long presses to an item long-click listener.
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        mScroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    View child = childAt(ev.getX(), ev.getY());
                    if (child != null && child == mPressedChild) {
                        int position = indexOfChild(child);
                        performItemClick(child, position, mAdapter.getItemId(position));
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
        }
        return true;
    }

    private void endTouch() {
        releasePressed();
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void releasePressed() {
        if (mPressedChild != null) {
            mPressedChild.setPressed(false);
            mPressedChild = null;
        }
    }

    /** The child under a point given in this view's coordinates, or null. */
    private View childAt(float x, float y) {
        int cx = (int) x + getScrollX();
        int cy = (int) y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && cx >= child.getLeft() && cx < child.getRight()
                    && cy >= child.getTop() && cy < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
