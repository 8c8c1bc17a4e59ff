/*
 * Connects a Mirror2DFragment to its inflated layout. The constructor finds twenty-one tile
 * buttons (M0 to M20), twenty-one matching text labels and a horizontal scroll view, and stores
 * them in the fragment's fields. It also gives each button its own click listener and keeps a copy
 * of each button reference on the binding. unbind then uses the binding's state to null the
 * fragment's view fields and detach the listeners. The order is: construct once, then unbind once.
 * A second unbind throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ImageBorderView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Holds only what unbind needs: the bound fragment, which also records whether the bindings are
 * still live, and the twenty-one button views whose listeners must later be removed.
 */
public class Mirror2DFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. unbind sets it to null first, and that is how a
     * repeated unbind call is detected.
     */
    private Mirror2DFragment mMirror2DFragment;

    /**
     * Button views are kept on the binding as well as on the fragment because unbind nulls the
     * fragment's fields before it detaches listeners. It still needs these references to call
     * setOnClickListener(null). There is one field per tile, M0 through M20.
     */
    private View viewBtn2D_M0;

    private View viewBtn2D_M1;

    private View viewBtn2D_M2;

    private View viewBtn2D_M3;

    private View viewBtn2D_M4;

    private View viewBtn2D_M5;

    private View viewBtn2D_M6;

    private View viewBtn2D_M7;

    private View viewBtn2D_M8;

    private View viewBtn2D_M9;

    private View viewBtn2D_M10;

    private View viewBtn2D_M11;

    private View viewBtn2D_M12;

    private View viewBtn2D_M13;

    private View viewBtn2D_M14;

    private View viewBtn2D_M15;

    private View viewBtn2D_M16;

    private View viewBtn2D_M17;

    private View viewBtn2D_M18;

    private View viewBtn2D_M19;

    /**
     * Last of the per-tile fields. A new tile would need its own field here, because unbind reads
     * each one by name.
     */
    private View viewBtn2D_M20;

    /**
     * Every lookup is required: if any id is missing from source, or a view is not of the named
     * type, binding fails with an exception that names the field, and the fragment is left partly
     * bound. Each button has its own listener class, named after its tile (M0 gets
     * Mirror2DModeM0ClickListener); keep each pairing when moving lines.
     */
    public Mirror2DFragment_ViewBinding(final Mirror2DFragment target, View source) {
        // Stored before any lookup. unbind later checks this field for null to decide whether
        // bindings are still live.
        mMirror2DFragment = target;

        // Reused for every button. It holds the raw View from findRequiredView until that view is
        // cast, stored twice and given its listener.
        View view;
        // The description string only feeds the error message. It names both the field and
        // onClickView because this single view backs the field and the click handler.
        view = Utils.findRequiredView(source, R.id.iv_2d_m0, "field 'mBtn2D_M0' and method 'onClickView'");
        // castView checks the found view against ImageBorderView and throws if it is some other
        // type. The id and description it receives are used in that error.
        target.mBtn2D_M0 = Utils.castView(view, R.id.iv_2d_m0, "field 'mBtn2D_M0'", ImageBorderView.class);
        // Same object as the fragment's field, not a copy, so removing its listener in unbind
        // affects the view the fragment was using.
        viewBtn2D_M0 = view;
        // The listener is built with both this binding and the fragment, so whatever it calls on a
        // click has the target at hand.
        view.setOnClickListener(new Mirror2DModeM0ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m1, "field 'mBtn2D_M1' and method 'onClickView'");
        target.mBtn2D_M1 = Utils.castView(view, R.id.iv_2d_m1, "field 'mBtn2D_M1'", ImageBorderView.class);
        viewBtn2D_M1 = view;
        view.setOnClickListener(new Mirror2DModeM1ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m2, "field 'mBtn2D_M2' and method 'onClickView'");
        target.mBtn2D_M2 = Utils.castView(view, R.id.iv_2d_m2, "field 'mBtn2D_M2'", ImageBorderView.class);
        viewBtn2D_M2 = view;
        view.setOnClickListener(new Mirror2DModeM2ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m3, "field 'mBtn2D_M3' and method 'onClickView'");
        target.mBtn2D_M3 = Utils.castView(view, R.id.iv_2d_m3, "field 'mBtn2D_M3'", ImageBorderView.class);
        viewBtn2D_M3 = view;
        view.setOnClickListener(new Mirror2DModeM3ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m4, "field 'mBtn2D_M4' and method 'onClickView'");
        target.mBtn2D_M4 = Utils.castView(view, R.id.iv_2d_m4, "field 'mBtn2D_M4'", ImageBorderView.class);
        viewBtn2D_M4 = view;
        view.setOnClickListener(new Mirror2DModeM4ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m5, "field 'mBtn2D_M5' and method 'onClickView'");
        target.mBtn2D_M5 = Utils.castView(view, R.id.iv_2d_m5, "field 'mBtn2D_M5'", ImageBorderView.class);
        viewBtn2D_M5 = view;
        view.setOnClickListener(new Mirror2DModeM5ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m6, "field 'mBtn2D_M6' and method 'onClickView'");
        target.mBtn2D_M6 = Utils.castView(view, R.id.iv_2d_m6, "field 'mBtn2D_M6'", ImageBorderView.class);
        viewBtn2D_M6 = view;
        view.setOnClickListener(new Mirror2DModeM6ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m7, "field 'mBtn2D_M7' and method 'onClickView'");
        target.mBtn2D_M7 = Utils.castView(view, R.id.iv_2d_m7, "field 'mBtn2D_M7'", ImageBorderView.class);
        viewBtn2D_M7 = view;
        view.setOnClickListener(new Mirror2DModeM7ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m8, "field 'mBtn2D_M8' and method 'onClickView'");
        target.mBtn2D_M8 = Utils.castView(view, R.id.iv_2d_m8, "field 'mBtn2D_M8'", ImageBorderView.class);
        viewBtn2D_M8 = view;
        view.setOnClickListener(new Mirror2DModeM8ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m9, "field 'mBtn2D_M9' and method 'onClickView'");
        target.mBtn2D_M9 = Utils.castView(view, R.id.iv_2d_m9, "field 'mBtn2D_M9'", ImageBorderView.class);
        viewBtn2D_M9 = view;
        view.setOnClickListener(new Mirror2DModeM9ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m10, "field 'mBtn2D_M10' and method 'onClickView'");
        target.mBtn2D_M10 = Utils.castView(view, R.id.iv_2d_m10, "field 'mBtn2D_M10'", ImageBorderView.class);
        viewBtn2D_M10 = view;
        view.setOnClickListener(new Mirror2DModeM10ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m11, "field 'mBtn2D_M11' and method 'onClickView'");
        target.mBtn2D_M11 = Utils.castView(view, R.id.iv_2d_m11, "field 'mBtn2D_M11'", ImageBorderView.class);
        viewBtn2D_M11 = view;
        view.setOnClickListener(new Mirror2DModeM11ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m12, "field 'mBtn2D_M12' and method 'onClickView'");
        target.mBtn2D_M12 = Utils.castView(view, R.id.iv_2d_m12, "field 'mBtn2D_M12'", ImageBorderView.class);
        viewBtn2D_M12 = view;
        view.setOnClickListener(new Mirror2DModeM12ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m13, "field 'mBtn2D_M13' and method 'onClickView'");
        target.mBtn2D_M13 = Utils.castView(view, R.id.iv_2d_m13, "field 'mBtn2D_M13'", ImageBorderView.class);
        viewBtn2D_M13 = view;
        view.setOnClickListener(new Mirror2DModeM13ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m14, "field 'mBtn2D_M14' and method 'onClickView'");
        target.mBtn2D_M14 = Utils.castView(view, R.id.iv_2d_m14, "field 'mBtn2D_M14'", ImageBorderView.class);
        viewBtn2D_M14 = view;
        view.setOnClickListener(new Mirror2DModeM14ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m15, "field 'mBtn2D_M15' and method 'onClickView'");
        target.mBtn2D_M15 = Utils.castView(view, R.id.iv_2d_m15, "field 'mBtn2D_M15'", ImageBorderView.class);
        viewBtn2D_M15 = view;
        view.setOnClickListener(new Mirror2DModeM15ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m16, "field 'mBtn2D_M16' and method 'onClickView'");
        target.mBtn2D_M16 = Utils.castView(view, R.id.iv_2d_m16, "field 'mBtn2D_M16'", ImageBorderView.class);
        viewBtn2D_M16 = view;
        view.setOnClickListener(new Mirror2DModeM16ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m17, "field 'mBtn2D_M17' and method 'onClickView'");
        target.mBtn2D_M17 = Utils.castView(view, R.id.iv_2d_m17, "field 'mBtn2D_M17'", ImageBorderView.class);
        viewBtn2D_M17 = view;
        view.setOnClickListener(new Mirror2DModeM17ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m18, "field 'mBtn2D_M18' and method 'onClickView'");
        target.mBtn2D_M18 = Utils.castView(view, R.id.iv_2d_m18, "field 'mBtn2D_M18'", ImageBorderView.class);
        viewBtn2D_M18 = view;
        view.setOnClickListener(new Mirror2DModeM18ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_2d_m19, "field 'mBtn2D_M19' and method 'onClickView'");
        target.mBtn2D_M19 = Utils.castView(view, R.id.iv_2d_m19, "field 'mBtn2D_M19'", ImageBorderView.class);
        viewBtn2D_M19 = view;
        view.setOnClickListener(new Mirror2DModeM19ClickListener(this, target));
        // M20 is the last tile button. Adding a tile means a new layout id, a binding field, a
        // listener class, and matching lines in both halves of unbind.
        view = Utils.findRequiredView(source, R.id.iv_2d_m20, "field 'mBtn2D_M20' and method 'onClickView'");
        target.mBtn2D_M20 = Utils.castView(view, R.id.iv_2d_m20, "field 'mBtn2D_M20'", ImageBorderView.class);
        viewBtn2D_M20 = view;
        view.setOnClickListener(new Mirror2DModeM20ClickListener(this, target));
        // Labels are found and type-checked in one call because they get no listener and need no
        // raw View kept. They are looked up only after all buttons are bound, so a missing label
        // id fails after every button already has a listener.
        target.mTv2D_M0 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m0, "field 'mTv2D_M0'", TextView.class);
        target.mTv2D_M1 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m1, "field 'mTv2D_M1'", TextView.class);
        target.mTv2D_M2 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m2, "field 'mTv2D_M2'", TextView.class);
        target.mTv2D_M3 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m3, "field 'mTv2D_M3'", TextView.class);
        target.mTv2D_M4 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m4, "field 'mTv2D_M4'", TextView.class);
        target.mTv2D_M5 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m5, "field 'mTv2D_M5'", TextView.class);
        target.mTv2D_M6 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m6, "field 'mTv2D_M6'", TextView.class);
        target.mTv2D_M7 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m7, "field 'mTv2D_M7'", TextView.class);
        target.mTv2D_M8 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m8, "field 'mTv2D_M8'", TextView.class);
        target.mTv2D_M9 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m9, "field 'mTv2D_M9'", TextView.class);
        target.mTv2D_M10 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m10, "field 'mTv2D_M10'", TextView.class);
        target.mTv2D_M11 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m11, "field 'mTv2D_M11'", TextView.class);
        target.mTv2D_M12 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m12, "field 'mTv2D_M12'", TextView.class);
        target.mTv2D_M13 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m13, "field 'mTv2D_M13'", TextView.class);
        target.mTv2D_M14 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m14, "field 'mTv2D_M14'", TextView.class);
        target.mTv2D_M15 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m15, "field 'mTv2D_M15'", TextView.class);
        target.mTv2D_M16 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m16, "field 'mTv2D_M16'", TextView.class);
        target.mTv2D_M17 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m17, "field 'mTv2D_M17'", TextView.class);
        target.mTv2D_M18 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m18, "field 'mTv2D_M18'", TextView.class);
        target.mTv2D_M19 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m19, "field 'mTv2D_M19'", TextView.class);
        target.mTv2D_M20 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m20, "field 'mTv2D_M20'", TextView.class);
        // The new mark view is only required to exist; it is not stored on the fragment.
        Utils.findRequiredViewAsType(source, R.id.new_mark, "field 'mNewIcon'", AppCompatImageView.class);
        // Bound last. With no listener, it has no binding-side field, and unbind only clears it on
        // the fragment.
        target.mScrollList = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_view, "field 'mScrollList'", HorizontalScrollView.class);
    }

    /**
     * May be called at most once per binding. It works in three stages: take and null the fragment
     * reference, null every fragment view field, then detach and drop each button listener.
     */
    @Override
    public void unbind() {
        // Copied into a local before the field is cleared, so the rest of the method can still
        // reach the fragment.
        Mirror2DFragment target = mMirror2DFragment;
        // A second call finds null here and throws instead of quietly repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before any other work, so from this point on the binding counts as cleared.
        mMirror2DFragment = null;

        // Each fragment view field is set to null so the fragment keeps no view references after
        // unbind. Fragment code that reads these fields afterwards will get null and must allow
        // for it.
        target.mBtn2D_M0 = null;
        target.mBtn2D_M1 = null;
        target.mBtn2D_M2 = null;
        target.mBtn2D_M3 = null;
        target.mBtn2D_M4 = null;
        target.mBtn2D_M5 = null;
        target.mBtn2D_M6 = null;
        target.mBtn2D_M7 = null;
        target.mBtn2D_M8 = null;
        target.mBtn2D_M9 = null;
        target.mBtn2D_M10 = null;
        target.mBtn2D_M11 = null;
        target.mBtn2D_M12 = null;
        target.mBtn2D_M13 = null;
        target.mBtn2D_M14 = null;
        target.mBtn2D_M15 = null;
        target.mBtn2D_M16 = null;
        target.mBtn2D_M17 = null;
        target.mBtn2D_M18 = null;
        target.mBtn2D_M19 = null;
        target.mBtn2D_M20 = null;
        // Labels are cleared the same way. They never had a listener, so nothing else needs
        // undoing for them.
        target.mTv2D_M0 = null;
        target.mTv2D_M1 = null;
        target.mTv2D_M2 = null;
        target.mTv2D_M3 = null;
        target.mTv2D_M4 = null;
        target.mTv2D_M5 = null;
        target.mTv2D_M6 = null;
        target.mTv2D_M7 = null;
        target.mTv2D_M8 = null;
        target.mTv2D_M9 = null;
        target.mTv2D_M10 = null;
        target.mTv2D_M11 = null;
        target.mTv2D_M12 = null;
        target.mTv2D_M13 = null;
        target.mTv2D_M14 = null;
        target.mTv2D_M15 = null;
        target.mTv2D_M16 = null;
        target.mTv2D_M17 = null;
        target.mTv2D_M18 = null;
        target.mTv2D_M19 = null;
        target.mTv2D_M20 = null;
        // No line clears a new-mark field, because the constructor only checked that view and
        // never stored it on the fragment.
        target.mScrollList = null;

        // Listeners are removed through the binding's own fields, since the fragment's references
        // were nulled above. For each tile the listener is removed before the reference is
        // dropped. Swapping the two lines would throw a NullPointerException.
        viewBtn2D_M0.setOnClickListener(null);
        viewBtn2D_M0 = null;
        viewBtn2D_M1.setOnClickListener(null);
        viewBtn2D_M1 = null;
        viewBtn2D_M2.setOnClickListener(null);
        viewBtn2D_M2 = null;
        viewBtn2D_M3.setOnClickListener(null);
        viewBtn2D_M3 = null;
        viewBtn2D_M4.setOnClickListener(null);
        viewBtn2D_M4 = null;
        viewBtn2D_M5.setOnClickListener(null);
        viewBtn2D_M5 = null;
        viewBtn2D_M6.setOnClickListener(null);
        viewBtn2D_M6 = null;
        viewBtn2D_M7.setOnClickListener(null);
        viewBtn2D_M7 = null;
        viewBtn2D_M8.setOnClickListener(null);
        viewBtn2D_M8 = null;
        viewBtn2D_M9.setOnClickListener(null);
        viewBtn2D_M9 = null;
        viewBtn2D_M10.setOnClickListener(null);
        viewBtn2D_M10 = null;
        viewBtn2D_M11.setOnClickListener(null);
        viewBtn2D_M11 = null;
        viewBtn2D_M12.setOnClickListener(null);
        viewBtn2D_M12 = null;
        viewBtn2D_M13.setOnClickListener(null);
        viewBtn2D_M13 = null;
        viewBtn2D_M14.setOnClickListener(null);
        viewBtn2D_M14 = null;
        viewBtn2D_M15.setOnClickListener(null);
        viewBtn2D_M15 = null;
        viewBtn2D_M16.setOnClickListener(null);
        viewBtn2D_M16 = null;
        viewBtn2D_M17.setOnClickListener(null);
        viewBtn2D_M17 = null;
        viewBtn2D_M18.setOnClickListener(null);
        viewBtn2D_M18 = null;
        viewBtn2D_M19.setOnClickListener(null);
        viewBtn2D_M19 = null;
        // Last tile. After this the binding refers to no views and no fragment, and any further
        // unbind call fails at the null check.
        viewBtn2D_M20.setOnClickListener(null);
        viewBtn2D_M20 = null;
    }
}
