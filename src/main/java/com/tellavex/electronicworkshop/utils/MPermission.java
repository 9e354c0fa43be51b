/*
 * Checks and requests Android runtime permissions for a caller passed as either an Activity or a
 * support Fragment. findDeniedPermissions collects the permissions not yet granted, and
 * requestPermisstion and isNeedRequest build on that list; both return before any check below
 * Android M. perSta reduces the same checks to one int. A caller of any other type yields no
 * denied permissions and sends no request.
 */
package com.tellavex.electronicworkshop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermission {

    /**
     * 请求权限
     */
    public static void requestPermisstion(Object object,
                                          String[] permissions,
                                          int requestCode) {
        // 判断版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        List<String> deniedPermissions = new ArrayList<>();
        deniedPermissions = findDeniedPermissions(object, permissions);
        // Only the still-denied subset is requested, and nothing happens when every permission is
        // already granted; the answer comes back through onRequestPermissionsResult with
        // requestCode.
        if (deniedPermissions.size() > 0) {
            if (object instanceof Activity) {
                ActivityCompat.
                        requestPermissions((Activity) object, deniedPermissions
                                        .toArray(new String[deniedPermissions.size()]),
                                requestCode);
            }

            // A Fragment requests through itself rather than its Activity, so the result is
            // delivered to the Fragment's own callback.
            if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions
                        (deniedPermissions.toArray
                                        (new String[deniedPermissions.size()]),
                                requestCode);
            }
        }
    }

    /**
     * 检查权限
     *
     * @param object      Context或者fragment
     * @param permissions 权限列表
     * @return 已拒绝的权限集合
     */
    public static List<String> findDeniedPermissions(Object object,
                                                     String... permissions) {
        // The list follows the input order; a denied permission listed twice appears twice, and an
        // empty array or a caller of neither type gives an empty list.
        List<String> deniedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (object instanceof Activity) {
                if (ContextCompat.checkSelfPermission
                        ((Activity) object, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (object instanceof Fragment) {
                // The Fragment is checked through getActivity(), so it must be attached to an
                // Activity when this runs.
                if (ContextCompat.checkSelfPermission(
                        ((Fragment) object).getActivity(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);

                }
            }

        }
        return deniedPermissions;
    }

    /**
     * 是否需要请求权限
     *
     * @param object      Context或者fragment
     * @param permissions 权限列表
     * @param requestCode 请求码
     * @return 需要请求权限返回true 否则false
     */
    public static boolean isNeedRequest(Object object, String[]
            permissions, int requestCode) {
        // 判断版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        List<String> deniedPermissions = new ArrayList<>();
        deniedPermissions = findDeniedPermissions(object, permissions);
        // True when at least one permission is denied; below Android M the method returns false
        // before any check.
        if (deniedPermissions.size() > 0) {
            return true;
        } else {
            return false;
        }


    }


    public static int perSta(Object o, String[] permissions,
                             int requestCode) {

        // Each permission overwrites state, so the result reflects only the last one checked: 1 if
        // granted, -1 if denied. For example, {A denied, B granted} returns 1. An empty array or a
        // caller of another type returns -1.
        int state = -1;
        for (String permission : permissions) {

            if (o instanceof Activity) {
                if (ContextCompat.checkSelfPermission
                        ((Activity) o, permission)
                        == PackageManager.PERMISSION_GRANTED) {

                    state = 1;
                } else if (ContextCompat.checkSelfPermission
                        ((Activity) o, permission)
                        == PackageManager.PERMISSION_DENIED) {

                    state = -1;
                }
            }

            if (o instanceof Fragment) {
                if (ContextCompat.checkSelfPermission
                        (((Fragment) o).getActivity(), permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    state = 1;
                } else if (ContextCompat.checkSelfPermission
                        (((Fragment) o).getActivity(),
                                permission)
                        == PackageManager.PERMISSION_DENIED) {
                    state = -1;
                }
            }

        }
        return state;

    }

}
