// Stand-in for the maker's Swing cross-platform library, written from this project's callers.
package com.daltevex.crossplatform.swing;

import javax.swing.JComponent;

import org.mkui.component.CPComponent;

public abstract class AbstractSwingComponent {
    public static void setStyleClass(Object component, String... styleClasses) {
        Object swing;
        if (component instanceof JComponent) {
            swing = component;
        } else if (component instanceof CPComponent c) {
            swing = c.getNativeComponent();
        } else {
            try {
                swing = component.getClass().getMethod("getNativeComponent").invoke(component);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No Swing component behind " + component, e);
            }
        }
        ((JComponent) swing).putClientProperty("styleClass", String.join(" ", styleClasses));
    }
}
