/*
 * Run once the requested permissions have been granted.
 */
package app.module.clean.permission;

/**
 * Description: 权限申请成功回调
 */
public interface CleanPermissionCallback {
    void onSuccess();
}
