/*
 * Collects widgets in insertion order into a growable array and hands them on to dependency
 * grouping. Callers fill it through the sink methods, clear then add, and afterwards
 * collectDependents and getFirstGroupIndex read only the first count slots.
 */
package app.constraints;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.g_2;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;
import java.util.Arrays;

import grouping.DependencyGroup;

/**
 * ConstraintWidget auxiliar que guarda uma lista de widgets.
 */
public class WidgetBuffer extends ConstraintWidget implements WidgetSink {
    /**
     * Starts with four slots and doubles when full; only indices below count hold live entries.
     */
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int count = 0;

    @Override
    public void clear() {
        count = 0;
        Arrays.fill(widgets, null);
    }

    @Override
    public void add(ConstraintWidget widget) {
        // Self and null are ignored, but duplicates are not checked, so one widget added twice
        // takes two slots.
        if (widget == this || widget == null) {
            return;
        }

        // Example: with four slots full, a fifth add makes count 5, the array is copied to length
        // 8, and the widget lands at index 4.
        count++;
        if (count > widgets.length) {
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }

        widgets[count - 1] = widget;
    }

    @Override
    public void attach(ConstraintWidgetContainer parent) {

    }

    public void collectDependents(ArrayList<DependencyGroup> instructions, int orientation,
            DependencyGroup instruction) {
        // Every buffered widget is added to instruction before any g_2.a call runs, so each call
        // sees the whole buffer already in it.
        for (int i = 0; i < count; i++) {
            instruction.add(widgets[i]);
        }
        for (int i = 0; i < count; i++) {
            g_2.a(widgets[i], orientation, instructions, instruction);
        }
    }

    // Retorna o primeiro índice (I0 ou J0, conforme a direção) diferente de -1
    public int getFirstGroupIndex(int layout_direction) {
        // Direction 0 reads I0 and direction 1 reads J0; any other direction, an empty buffer, or
        // all values -1 returns -1.
        for (int i = 0; i < count; i++) {
            ConstraintWidget w = widgets[i];
            if (layout_direction == 0) {
                int index = w.I0;
                if (index != -1) {
                    return index;
                }
            }
            if (layout_direction == 1) {
                int index = w.J0;
                if (index != -1) {
                    return index;
                }
            }
        }
        return -1;
    }
}
