// Stand-in for the maker's cross-platform component library, written from this project's callers.
package org.mkui.component

interface CPComponent {
    fun getNativeComponent(): Any
}
