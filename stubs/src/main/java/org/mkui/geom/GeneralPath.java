// Stand-in for the maker's geometry library, written from this project's callers.
package org.mkui.geom;

public class GeneralPath extends Path2D.Double {
}
