// Stand-in for the maker's command library, written from this project's callers.
package com.daltevex.common.command

interface Future
