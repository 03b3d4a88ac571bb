/* Stand-in for the MSA device identifier SDK's IdSupplier. */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
