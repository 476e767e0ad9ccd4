// Stand-in for the maker's licence library, written from this project's callers.
package com.daltevex.license;

public interface LicenseModel {
    enum State { Valid, Invalid }

    State verify();
}
