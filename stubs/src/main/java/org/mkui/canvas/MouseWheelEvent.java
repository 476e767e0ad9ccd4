// Stand-in for the maker's canvas library, written from this project's callers.
package org.mkui.canvas;

public class MouseWheelEvent extends MouseEvent {
    private final int wheelRotation;

    public MouseWheelEvent(java.awt.event.MouseWheelEvent event) {
        super(event);
        wheelRotation = event.getWheelRotation();
    }

    public int getWheelRotation() { return wheelRotation; }
}
