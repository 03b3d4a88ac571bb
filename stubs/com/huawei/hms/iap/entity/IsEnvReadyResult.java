/* Stand-in for Huawei's IsEnvReadyResult. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
