// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), written from its callers:
// runtime permission checks and requests as an Observable, through a headless support Fragment.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    public static final String TAG = "RxPermissions";

    public final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits one Permission for each name: the granted ones at once, the others once the user has answered. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    emitter.onNext(new Permission(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            // An empty list of names just completes here, whereas the library throws
            // IllegalArgumentException when no permission is given.
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            requestFragment().request(missing.toArray(new String[0]), emitter);
        });
    }

    public final RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** A fragment without a view that asks for permissions and hands back the answers. */
    public static class RequestFragment extends Fragment {
        public final SparseArray<ObservableEmitter<Permission>> emitters = new SparseArray<>();
        public int nextCode = 1;

        public void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            int requestCode = nextCode;
            nextCode = nextCode % 0xff + 1;
            emitters.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ObservableEmitter<Permission> emitter = emitters.get(requestCode);
            emitters.remove(requestCode);
            if (emitter == null || emitter.isDisposed()) {
                return;
            }
            for (String permission : permissions) {
                // Reads each grant state afresh and ignores grantResults, which the library's
                // fragment uses for each answer.
                boolean granted = ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(permission, granted));
            }
            emitter.onComplete();
        }
    }
}
