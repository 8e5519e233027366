/*
 * Single hook a permission requester calls once the requested permissions are granted.
 */
package app.device.info.permission;

/**
 * Description: 权限申请成功回调
 */
public interface PermissionCallback {
    void onSuccess();
}
