package com.daltevex.trenddisplay;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.molap.dataframe.java.TableModelDataFrame;
import org.molap.dataframe.DataFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** Events of three ids, out of order: a at times 1, 2, 3 with values 2, 4, 6; b at 1, 3; c at 1, 5. */
public final class Events {
    private static final Object[][] EVENTS = {
        {"b", 3.0, 30.0, 1.0}, {"a", 2.0, 4.0, 2.0}, {"c", 1.0, 100.0, 3.0}, {"a", 1.0, 2.0, 4.0},
        {"b", 1.0, 5.0, 5.0}, {"a", 3.0, 6.0, 6.0}, {"c", 5.0, 50.0, 7.0},
    };

    /** A frame over a TableModel with the columns Name (String), Time, Value and Size (Double). */
    @SuppressWarnings("unchecked")
    public static DataFrame<Integer, String, Object> frame() {
        return (DataFrame) new TableModelDataFrame(new DefaultTableModel(EVENTS, new Object[] {"Name", "Time", "Value", "Size"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Double.class;
            }
        });
    }

    public static List<Double> range(MutableBoundedInterval range) {
        return List.of(range.getMinimum(), range.getMaximum(), range.getStart(), range.getExtent());
    }

    public static <T> List<T> find(Component component, Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            found.addAll(find(child, type));
        }
        return found;
    }

    /** Runs the queued Swing events (resizes, table updates). */
    public static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The component's pixels at 600 x 600, painted thrice: axes size from a paint, the watermark moves on resizes. */
    public static int[] pixels(JComponent component) throws Exception {
        final BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB);
        component.setSize(600, 600);
        for (int i = 0; i < 3; i++) {
            find(component, Container.class).forEach(Container::doLayout);
            flush();
            final Graphics2D g = image.createGraphics();
            component.paint(g);
            g.dispose();
        }
        return image.getRGB(0, 0, 600, 600, null, 0, 600);
    }
}
