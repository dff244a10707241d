/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves:
 * result codes of its answers. */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_DEVICE_CONFIG_IS_RUNNING,   // 已有一个配网在进行
    GIZ_SDK_ONBOARDING_STOPPED,         // 配网被取消
    GIZ_SDK_USERNAME_UNAVAILABLE,       // 用户名已被注册
    GIZ_SDK_USERNAME_PASSWORD_ERROR,    // 用户名或密码错误
    GIZ_SDK_USER_NOT_EXIST,             // 用户不存在
    GIZ_SDK_TOKEN_INVALID,              // token 无效
    GIZ_SDK_PARAM_INVALID,              // 参数无效
    GIZ_SDK_DEVICE_DID_INVALID,         // 账号没有绑定这个 did
    GIZ_SDK_DEVICE_NOT_READY            // 设备不可控(离线或未订阅)
}
