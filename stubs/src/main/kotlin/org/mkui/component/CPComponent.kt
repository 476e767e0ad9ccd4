// Stand-in for the maker's cross-platform component library, written from this project's callers.
package org.mkui.component

interface CPComponent {
    /** The toolkit object behind this component (a Swing component here). */
    fun getNativeComponent(): Any
}
