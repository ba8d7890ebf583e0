/*
 * Base activity that asks for runtime permissions and reports the outcome through two abstract
 * callbacks. requestMissing filters the given permissions with getDeniedPermissions and either
 * calls onPermissionGranted at once or starts the system request; the answer comes back through
 * onRequestPermissionsResult. There, a full grant calls onPermissionGranted. Anything else shows a
 * snackbar whose SETTING action opens the app's details screen, then calls onPermissionDenied.
 * requestCameraAndStorage and requestStorage are shortcuts with fixed lists and request codes.
 */
package pelrotia.theme.clock.bamboo;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest.permission;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

	/**
	 * Request codes are handed back unchanged to the callbacks, so a subclass can tell which
	 * request finished.
	 */
	public static final int REQUEST_CAMERA_STORAGE = 100;
	public static final int REQUEST_STORAGE = 200;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
		// entry is granted; e.g. {0, -1} sums to -1 and counts as denied.
		int sum = 0;
		for (int result : grantResults) {
			sum += result;
		}
		// An empty result, as when the request is interrupted, also sums to 0, so the length check
		// sends it to the denied branch.
		if (grantResults.length > 0 && sum == PERMISSION_GRANTED) {
			onPermissionGranted(requestCode);
		} else {
			try {
				Snackbar snackbar = Snackbar.make(
						findViewById(android.R.id.content),
						getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG).setAction(
						"SETTING", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								// Opens this app's system details page, where permissions can be
								// changed. NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
								// page out of this task and out of the recents list.
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.addCategory("android.intent.category.DEFAULT");
								intent.setData(Uri.parse("package:"
										+ getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(intent);
							}
						}).setActionTextColor(Color.RED);
				TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
				textView.setTextColor(Color.CYAN);
				snackbar.show();
				// onPermissionDenied is inside the try, so it is skipped if building or showing
				// the snackbar throws.
				onPermissionDenied(requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the given permissions that have not been granted yet.
	 */
	public void requestMissing(String[] permissions, int requestCode) {
		final String[] missing = getDeniedPermissions(permissions);
		if (missing.length != 0) {
			boolean showUserHint = false;
			int granted = 0;
			for (String permission : missing) {
				// Uses the same sum rule as above: each entry of missing was just found not
				// granted, so the total is normally below 0 and the request branch is taken.
				granted += ContextCompat.checkSelfPermission(this, permission);
				if (!showUserHint && ActivityCompat.shouldShowRequestPermissionRationale(this,
						permission)) {
					showUserHint = true;
				}
			}
			if (granted != PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, missing, requestCode);
			} else {
				// ## Permission already granted
				onPermissionGranted(requestCode);
			}
		} else {
			// ## All permissions already granted
			onPermissionGranted(requestCode);
		}
	}

	/**
	 * Gets list of permissions that have not been granted yet.
	 */
	public String[] getDeniedPermissions(String[] permissions) {
		List<String> missing = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			int checkSelfPermission = ContextCompat.checkSelfPermission(
					getApplicationContext(), permissions[i]);
			if (checkSelfPermission != PERMISSION_GRANTED) {
				missing.add(permissions[i]);
			}
		}
		// Returns an empty array, not null, when everything is granted, which requestMissing
		// checks through its length.
		return missing.toArray(new String[missing.size()]);
	}

	/**
	 * Requests for runtime permissions for camera & storage.
	 */
	public void requestCameraAndStorage() {
		requestMissing(new String[]{permission.CAMERA,
				permission.WRITE_EXTERNAL_STORAGE,
				permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_STORAGE);
	}

	/**
	 * Requests for runtime permissions for reading and writing to external
	 * storage.
	 */
	public void requestStorage() {
		requestMissing(new String[]{permission.WRITE_EXTERNAL_STORAGE,
				permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
	}

	/**
	 * To be overridden by subclasses to handle the event when the requested
	 * permission has been granted.
	 */
	public abstract void onPermissionGranted(int requestCode);

	/**
	 * To be overridden by subclasses to handle the event when the requested
	 * permission has been denied.
	 */
	public abstract void onPermissionDenied(int requestCode);

}
