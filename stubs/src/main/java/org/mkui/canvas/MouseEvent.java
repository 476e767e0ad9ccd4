// Stand-in for the maker's canvas library, written from this project's callers.
package org.mkui.canvas;

import java.awt.event.InputEvent;

import javax.swing.SwingUtilities;

public class MouseEvent {
    private static final int MENU_SHORTCUT = System.getProperty("os.name", "").startsWith("Mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;

    private final java.awt.event.MouseEvent event;

    public MouseEvent(java.awt.event.MouseEvent event) {
        this.event = event;
    }

    public int getX() { return event.getX(); }

    public int getY() { return event.getY(); }

    public boolean isMultipleSelectionKey() { return down(InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK); }

    public boolean isPopupTrigger() { return event.isPopupTrigger(); }

    public boolean isLeftMouseButton() { return SwingUtilities.isLeftMouseButton(event); }

    public boolean isMiddleMouseButton() { return SwingUtilities.isMiddleMouseButton(event); }

    public boolean isAltKeyDown() { return down(InputEvent.ALT_DOWN_MASK); }

    public boolean isShiftKeyDown() { return down(InputEvent.SHIFT_DOWN_MASK); }

    public boolean isMenuShortcutKeyDown() { return down(MENU_SHORTCUT); }

    private boolean down(int mask) { return (event.getModifiersEx() & mask) != 0; }
}
