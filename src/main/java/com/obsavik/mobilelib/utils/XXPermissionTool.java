/*
 * Checks a list of runtime permissions and, when some are missing and the context is an Activity,
 * adds a headless RequestFragment that asks for just those. The fragment counts refusals, shows a
 * toast of the notes for refused permissions that have one, removes itself and passes the count to
 * the listener. With nothing missing, or a non-Activity context, the listener at once gets the
 * number missing.
 */
package com.obsavik.mobilelib.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission helper. checkPermissions asks for the missing permissions through a headless
 * fragment and reports 0 when all are granted, else the number refused (with a toast naming them
 * from the note map).
 */
public class XXPermissionTool {
	private static final String TAG = "XXPermissionTool";

	public interface OnCheckPermissionsFinishedListener {
		void onCheckPermissionsFinished(int code);
	}

	public static boolean isHasPermission(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void checkPermissions(Context context, List<String> permissions, Map<String, String> notes,
			int requestCode, OnCheckPermissionsFinishedListener listener) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (!isHasPermission(context, p)) {
				missing.add(p);
			}
		}
		// A non-Activity context cannot host the fragment, so the missing count is reported as
		// refused; two missing from a service context gives 2.
		if (missing.isEmpty() || !(context instanceof Activity)) {
			if (listener != null) listener.onCheckPermissionsFinished(missing.size());
			return;
		}
		FragmentManager fm = ((Activity) context).getFragmentManager();
		RequestFragment fragment = new RequestFragment();
		fragment.permissions = missing.toArray(new String[0]);
		fragment.notes = notes;
		fragment.requestCode = requestCode;
		fragment.listener = listener;
		// The tag includes requestCode, and commitAllowingStateLoss lets the add go through even
		// after the activity has saved its state.
		fm.beginTransaction().add(fragment, TAG + requestCode).commitAllowingStateLoss();
	}

	/** Opens this app's page in the system settings. */
	public static void startSettingActivity(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static class RequestFragment extends Fragment {
		String[] permissions;
		Map<String, String> notes;
		int requestCode;
		OnCheckPermissionsFinishedListener listener;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// These fields are not saved, so a fragment recreated by the system has null
			// permissions and removes itself without asking.
			if (permissions == null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, requestCode);
		}

		@Override
		public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
			if (code != requestCode) return;
			int refused = 0;
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < perms.length; i++) {
				// A permission with no matching grant entry counts as refused.
				if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					refused++;
					String note = notes == null ? null : notes.get(perms[i]);
					// Refused permissions without a note still count but are left out of the
					// toast; the notes are joined with the Chinese enumeration comma.
					if (note != null) names.append(names.length() > 0 ? "、" : "").append(note);
				}
			}
			// An empty result array, which the system gives when a request is cancelled, counts
			// every permission asked for as refused.
			if (perms.length == 0 && permissions != null) refused = permissions.length;
			if (names.length() > 0 && getActivity() != null) {
				Toast.makeText(getActivity(), "未获得" + names, Toast.LENGTH_SHORT).show();
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (listener != null) listener.onCheckPermissionsFinished(refused);
		}
	}
}
