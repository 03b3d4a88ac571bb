/* Stand-in for Alibaba security guard's AVMP signing component. */
package com.alibaba.wireless.security.jaq.avmp;

import com.alibaba.wireless.security.jaq.JAQException;

public interface IJAQAVMPSignComponent {
    boolean initialize() throws JAQException;

    byte[] avmpSign(int signType, byte[] input) throws JAQException;
}
