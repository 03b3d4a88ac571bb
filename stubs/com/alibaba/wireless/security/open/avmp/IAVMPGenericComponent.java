/* Stand-in for Alibaba security guard's IAVMPGenericComponent: only a field type here. */
package com.alibaba.wireless.security.open.avmp;

public interface IAVMPGenericComponent {
    interface IAVMPGenericInstance {
    }
}
