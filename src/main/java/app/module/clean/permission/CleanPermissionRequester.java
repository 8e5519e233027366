package app.module.clean.permission;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

/**
 * Description: 权限请求器接口
 */
public interface CleanPermissionRequester {
    /**
     * 请求权限
     *
     * @param permissions 需要申请的权限
     * @param callback 申请成功的回调
     */
    public void requestPermissions(BFYBaseActivity activity,
                                   String title,
                                   String msg,
                                   String[] permissions,
                                   CleanPermissionCallback callback);
}
