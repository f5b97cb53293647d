/*
 * Keeps a list of child widgets and carries operations down to them. addChild appends a widget,
 * removes it from the group returned by its K(), and then passes this group to d1. The w0 and t0
 * overrides also act on the list.
 */
package app.constraints;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * ConstraintWidget responsável por agrupar widgets filhos.
 */
public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    /**
     * K() must return a WidgetGroup or null here, because its result is cast before removeChild is
     * called on it.
     */
    public void addChild(ConstraintWidget widget) {
        children.add(widget);
        if (widget.K() != null) {
            ((WidgetGroup) widget.K()).removeChild(widget);
        }
        widget.d1(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    @Override
    public void t0() {
        children.clear();
        super.t0();
    }

    public void resetChildGroups() {
        if (children == null) {
            return;
        }
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof WidgetGroup) {
                ((WidgetGroup) widget).resetChildGroups();
            }
        }
    }

    public void removeChild(ConstraintWidget widget) {
        // Only the first matching entry is removed, and t0 is called on the widget even if it was
        // not in the list.
        children.remove(widget);
        widget.t0();
    }

    public void removeAllChildren() {
        children.clear();
    }

    @Override
    public void w0(androidx.constraintlayout.core.c_2 system) {
        // The group's own w0 runs first, then each child's w0 with the same argument, which
        // recurses through nested groups.
        super.w0(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.w0(system);
        }
    }
}
