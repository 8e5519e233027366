/*
 * Checks each permission and reports success at once, with no dialog, when every one is already
 * held. Otherwise it shows a non-cancellable dialog with the rationale text. Cancel reports
 * failure. OK attaches a headless RequestFragment under the given tag and asks the system through
 * it. That fragment folds the grant results into one boolean, removes itself and passes the
 * boolean to the listener.
 */
package app.common.core.base.util;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for runtime permissions after showing why, and reports whether all were granted.
 */
public class PermissionHelper {

    public interface ResultListener {
        void onResult(boolean isSuccess);
    }

    public static void requestPermission(FragmentActivity activity, String key, int code, String text,
                                         String[] permissions, ResultListener listener) {
        // An empty permissions array leaves this true, so it reports success.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onResult(true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    RequestFragment fragment = new RequestFragment();
                    fragment.listener = listener;
                    // commitNow attaches the fragment synchronously, because requestPermissions
                    // needs the fragment attached to its host.
                    activity.getSupportFragmentManager().beginTransaction().add(fragment, key).commitNow();
                    fragment.requestPermissions(permissions, code);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onResult(false))
                .show();
    }

    // Headless fragment that receives the system's answer, so the host activity needs no code for it.
    public static class RequestFragment extends Fragment {
        ResultListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The removal still goes through if the host has already saved its state.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The listener is set only in requestPermission, so a fragment that the framework
            // recreates has none.
            if (listener != null) {
                listener.onResult(granted);
            }
        }
    }
}
