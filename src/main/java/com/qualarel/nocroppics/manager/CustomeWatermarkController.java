/*
 * Keeps the watermark views of one editor page as children of a TouchParentLayout and adds,
 * removes, reorders, clears and selects them there. The layout is the store: the watermark count,
 * the selection and the stacking order all come from its children, with the last child on top.
 * init must run before most methods, because they use the layout without a null check; only
 * getTotalSize, getCurrentSelect, generateNextIdForLocal and clearAll guard against it being
 * unset. Each wrapper view's tag holds a List<String> to which add, remove and swap append a word.
 * A font map is keyed by wrapper, and the callback fires after watermarks are added, removed or
 * cleared, and on redo.
 */
package com.qualarel.nocroppics.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;
import com.qualarel.zphoto.widget.TouchParentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CustomeWatermarkController {

    protected static final String TAG = "CustomeWatermarkController";

    /**
     * The cap is checked against the layout's child count, so once seven views are present
     * addWatermark does nothing and fires no callback.
     */
    public static final int SIZE_LIMIT = 7;

    public interface WatermarkCallback {
        void onWatermarkNumberChanged();
    }

    /**
     * Replaced on every getInstance call, so it only ever points at the most recently created
     * controller; uninstall sets it back to null.
     */
    private static CustomeWatermarkController INSTANCE = null;

    private TouchParentLayout watermarkGrand;
    private WatermarkCallback callback;

    private HashMap<WatermarkWrapperInterface,String> textWatermarkFontMap = null;

    @Deprecated
    private Stack<WatermarkWrapperInterface> backWatermark = new Stack<>();
    @Deprecated
    private Stack<WatermarkWrapperInterface> recycleBinWatermark = new Stack<>();

    /**
     * Multiplier applied by the getGrandVisual* getters; nothing in this class changes it from 1,
     * so here the visual size equals the layout size.
     */
    private float grandScale = 1f;

    /**
     * Replayed in list order by restoreWatermark when init runs, then emptied by clearAll so that
     * a later init has nothing to replay.
     */
    private List<WatermarkWrapperInterface> history = new ArrayList<>();

    /**
     * When true, restoreWatermark selects the topmost child after the replay.
     */
    private boolean selected = false;

    /**
     * A new controller on every call: each page of the multi-photo editor keeps its own, since all
     * pages stay alive together. The single-photo editor's
     * com.qualarel.zphoto.manager.CustomeWatermarkController keeps one.
     */
    public static synchronized CustomeWatermarkController getInstance() {
        INSTANCE = new CustomeWatermarkController();
        return INSTANCE;
    }

    protected CustomeWatermarkController() {
        textWatermarkFontMap = new HashMap<>();
    }

    public void setCallback(WatermarkCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called once the layout exists, because restoreWatermark adds the history views to it
     * immediately.
     */
    public void init(TouchParentLayout watermarkGrand) {
        this.watermarkGrand = watermarkGrand;
        restoreWatermark();
    }

    public int getGrandVisualHeight() {
        // Truncates toward zero: a height of 1001 with a scale of 0.5 gives 500.
        return (int) (getGrandHeight() * grandScale);
    }

    public int getGrandVisualWidth() {
        return (int) (getGrandWidth() * grandScale);
    }

    /**
     * This is the laid-out size, which is 0 until the layout has had a layout pass.
     */
    public int getGrandHeight() {
        return watermarkGrand.getHeight();
    }

    public int getGrandWidth() {
        return watermarkGrand.getWidth();
    }

    /**
     * The measured size is available after measure and before layout; createLayoutParams uses
     * these two getters to decide whether it can centre by margins.
     */
    public int getMeasuredGrandHeight() {
        return watermarkGrand.getMeasuredHeight();
    }

    public int getMeasuredGrandWidth() {
        return watermarkGrand.getMeasuredWidth();
    }

    /**
     * Returns the shorter side: a 1080×720 layout gives 720. When the sides are equal, either
     * value is the same.
     */
    public int getBaseSize() {
        int h = getGrandHeight();
        int w = getGrandWidth();
        return h > w ? w : h;
    }

    public void addWatermark(WatermarkWrapperInterface watermarkWrapper) {

        // Adding at the limit is a silent no-op; the caller gets no result and the callback does
        // not fire.
        if (getTotalSize() < SIZE_LIMIT) {
            addWatermarkView(watermarkWrapper);

            // The new view is the last child, so it becomes the selected one on top of the others.
            setTargetSelected(watermarkWrapper);
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
    }

    /**
     * Appends at the current child count, which puts the view on top, and returns that index.
     */
    private int addWatermarkView(WatermarkWrapperInterface watermarkWrapper) {
        int index = watermarkGrand.getChildCount();
        addWatermarkView(index,watermarkWrapper);
        return index;
    }

    private void addWatermarkView(int index,WatermarkWrapperInterface watermarkWrapper){
        View wrapperView = watermarkWrapper.getWrapperView();
        // The layout itself handles touches and clicks for the wrapper and its rotate, delete and
        // edit handles. The wrapper view is required; the three handles are optional and are
        // skipped when null.
        wrapperView.setOnTouchListener(watermarkGrand);

        View rotateView = watermarkWrapper.getRotateView();
        if (rotateView != null)
            rotateView.setOnTouchListener(watermarkGrand);

        View deleteView = watermarkWrapper.getDeleteView();
        if (deleteView != null)
            deleteView.setOnClickListener(watermarkGrand);

        View editView = watermarkWrapper.getEditView();
        if (editView != null)
            editView.setOnClickListener(watermarkGrand);

        // The handles start hidden; visibility changes later come from
        // setWatermarkControlViewVisible.
        setWatermarkControlViewVisible(watermarkWrapper, false);

        // The params are computed before the view is attached, so the centring uses the layout's
        // size as it is now.
        RelativeLayout.LayoutParams lp = createLayoutParams(wrapperView);

        // the view's tag keeps a log of the operations applied to it
        List<String> list =(List<String>) wrapperView.getTag();
        if(list==null){
            list = new ArrayList<>();
            wrapperView.setTag(list);
        }
        list.add("add");

        watermarkGrand.addView(wrapperView,index, lp);
    }

    /**
     * Re-adds through addWatermarkView, so neither SIZE_LIMIT nor the callback applies during the
     * replay.
     */
    private void restoreWatermark(){
        if(watermarkGrand!=null&&history!=null) {
            for (WatermarkWrapperInterface e : history) {
                addWatermarkView(e);
            }
            if(selected){
                setTargetSelected();
            }
        }
    }

    /**
     * Returns the index the view had before removal, or -1 when it is not a child of the layout.
     * The tag log still gets a remove entry in that case.
     */
    private int removeWatermarkView(WatermarkWrapperInterface watermarkWrapper){
        View wrapperView = watermarkWrapper.getWrapperView();
        int index = watermarkGrand.indexOfChild(wrapperView);

        watermarkGrand.removeView(wrapperView);

        List<String> list =(List<String>) wrapperView.getTag();
        list.add("remove");

        return index;
    }

    /**
     * Logs to the tag before removing, since the child can no longer be fetched by this index
     * afterwards.
     */
    private void removeWatermarkView(int index){
        View v = watermarkGrand.getChildAt(index);

        List<String> list =(List<String>) v.getTag();
        list.add("remove");

        watermarkGrand.removeViewAt(index);
    }

    void replace(int index,WatermarkWrapperInterface before,WatermarkWrapperInterface after){



    }
    /**
     * Removes both views, then re-inserts the lower target index first so that each index refers
     * to the final position. Example with six children and targets 1 and 4: four children remain;
     * inserting at 1 gives five, then 4 lands correctly. In the other order, the view at 4 would
     * be pushed to 5.
     */
    void swap(int indexBefore,WatermarkWrapperInterface before,int indexAfter,WatermarkWrapperInterface after){
        watermarkGrand.removeView(before.getWrapperView());
        watermarkGrand.removeView(after.getWrapperView());

        if(indexBefore>indexAfter){
            watermarkGrand.addView(after.getWrapperView(),indexAfter);
            watermarkGrand.addView(before.getWrapperView(),indexBefore);
        }else{
            watermarkGrand.addView(before.getWrapperView(),indexBefore);
            watermarkGrand.addView(after.getWrapperView(),indexAfter);
        }

        List<String> list =(List<String>) before.getWrapperView().getTag();
        list.add("swap");

        list =(List<String>) after.getWrapperView().getTag();
        list.add("swap");


        int childCount  = watermarkGrand.getChildCount();
        // After the swap, the topmost child is selected, whichever watermark that is; each child
        // is expected to implement WatermarkWrapperInterface.
        WatermarkWrapperInterface last = (WatermarkWrapperInterface) watermarkGrand.getChildAt(childCount-1);
        setTargetSelected(last);

    }


    /**
     * Centres the wrapper with left and top margins when the layout already has a measured size;
     * otherwise it falls back to a CENTER_IN_PARENT rule.
     */
    private RelativeLayout.LayoutParams createLayoutParams(View wrapperView) {

        int wgW = getMeasuredGrandWidth();
        int wgH = getMeasuredGrandHeight();


        int w;
        int h;

        // Both sides must be positive: before the first measure pass the layout reports 0, and
        // margins computed from 0 would be wrong.
        if (wgW > 0 && wgH > 0) {
            // The wrapper view must be a ViewGroup, or this cast throws.
            ViewGroup g = (ViewGroup) wrapperView;
            ViewGroup.LayoutParams layoutParams = g.getLayoutParams();


            // A view that has already been measured keeps that size and is not measured again.
            if (wrapperView.getMeasuredWidth() > 0 && wrapperView.getMeasuredHeight() > 0) {
                w = wrapperView.getMeasuredWidth();
                h = wrapperView.getMeasuredHeight();
            } else {
                // A wrapper with no params gets WRAP_CONTENT set on the view itself, so both of
                // its sides are negative and it is measured AT_MOST within the layout.
                if (layoutParams == null) {
                    wrapperView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    w = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    h = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    w = layoutParams.width;
                    h = layoutParams.height;
                }
                // A non-negative params size is used EXACTLY. WRAP_CONTENT and MATCH_PARENT are
                // negative, so they are capped AT_MOST at the layout's measured width or height.
                wrapperView.measure(
                        w >= 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(wgW, View.MeasureSpec.AT_MOST),
                        h >= 0 ? View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(wgH, View.MeasureSpec.AT_MOST)
                );
            }


            // center the watermark, falling back to a 50px size when it has no measured size
            int targetXmargin = wrapperView.getMeasuredWidth() <= 0 ? (wgW - 50) / 2 : (wgW - wrapperView.getMeasuredWidth()) / 2;
            int targetYmargin = wrapperView.getMeasuredHeight() <= 0 ? (wgH - 50) / 2 : (wgH - wrapperView.getMeasuredHeight()) / 2;

            // Example: for a 1000×800 layout and a 200×100 wrapper, the margins are (1000−200)/2 =
            // 400 and (800−100)/2 = 350.
            return newLayoutParams(targetXmargin, targetYmargin);

        } else {

            return newLayoutParams();

        }

    }

    public int getTotalSize() {
        // Returns 0 before init, so addWatermark's limit check passes and the next step throws on
        // the unset layout.
        return watermarkGrand==null?0:watermarkGrand.getChildCount();
    }

    @Deprecated
    public int getRecycleSize() {
        return recycleBinWatermark.size();
    }

    public WatermarkWrapperInterface getCurrentSelect() {
        return watermarkGrand!=null?watermarkGrand.getCurrentSelect():null;
    }

    public void clearAllSelectedWatermark() {
        watermarkGrand.clearAllSelect();
    }

    /**
     * Keeps at most SIZE_LIMIT entries by dropping the oldest from the bottom: pushing an eighth
     * drops index 0.
     */
    @Deprecated
    private void pushWatermark(WatermarkWrapperInterface wrapper) {

        backWatermark.push(wrapper);
        while (backWatermark.size() > SIZE_LIMIT) {
            backWatermark.remove(0);
        }

        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    @Deprecated
    private void clearRecycleStack() {
        recycleBinWatermark.clear();
    }

    @Deprecated
    private WatermarkWrapperInterface popWatermark() {
        WatermarkWrapperInterface wwi;
        // The popped wrapper moves to the recycle stack. An empty stack yields null and fires no
        // callback.
        if (!backWatermark.isEmpty()) {
            wwi = backWatermark.pop();
            recycleBinWatermark.push(wwi);
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        } else {
            wwi = null;
        }

        return wwi;
    }

    /**
     * Does no undo work itself; it only tells the callback to refresh.
     */
    public void redo() {
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    /**
     * Clears the static reference only; this controller's views stay in the layout.
     */
    public void uninstall() {
        INSTANCE = null;
    }

    public void setWatermarkControlViewVisible(WatermarkWrapperInterface wrapper, boolean visible) {
        wrapper.setDecorViewVisible(visible);
    }

    public void setTargetSelected(WatermarkWrapperInterface wrapper) {
        watermarkGrand.setCurrentSelect(wrapper);
    }
    public void setTargetSelected() {
        // Picks the topmost child. With no children, getChildAt(-1) returns null, and null is what
        // gets passed on.
        WatermarkWrapperInterface watermark = (WatermarkWrapperInterface) watermarkGrand.getChildAt(watermarkGrand.getChildCount()-1);
        watermarkGrand.setCurrentSelect(watermark);
    }

    public void setTextWatermarkFont(WatermarkWrapperInterface watermark,String fontName){
        // Keyed by wrapper, so setting a font again replaces the old one. Entries go with their
        // watermark (removeWatermark, clearAll).
        textWatermarkFontMap.put(watermark, fontName);
    }

    /**
     * One more than the highest id among the watermarks of that category now in the layout, so
     * 1 for the first one.
     */
    public int generateNextIdForLocal(WatermarkWrapperGenerator.Category category) {
        // Example: ids 2 and 5 of this category are present, so the result is 6. Other categories
        // and non-wrapper children are ignored, and gaps are never filled.
        int maxId = 0;
        if (watermarkGrand != null) {
            for (int i = 0, count = watermarkGrand.getChildCount(); i < count; i++) {
                View child = watermarkGrand.getChildAt(i);
                if (child instanceof WatermarkWrapperInterface) {
                    WatermarkWrapperInterface w = (WatermarkWrapperInterface) child;
                    if (w.getCategoryId() == category && w.getWatermarkId() > maxId) {
                        maxId = w.getWatermarkId();
                    }
                }
            }
        }
        return maxId + 1;
    }

    public void removeWatermark(WatermarkWrapperInterface watermarkWrapper) {
        // The font entry is dropped and the callback fires only when the view was actually a
        // child.
        if (removeWatermarkView(watermarkWrapper) >= 0) {
            textWatermarkFontMap.remove(watermarkWrapper);
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
    }

    /**
     * Puts each watermark at the other's index; the one that ends on top is selected.
     */
    public void swapWatermark(int indexBefore, WatermarkWrapperInterface before, int indexAfter, WatermarkWrapperInterface after) {
        swap(indexBefore, before, indexAfter, after);
    }

    /**
     * Removes every watermark from the layout and forgets their fonts.
     */
    public void clearAll() {
        if (watermarkGrand != null) {
            // Walks backwards because each removal shifts later children down; going forwards with
            // three children would skip the one that moves into index 0.
            for (int i = watermarkGrand.getChildCount() - 1; i >= 0; i--) {
                removeWatermarkView(i);
            }
        }
        textWatermarkFontMap.clear();
        history.clear();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    /**
     * lopMargin becomes the top margin.
     */
    private RelativeLayout.LayoutParams newLayoutParams(int leftMargin, int lopMargin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = leftMargin;
        lp.topMargin = lopMargin;
        return lp;
    }
    private RelativeLayout.LayoutParams newLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Used when the layout has no measured size yet, so RelativeLayout does the centring
        // during its own layout pass.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
