package app.constraints;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

/**
 * Ponto de entrada utilizado para agrupar widgets do layout.
 */
public interface WidgetSink {
    /**
     * In WidgetBuffer this resets the count but keeps the array's current length.
     */
    void clear();

    /**
     * WidgetBuffer ignores null and the sink itself.
     */
    void add(ConstraintWidget widget);

    void attach(ConstraintWidgetContainer parent);
}
