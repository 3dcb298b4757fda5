/*
 * Binds a detail layout with a CoordinatorLayout root and two nested ConstraintLayouts at slots 1
 * and 2, each hosting an include of the same POI module layout. It also holds views for a title, a
 * close button, a scrollable comment, a checklist list, an info block, a link, a creator and three
 * images. The constructor maps twenty-four slots, keeps the root and the slot-2 ConstraintLayout
 * itself, clears their tags and that of themeMassDetailLayout, and registers both included
 * bindings as contained children. Invalidation, pending checks, the lifecycle owner and execution
 * go to themeMassPoiSecond before themeMassPoi, and changes in those children come back through
 * onFieldChange as local fields 0 and 1.
 */
package app.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public class ThemeMassDetailBinding extends ThemeMassDetailBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include under slot 1 goes to slot 4 and the one under slot 2 goes to slot 3, so the
        // higher index belongs to the first host. Both inflate the same layout and are cast to
        // DividerImageBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(
            1,
            new String[] {"include_theme_mass_poi_module"},
            new int[] {4},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.include_theme_mass_poi_module});
        sIncludes.setIncludes(
            2,
            new String[] {"include_theme_mass_poi_module"},
            new int[] {3},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.include_theme_mass_poi_module});
        sViewsWithIds = new android.util.SparseIntArray();
        // Identified views take slots 5 to 23, after the root, the two hosts and the two includes
        // at 0 to 4.
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.contentsContainer, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_out_of_frame, 6);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_title, 7);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_close_button, 8);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_separator, 9);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_scroll_view, 10);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_comment, 11);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_border_top, 12);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_checklistInfo_view, 13);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_info, 14);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_official_url_layout, 15);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_official_url, 16);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_is_official_text, 17);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_border_bottom, 18);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_creator_layout, 19);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_creator_name, 20);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_image_1, 21);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_image_2, 22);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.theme_mass_detail_image_3, 23);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    /**
     * Kept here rather than in the parent, this is the ConstraintLayout at slot 2 that hosts the
     * include at slot 3.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

    public ThemeMassDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ThemeMassDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two observed local fields, one per included binding. bindings[4] and
        // bindings[3] are passed in that order, so the parent's parameter order decides which
        // field receives each include.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[12]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (app.databinding.DividerImageBinding) bindings[4]
            , (app.databinding.DividerImageBinding) bindings[3]
            , (android.widget.ScrollView) bindings[10]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[6]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.constraintLayout.setTag(null);
        this.themeMassDetailLayout.setTag(null);
        setContainedBinding(this.themeMassPoi);
        setContainedBinding(this.themeMassPoiSecond);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the whole-layout bit, and 0x1 and 0x2 track changes from themeMassPoi and
                // themeMassPoiSecond.
                mDirtyFlags = 0x4L;
        }
        themeMassPoiSecond.invalidateAll();
        themeMassPoi.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // themeMassPoiSecond is checked before themeMassPoi, the same order used by invalidateAll
        // and executeBindings, and either one having work makes the whole binding pending.
        if (themeMassPoiSecond.hasPendingBindings()) {
            return true;
        }
        if (themeMassPoi.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id is reported as set while nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The lifecycle owner set on this binding is passed down to both includes, so their
        // observed data follows it.
        super.setLifecycleOwner(lifecycleOwner);
        themeMassPoiSecond.setLifecycleOwner(lifecycleOwner);
        themeMassPoi.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both children have the same binding type, so only localFieldId tells them apart, and an
        // id other than 0 or 1 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeThemeMassPoi((app.databinding.DividerImageBinding) object, fieldId);
            case 1 :
                return onChangeThemeMassPoiSecond((app.databinding.DividerImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeThemeMassPoi(app.databinding.DividerImageBinding ThemeMassPoi, int fieldId) {
        // Field id 0 sets bit 0x1, so starting from 0x4 after invalidateAll this gives 0x5.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThemeMassPoiSecond(app.databinding.DividerImageBinding ThemeMassPoiSecond, int fieldId) {
        // Field id 0 sets bit 0x2, so with both children changed after invalidateAll the flags
        // read 0x4 | 0x1 | 0x2 = 0x7.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags go to 0 before either child runs, so a change raised during their execution
            // stays recorded for a later pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(themeMassPoiSecond);
        executeBindingsOn(themeMassPoi);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): themeMassPoi
        flag 1 (0x2L): themeMassPoiSecond
        flag 2 (0x4L): null
    flag mapping end*/
}
