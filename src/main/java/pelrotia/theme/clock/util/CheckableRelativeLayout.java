package pelrotia.theme.clock.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that contains multiple Checkable views. CheckableRelativeLayout implements Checkable,
 * and updates all child views that implement the Checkable interface during each call to {@link #setChecked} and
 * {@link #toggle}.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private boolean checked;
    private List<Checkable> checkables;
    private OnCheckedChangeListener listener;

    /**
     * Interface definition for a callback to be invoked when the checked state of a CheckableRelativeLayout changes.
     */
    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a CheckableRelativeLayout changes.
         *
         * @param layout
         *            The CheckableRelativeLayout whose checked state has changed.
         * @param isChecked
         *            The new checked state of the layout, which can be one of {@code true} or
         *            {@code false}.
         */
        void onCheckedChanged(CheckableRelativeLayout layout, boolean isChecked);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState(attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(attrs);
    }

    public CheckableRelativeLayout(Context context, int attr) {
        super(context);
        initState(null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        for (Checkable c : checkables) {
            c.setChecked(checked);
        }

        if (null != listener) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;
        for (Checkable c : checkables) {
            c.toggle();
        }

        if (null != listener) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this view changes.
     *
     * @param listener
     *            The OnCheckedChangeListener instance call.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            collectCheckables(getChildAt(i));
        }
    }

    private void initState(AttributeSet attrs) {
        this.checked = false;
        this.checkables = new ArrayList<Checkable>(5);
    }

    private void collectCheckables(View v) {
        if (v instanceof Checkable) {
            this.checkables.add((Checkable) v);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            final int childCount = vg.getChildCount();
            
            for (int i = 0; i < childCount; i++) {
                collectCheckables(vg.getChildAt(i));
            }
        }
    }
}
